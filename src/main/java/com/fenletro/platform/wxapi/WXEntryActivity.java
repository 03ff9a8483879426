/*
 * Receives callbacks from the WeChat SDK, stores each response on the application object, and
 * shows a toast for share results. onCreate and onNewIntent pass the incoming intent to
 * handleIntent, which calls back onReq or onResp. onReq, onResp and onNewIntent each call
 * finish().
 */
package com.fenletro.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.service.Controller;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set in onCreate; onNewIntent relies on it already existing.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Saved before any filtering, so every response type is kept, not only share results.
		MyApplication.getInstance().setWechatResp(resp);
		
		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			// Stays 0 unless both the result code and the share type match a case; for example
			// ERR_OK with type 3 picks the favorites success string, while any other error code
			// leaves 0 and skips the toast.
			int resId = 0;
			
			if(Controller.getController(this).getLastSharedType() == null) {
				break;
			}
			//以下功效可以集中在onResume，如果集中则应该抽象出来在controller中定义一个方法
			// Shared types: 1 = chat, 2 = moments, 3 = favorites
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				switch (Controller.getController(this).getLastSharedType()) {
				case 1:
					resId = R.string.shared_success;
					break;
				case 2:
					resId = R.string.shared_success;
					break;
				case 3:
					resId = R.string.shared_to_wx_favorites_success;
					break;
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				switch (Controller.getController(this).getLastSharedType()) {
				case 1:
					resId = R.string.errcode_cancel;
					break;
				case 2:
					resId = R.string.errcode_cancel;
					break;
				case 3:
					resId = R.string.shared_to_wx_favorites_canseld;
					break;
				}
				break;
			default:
				break;
			}
			
			if (resId != 0) {
				UIHelper.showToast(this, resId, Toast.LENGTH_LONG);
			}
			break;
		}

		finish();
		// Fade replaces the default transition as this activity closes.
		overridePendingTransition(R.anim.animation_fade_in, R.anim.animation_fade_out);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent() current for the new launch when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
		
		finish();
	}

}
