/*
 * Hosts the account screen, swapping an info fragment and a reset-password fragment in
 * content_frame as their tab buttons are clicked. mContent tracks the fragment on show.
 * switchContent ignores a fragment of the same class, so code that wants a fresh info tab first
 * removes mContent and nulls it. After a successful edit in AccountEditAct, the user is
 * re-authenticated on a background thread and the info tab is rebuilt through mHandler. The screen
 * finishes on resume once no user is logged in.
 */
package com.fenletro.platform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenletro.platform.fragment.AccountInfoFragment;
import com.fenletro.platform.fragment.ResetPasswordFragment;
import com.prilavik.bean.User;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.widget.ProgressDialog;
import com.fenletro.platform.widget.UButton;

/**
 * 个人中心
 *
 */

public class AccountAct extends BaseActGeneral {

	
	private Fragment mContent;
	
	private UButton buttonInfo;
	private UButton buttonResetPassword;
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread after re-authentication. Clearing mContent makes the click
			// below add the info fragment again instead of being ignored as the same class.
			if (mContent != null) {
		        getSupportFragmentManager().beginTransaction().remove(mContent).commit();
				mContent=null;
			}
			buttonInfo.performClick();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.account, null);
		setContentView(mainView);
		
		setNeedBackGesture(true);
		
		setTitle(getString(R.string.user_action_menu_item_account));
		
		findViews();
		setListeners();
		
		//恢复数据
		if(savedInstanceState!=null){
		    // A restored fragment is dropped rather than reused, so the click below always starts
		    // from an empty frame.
		    mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		    getSupportFragmentManager().beginTransaction().remove(mContent).commit();
		    mContent=null;
		}
		
		buttonInfo.performClick();
		
		// Without a logged-in user, the reset-password tab gets no click listener and the
		// secondary title button keeps its default text.
		if(controller.getUser()!=null){
			secondaryButton.setText(getString(R.string.account_edit));
			buttonResetPassword.setOnClickListener(this);
		}
		
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

	private void findViews() {
		if(mainView!=null){
			buttonInfo=(UButton)findViewById(R.id.account_button_info);
			buttonResetPassword=(UButton)findViewById(R.id.account_button_reset_password);
		}
	}
	
	private void setListeners(){
		if(buttonInfo!=null){
			buttonInfo.setOnClickListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child activity returning 1011 triggers the
		// refresh, whatever the request code.
		if(resultCode==AccountEditAct.TAG_RESULT_CODE_EDIT_SUCCESS){
			if(progressDialog==null){
				progressDialog=new ProgressDialog(this);
			}
			
			progressDialog.show();
			
			new Thread(new Runnable() {
				@Override
				public void run() {//重新登陆，更新user对象的值
					User user=controller.getDataReciver().userAuth();
					if(user!=null ){										
						controller.setUser(user,AccountAct.this);
					}					
					// 33 goes to the inherited handler, the same code AccountEditAct sends after a
					// finished request. mHandler then rebuilds the info tab with the refreshed
					// user.
					handler.sendEmptyMessage(33);
					
					mHandler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.account_button_reset_password:
			v.setSelected(true);
			buttonInfo.setSelected(false);
			switchContent(ResetPasswordFragment.getInstance());
			break;
		case R.id.account_button_info:
			v.setSelected(true);
			buttonResetPassword.setSelected(false);
			switchContent(AccountInfoFragment.getInstance());
			break;
		case R.id.title_secondary_button:
			ApplicationUtils.toAccountEdit(AccountAct.this);
			break;
		default:
			break;
		}
	}
	
	public void switchContent(Fragment fragment) {
		// Three cases. With nothing shown, the fragment is added. With a fragment of another class
		// shown, it is removed and the new one is shown if already added, otherwise added with a
		// fade. With the same class shown, nothing happens.
		if(mContent==null||mContent.getClass()!=fragment.getClass()){
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if(mContent==null){
				ft.add(R.id.content_frame, fragment).commit();
			}else{
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				if(fragment.isAdded()){
					ft.remove(mContent).show(fragment).commit(); 
				}else{
		            ft.remove(mContent).add(R.id.content_frame, fragment).commit();
				}
			}
			
            mContent = fragment;
		}
	}// end switchContent
	
	@Override
	protected void onResume() {
		super.onResume();		
		if(controller.getUser()==null){
			finish();
		}
	}
	
}
