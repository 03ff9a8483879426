/*
 * Slides this layout down from above as a panel, together with a rotating toggle button and a
 * dimming overlay looked up in the same view tree. On the first layout pass it finds those sibling
 * views and parks itself off-screen. After that, show and hide animate all three in step, and a
 * tap on the overlay calls hide.
 */
package com.prilavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletro.platform.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class DragSortCategoryView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Length in milliseconds shared by every slide, rotation and fade, so the three finish
     * together.
     */
    private int animDuration = 200;
    private View backgroundDimLayout, toggleButton;

    public DragSortCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * init needs a measured height and an attached view tree, so it waits for the first onLayout;
     * this flag keeps it to a single run.
     */
    private boolean inited = false;

    private void init() {
        backgroundDimLayout = getRootView().findViewById(R.id.BackgroundDimForDragView);
        toggleButton = getRootView().findViewById(R.id.SlidingTabButton);
        if (backgroundDimLayout != null) {
            backgroundDimLayout.setOnClickListener(this);
        }
        // Parks the panel above its laid-out place by its own height plus the tab height, so 300
        // px tall with a 48 px tab gives -348; only after that is it made visible.
        ViewHelper.setTranslationY(this, ((getMeasuredHeight() + mContext.getResources().getDimensionPixelSize(R.dimen.tab_height)) * -1));
        setVisibility(VISIBLE);
        inited = true;
    }

    public void show() {

        if (toggleButton != null) {
            toggleButton.setSelected(true);
        }
        // Cancelling first lets a show that interrupts a hide start from the current offset.
        ViewPropertyAnimator.animate(this).cancel();
        // The open position is a downward translation equal to the toolbar height.
        ViewPropertyAnimator.animate(this).translationY(mContext.getResources().getDimensionPixelSize(R.dimen.toolbar_height)).setDuration(animDuration)
                .start();
        if (toggleButton != null) {
            ViewPropertyAnimator.animate(toggleButton).cancel();
            // Turns the toggle to 180 degrees on open; hide carries it on to 360, so it keeps
            // turning the same way.
            ViewPropertyAnimator.animate(toggleButton).rotation(180f).setDuration(animDuration).start();
        }
        if (backgroundDimLayout != null) {
            ViewPropertyAnimator.animate(backgroundDimLayout).cancel();
            // The overlay becomes visible as its fade to 0.7 alpha starts, so it can catch taps
            // while the panel is open.
            ViewPropertyAnimator.animate(backgroundDimLayout).alpha(0.7f).setDuration(animDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    backgroundDimLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            }).start();
        }
    }

    public void hide() {
        if (toggleButton != null) {
            toggleButton.setSelected(false);
        }
        ViewPropertyAnimator.animate(this).cancel();
        // The closed offset uses the toolbar height, not the tab height from init; 300 px tall
        // with a 56 px toolbar gives -356.
        ViewPropertyAnimator.animate(this).translationY((getMeasuredHeight() + mContext.getResources().getDimensionPixelSize(R.dimen.toolbar_height)) * -1)
                .setDuration(animDuration).start();
        if (toggleButton != null) {
            ViewPropertyAnimator.animate(toggleButton).cancel();
            ViewPropertyAnimator.animate(toggleButton).rotation(360f).setDuration(animDuration).start();
        }
        if (backgroundDimLayout != null) {
            ViewPropertyAnimator.animate(backgroundDimLayout).cancel();
            ViewPropertyAnimator.animate(backgroundDimLayout).alpha(0f)
                    .setDuration(animDuration).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The overlay leaves the layout only after its fade ends, so the fade
                            // stays visible.
                            backgroundDimLayout.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    }).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!inited) {
            init();
        }
    }

    @Override
    public void onClick(View v) {
        hide();
    }

}
