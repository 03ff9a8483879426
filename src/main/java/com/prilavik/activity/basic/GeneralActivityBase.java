package com.prilavik.activity.basic;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.Bind;

import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.service.Controller;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.ProgressDialog;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

/**
 * Superclass of every main-version activity: progress dialog and network-error handler, status
 * bar setup, the dim overlay shown under popups, the title view and swipe-right-to-go-back.
 */
public abstract class GeneralActivityBase extends AppCompatActivity implements PopupWindow.OnDismissListener {

    /** The content root, for subclasses that inflate their layout themselves. */
    protected View mainView;
    protected UTextView title;
    protected ProgressDialog progressDialog;
    protected Controller controller;
    /** The fragment shown in the activity's content frame. */
    protected BaseFragment mCurrentFragment;

    @Nullable
    @Bind(R.id.BackgroundDim)
    protected View backgroundDim;

    private GestureDetector swipeDetector;

    /**
     * 44: show progress, 33: hide progress, -11: network error, -12: not online.
     */
    protected Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 44:
                    getProgressDialog().show();
                    break;
                case 33:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case -11:
                    showNetworkError(R.string.toast_text_network_error);
                    break;
                case -12:
                    showNetworkError(R.string.toast_text_the_phone_not_online);
                    break;
            }
        }
    };

    /** The layout of this activity. */
    protected abstract int inflateContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = Controller.getController(this);
    }

    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setParent(this);
        }
        return progressDialog;
    }

    public BaseFragment getBaseFragment() {
        return mCurrentFragment;
    }

    private void showNetworkError(int resId) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        HintToast.makeText(this, resId).show();
    }

    /**
     * Writes the text into the title view, looking it up first when no subclass has set it yet.
     */
    public void setTitle(String text) {
        if (title == null) {
            title = (UTextView) findViewById(android.R.id.title);
        }
        if (title != null) {
            title.setText(text);
        }
    }

    /** Shows or hides the dim overlay that lies under an open popup. */
    public void backgroundDim(boolean dim) {
        if (backgroundDim != null) {
            backgroundDim.setVisibility(dim ? View.VISIBLE : View.GONE);
        }
    }

    /** A popup closed: take the dim overlay away. */
    @Override
    public void onDismiss() {
        backgroundDim(false);
    }

    /** Whether a swipe to the right closes this screen. */
    public boolean canSwipe() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canSwipe()) {
            if (swipeDetector == null) {
                swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // A mostly horizontal fling to the right over a third of the screen width.
                        if (e1 != null && e2.getX() - e1.getX() > getResources().getDisplayMetrics().widthPixels / 3
                                && Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
                            onBackPressed();
                            return true;
                        }
                        return false;
                    }
                });
            }
            swipeDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Window flags only, so it may run before super.onCreate: a translucent status bar that the
     * content reaches under (on) or the normal one (off).
     */
    protected void initSystemBar(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (on) {
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            getWindow().setAttributes(params);
        }
    }

    /** An opaque black status bar. */
    protected void initSystemBarBlack() {
        initStatusBarColor(Color.BLACK);
    }

    /** A white status bar with dark icons (Android 6 and later). */
    protected void initLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initStatusBarColor(Color.WHITE);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initStatusBarColor(int color) {
        initSystemBar(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /** Hides the status bar. */
    protected void initFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Status bar height in px, 0 when the system names none. */
    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** The theme's action bar (toolbar) height in px. */
    protected int getActionBarSize() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
