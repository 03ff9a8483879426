/*
 * Drives the user tab: shows the avatar, login or verify prompts and a menu list for the current
 * user, and handles avatar upload and logout. Network calls on the inherited dataReceiver run on
 * new threads, which report only through message codes. mHandler switches on those codes on its
 * looper, refreshing views, clearing the user and cookies, or reloading the avatar.
 * onActivityCreated wires the adapter, listeners and title and then calls init, which either
 * re-authenticates from a stored cookie or posts a refresh.
 */
package com.fenletro.platform.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fenletro.platform.AvatarUploadFragmentAct;
import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.fenletro.platform.adapter.UserMainListAdapter;
import com.prilavik.bean.json.Register;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.bean.User;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.JSONGenerator;
import com.fenletro.platform.widget.UTextView;

import java.io.ByteArrayOutputStream;

public class UserMainFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AvatarUploadFragmentAct.OnAvatarChooseResultListener{
	
	private ListView listView;
	private UserMainListAdapter adapter;
	private ImageView avatar;
	private UTextView avatarText1,avatarText2,avatarUploadText;
	/**
	 * A what-code for mHandler, which also receives result codes from the server; a returned code
	 * equal to it would take the avatar-reload branch.
	 */
	private static final int UPDATE_AVATAR = 0x1b1;
	
	
	
	public static UserMainFragment getInstance(){
		UserMainFragment frag = new UserMainFragment();
		return frag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// The layout goes into the inherited mainView before delegating, and the base class's
		// return value becomes this fragment's view.
		mainView = inflater.inflate(R.layout.user_main, null);
		listView = (ListView)mainView.findViewById(android.R.id.list);
		avatar = (ImageView) mainView.findViewById(R.id.avatar);
		avatarText1 = (UTextView) mainView.findViewById(R.id.avatar_txet1);
		avatarText2 = (UTextView) mainView.findViewById(R.id.avatar_txet2);
		avatarUploadText = (UTextView) mainView.findViewById(R.id.avatar_upload_text);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		setListeners();
		this.setTitle(this.getActivity().getString(R.string.tab_me));
	}
	public void init(){
		// The adapter and its attachment are created once, so repeated calls keep the same list;
		// the click listener is simply set again.
		if(adapter==null){
			adapter = new UserMainListAdapter(getActivity());
		}
		if(listView.getAdapter()==null){
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(this);
		// With no user and no non-empty cookie nothing is posted here, though the onResume refresh
		// still runs. A failed authentication sends 33 to the inherited handler instead of a
		// refresh.
		if(controller.getUser()==null){
			if(MyApplication.getStaticInstance().getCookie()!=null&&!MyApplication.getStaticInstance().getCookie().equals("")){
				getProgressDialog().show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						User user = dataReceiver.userAuth();
						if (user != null) {
							// Stores the user from the worker thread, then leaves the view update
							// to mHandler's case 0.
							controller.setUser(user, getActivity());
							mHandler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(33);
						}
					}
				}).start();
			}
		}else{
			mHandler.sendEmptyMessage(0);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		// Menu clicks are ignored for company users; for others, positions 0 to 3 open favorites,
		// account or login, settings, and logout.
		if(Controller.getController(getActivity()).getUser()==null||
				!Controller.getController(getActivity()).getUser().isCompany()){
			switch (position) {
			case 0:
				ApplicationUtils.toFavorites(getActivity());
				break;
			case 1:
				if(controller.getUser()!=null){
					ApplicationUtils.toAccount(getActivity());
				}else{
					ApplicationUtils.toLogin(getActivity(), "");
				}
				break;
			case 2:
				ApplicationUtils.toSettings(getActivity());
				break;
			case 3:
				logout();
				break;
			}
		}
		
	}
	
	private void setListeners(){
		if(avatar!=null){
			avatar.setOnClickListener(this);
		}
		if(avatarText1!=null){
			avatarText1.setOnClickListener(this);
		}
		if(avatarText2!=null){
			avatarText2.setOnClickListener(this);	
		}
	}
	@Override
	public void onClick(View v) {

		User user = controller.getUser();
		switch (v.getId()) {
		case R.id.avatar:
			if(user!=null){
				((AvatarUploadFragmentAct)getActivity()).showAvatarChooseDilaog(AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR,this);
			}
			break;
		case R.id.avatar_txet2:
			if(controller.getUser()==null){
				ApplicationUtils.toRegister(getActivity());
			}
			break;
		case R.id.avatar_txet1:
			if(user!=null){
				int userVerifyStates = 0;
				// The verify status is read for the current language; only status 0 opens the
				// verify screen, and any other value does nothing.
				if(controller.isUyghurLanguage()){
					userVerifyStates = user.getVerifyStatusCodeUG();
				}else{
					userVerifyStates = user.getVerifyStatusCodeZH();
				}
				switch (userVerifyStates) {
				case 0:
					ApplicationUtils.toAccountVerify(getActivity());
					break;
				default:
					break;
				}
			}else{
				ApplicationUtils.toLogin(getActivity(), "");
			}
			break;
		}
	}
	
	public void updateValues(){
		String newUrl = null;
		User user = controller.getUser();
		if(user!=null){
			newUrl = user.getHeadUrl(getActivity());
			if(avatarText2!=null){
				avatarText2.setVisibility(View.GONE);
				avatarUploadText.setVisibility(View.VISIBLE);
			}
			if(avatarText1!=null){
				// INVISIBLE hides the name text but keeps its layout space; it is shown again only
				// as the verify prompt when the status is 0.
				avatarText1.setVisibility(View.INVISIBLE);
				avatarText1.setText(user.getUserName());
			}
			int userVerifyStates = 0;
			if(controller.isUyghurLanguage()){
				userVerifyStates = user.getVerifyStatusCodeUG();
			}else{
				userVerifyStates = user.getVerifyStatusCodeZH();
			}
			switch (userVerifyStates) {
			case 0:
				avatarText1.setText(getActivity().getString(R.string.account_verify));
				avatarText1.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}else{
			// Logged-out state: login prompt and register text shown, default avatar, upload hint
			// hidden.
			avatarText1.setText(getString(R.string.login_title));
			avatarText2.setVisibility(View.VISIBLE);
			avatarText1.setVisibility(View.VISIBLE);
			avatar.setImageResource(R.drawable.no_avatar);
			avatarUploadText.setVisibility(View.GONE);
		}
		if(newUrl!=null){
			AQuery aq = new AQuery(getActivity());

			if(avatar!=null){
				// Memory cache off and file cache on, with no_avatar as the fallback when loading
				// fails.
				aq.id(avatar).image(newUrl, false, true,0,R.drawable.no_avatar);
			}
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onResume() {
		// Posting 0 rather than calling updateValues directly defers the refresh to the handler's
		// next turn.
		mHandler.sendEmptyMessage(0);
		super.onResume();
	}
	
	private void logout() {
		getProgressDialog().show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ReturnMessage result = dataReceiver.logout();
				if (result != null) {
					// The server's result code is routed through mHandler's switch; a null result
					// sends -11 to the inherited handler.
					mHandler.sendEmptyMessage(result.getCode());
				} else {
					handler.sendEmptyMessage(-11);
				}
			}
		}).start();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// This code and -98 both drop the user and cookies and refresh the views; -98 also
			// sets the user state to 1.
			case -99:
				controller.setUser(null,getActivity());
				dataReceiver.clearCookies();
				updateValues();
				handler.sendEmptyMessage(33);
				break;
			// Requires a current user, since getHeadUrl is called on it. Invalidating the avatar
			// URL drops its cached copy, then the user is re-fetched; success posts UPDATE_AVATAR,
			// and 33 is sent either way.
			case 99:
				AQuery aq = new AQuery(getActivity());
				aq.invalidate(controller.getUser().getHeadUrl(getActivity()));
				
				if(!getProgressDialog().isShowing()){
					getProgressDialog().show();
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						User user = dataReceiver.userAuth();
						if (user != null) {
							controller.setUser(user, getActivity());
							Message message = new Message();
							message.what = UPDATE_AVATAR;
							mHandler.sendMessage(message);
							handler.sendEmptyMessage(33);
						}else{
							handler.sendEmptyMessage(33);
						}
					}
				}).start();
				break;
			case -98:
				controller.setUser(null,getActivity());
				dataReceiver.clearCookies();
				controller.setUserState(1);
				updateValues();
				handler.sendEmptyMessage(33);
				break;

			case 0:
				updateValues();
				handler.sendEmptyMessage(33);
				break;
			case UPDATE_AVATAR:
				BitmapAjaxCallback cb = new BitmapAjaxCallback();
				AQuery aqAvatar = new AQuery(getActivity());
				// Memory cache off and file cache on, so the reload does not reuse an in-memory
				// bitmap; no_image is the fallback.
				cb.url(controller.getUser().getHeadUrl(getActivity())).memCache(false).fileCache(true).targetWidth(0).fallback(R.drawable.no_image).animation(-1);
				aqAvatar.id(avatar).image(cb);
				break;
			default:
				handler.sendEmptyMessage(33);
				break;
			}
		}
	};
	@Override
    public void onAvatarChooseResult(final int actionType,final Bitmap bitmap) {
	    switch(actionType){
        case AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR:
            if(bitmap!=null){
                getProgressDialog().setProgressText(R.string.uploading);
                getProgressDialog().show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Register register = new Register();
                        try {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // JPEG at quality 100, then Base64 with NO_WRAP so the string has no
                            // line breaks. If this throws, the trace is printed and the request is
                            // still sent with no avatar set by this code.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            byte[] buffer = out.toByteArray();
                            out.flush();
                            out.close();
                            byte[] encode = Base64.encode(buffer, Base64.NO_WRAP);
                            String avatar = new String(encode, "UTF-8");
                            register.setAvatar(avatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }                       
                        JSONGenerator jsonGenerator = new JSONGenerator(getActivity());  
                        String data = jsonGenerator.gen(register);
                        ReturnMessage result = dataReceiver.accountEdit(data);
                        if (result != null) {
                            // The edit result code goes through the same mHandler switch as
                            // logout.
                            mHandler.sendEmptyMessage(result.getCode());
                        } else {
                            handler.sendEmptyMessage(-11);
                        }
                    }
                }).start();
                
            }
            break;
        }
    }
	/**
	 * File-path results are ignored; only the bitmap variant uploads.
	 */
	@Override
    public void onAvatarChooseResult(int actionType, String imagePath) {
    }
}
