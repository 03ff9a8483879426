/*
 * Base activity that sets up the system bar before the parent's onCreate, looks up optional
 * toolbar buttons and a title view, handles the right action button as a back press, and reports
 * resume and pause to JPush. parentViewInit must run after the layout exists for its lookups to
 * find anything.
 */
package com.prilavik.activity.basic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.prilavik.widget.UButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class ActivityBase extends AvatarUploadFragmentAct implements View.OnClickListener {

    protected Toolbar toolbar;

    protected ImageButton actionButtonRight;
    protected UButton actionTextButtonLeft;

    @Override
    protected int inflateContentView() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initSystemBar is called before super.onCreate, so it takes effect ahead of everything
        // the parent's onCreate does.
        initSystemBar(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each lookup may return null when the current layout lacks that id; the null checks let such
     * layouts skip listener wiring, and title is a field declared in a parent class.
     */
    protected void parentViewInit() {

        this.actionButtonRight = (ImageButton) this.findViewById(R.id.ActionButtonRight);
        this.actionTextButtonLeft = (UButton) this.findViewById(R.id.ActionTextButtonLeft);
        this.title = (UTextView) this.findViewById(android.R.id.title);
        if (this.actionButtonRight != null) {
            this.actionButtonRight.setOnClickListener(this);
        }

        if (this.actionTextButtonLeft != null) {
            this.actionTextButtonLeft.setOnClickListener(this);
        }
    }

    @Override
    @Nullable
    @OnClick(R.id.ActionButtonRight)
    public void onClick(View v) {
        // Only ActionButtonRight has a case, and it behaves like Back; clicks from
        // ActionTextButtonLeft reach this method but do nothing unless a subclass overrides it.
        switch (v.getId()) {
            case R.id.ActionButtonRight:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        // JPush is told of the resume before super.onResume and of the pause after super.onPause,
        // mirroring the two steps around the parent's lifecycle.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
