/*
 * Gives fragments shared progress-dialog and network-error handling, plus helpers for layout
 * heights. Subclasses post message codes to mBaseHandler to show or hide a lazily built progress
 * dialog or to show an error toast. Messages that arrive after the fragment detaches are dropped,
 * and onDestroy clears the queue. Subclasses must set root before super.onCreateView runs, because
 * that call binds views to it.
 */
package com.prilavik.fragment.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.service.Controller;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.ProgressDialog;
import com.fenletro.platform.R;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected View root;
    protected ProgressDialog progressDialog;

    protected Controller controller;
    protected GeneralActivityBase parentActivity;
    protected Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after detach, and the dialog and toast calls need an
            // activity, so those messages are dropped.
            if (getActivity() == null) {
                return;
            }
            // 44: show progress, 33: hide progress, -11: network error, -12: not online
            switch (msg.what) {
                case 44:
                    if (getProgressDialog() != null && !getProgressDialog().isShowing()) {
                        getProgressDialog().show();
                    }
                    break;
                case 33:
                    if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                        getProgressDialog().dismiss();
                    }
                    break;
                case -11:
                    handleNetworkError();
                    break;
                case -12:
                    handleNetworkErrorConnection();
                    break;
            }
        }
    };

    /**
     * Built on first use from whatever getActivity returns at that moment, which is why the
     * handler's detach check comes first.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setParent(getActivity());
        }

        return progressDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parentActivity stays null unless the host activity is a MainActivity.
        if (getActivity() instanceof MainActivity) {
            parentActivity = (MainActivity) getActivity();
        }
        controller = Controller.getController(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root is never assigned here. A subclass must inflate it before calling this, and
        // ButterKnife binds the annotated fields against it.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops any pending show, hide or error messages so none of them runs after destruction.
        mBaseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected int getTopBarHeight() {
        // Tab height plus toolbar height. The tab part uses getDimensionPixelSize, which rounds,
        // and the toolbar part uses getDimensionPixelOffset, which truncates.
        return getResources().getDimensionPixelSize(R.dimen.tab_height) + getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
    }

    protected int getToolBarHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
    }

    protected int getBottomTabBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.main_bottom_tab_height);
    }


    /**
     * Empty default so that subclasses override only what they need.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Dismisses any visible dialog before the toast, so a failed request does not leave the
     * spinner showing.
     */
    private void handleNetworkError() {
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        }

        HintToast.makeText(getActivity(),R.string.toast_text_network_error).show();

    }

    private void handleNetworkErrorConnection() {
        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        }

        HintToast.makeText(getActivity(),R.string.toast_text_the_phone_not_online).show();
    }



}
