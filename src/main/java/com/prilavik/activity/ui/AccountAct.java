/*
 * Hosts one fragment at a time in content_frame, starting with the reset-password fragment opened
 * by a simulated click on its button. mContent tracks the shown fragment. When the edit screen
 * returns its success code, the user is fetched again, stored in the controller, and the fragment
 * is removed. The screen closes when the controller has no user on resume or after a failed fetch.
 */
package com.prilavik.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.User;
import com.prilavik.fragment.ui.ResetPasswordFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.widget.ProgressDialog;
import com.prilavik.widget.UButton;
import com.fenletro.platform.R;

public class AccountAct extends ActivityBase  implements ResponseListener<Object> {

	private UButton buttonResetPassword;
	
	private Fragment mContent;
	
	@Override
	protected int inflateContentView() {
		return R.layout.account;
	}

	/**
	 * Runs after a successful user fetch; clearing mContent makes the next switchContent add a
	 * fragment instead of assuming one is shown.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(mContent!=null){
        		getSupportFragmentManager().beginTransaction().remove(mContent).commit();
        		mContent = null;
        	}
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(inflateContentView(),null);
		setContentView(mainView);
		setTitle(getString(R.string.account_main_list_item_user));

		findViews();
		setListeners();
		
		// A fragment saved under "mContent" is removed and forgotten, so the click below adds a
		// single fresh fragment instead of one on top of the restored one.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			if (mContent != null)
				getSupportFragmentManager().beginTransaction().remove(mContent).commit();
			mContent = null;
		}

		parentViewInit();
		// Goes through the listener set in setListeners, so onClick calls switchContent with the
		// reset-password fragment.
		buttonResetPassword.performClick();
		if(controller.getUser()!=null)
			buttonResetPassword.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mContent != null && mContent.isAdded())
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	
	private void findViews() {
		if(mainView!=null){
			buttonResetPassword = (UButton)findViewById(R.id.account_button_reset_password);
		}
	}

	private void setListeners() {
		buttonResetPassword.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// AccountEditAct sets this code only after the server accepts an edit; the reply to the
		// user_auth request arrives in OnResponse.
		if(resultCode==AccountEditAct.TAG_RESULT_CODE_EDIT_SUCCESS){
			if(progressDialog==null)
				progressDialog = new ProgressDialog(this);
			progressDialog.show();
			MyApplication.addRequest(HttpClient.userAuth(this, MyRequestType.REQUEST_TYPE_USER_AUTH),"user_auth");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()) {
		case R.id.account_button_reset_password:
			v.setSelected(true);
			switchContent(ResetPasswordFragment.getInstance());
			break;
		}
	}


	public void switchContent(Fragment fragment) {
		// A fragment of the same class as the current one is ignored, so a repeated click keeps
		// the shown fragment. Otherwise the first fragment is added, and later ones remove
		// mContent and then show the new fragment if it is already added or add it if not.
		if (mContent==null || mContent.getClass() != fragment.getClass()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (mContent==null)
			{
				ft.add(R.id.content_frame, fragment).commit();
			}else 
			{
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				if (fragment.isAdded()) {
					ft.remove(mContent).show(fragment).commit();
				}else
				{
					ft.remove(mContent).add(R.id.content_frame, fragment).commit();
				}	
			}
			mContent = fragment;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(controller.getUser()==null)
			finish();
	}

	@Override
	public void OnResponse(Object response, int requestType) {
		if(response!=null){
			controller.setUser((User)response);
			mBaseHandler.sendEmptyMessage(33);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		mBaseHandler.sendEmptyMessage(-11);
		if(controller.getUser()==null)
			finish();
	}
}
