// Stands in for the WeChat SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which Maven Central does not serve.
// No WeChat app is there to talk to: registering and sending report failure (false, and a log line), and
// handleIntent hands on the reply or request that an intent states in the extras named below.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public final class WXAPIFactory {
    private static final String TAG = "WXAPI";
    // Extras of an intent from WeChat: command type (ConstantsAPI), error code, transaction, sign-in code.
    private static final String EXTRA_COMMAND = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_TRANSACTION = "wxapi_transaction";
    private static final String EXTRA_AUTH_CODE = "wxapi_auth_code";

    private WXAPIFactory() {
    }

    /** What a share request carries: scene, title, link and thumbnail size. */
    private static String describe(BaseReq req) {
        if (!(req instanceof SendMessageToWX.Req)) return "";
        SendMessageToWX.Req r = (SendMessageToWX.Req) req;
        WXMediaMessage.IMediaObject o = r.message.mediaObject;
        String link = o instanceof WXWebpageObject ? ((WXWebpageObject) o).webpageUrl
                : o instanceof WXMusicObject ? ((WXMusicObject) o).musicUrl : ((WXVideoObject) o).videoUrl;
        return ": scene " + r.scene + ", title " + r.message.title + ", link " + link + ", thumb "
                + (r.message.thumbData == null ? 0 : r.message.thumbData.length) + " bytes";
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "WeChat is not installed; app " + id + " is not registered");
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i(TAG, "WeChat is not installed; request " + req.transaction + " is not sent" + describe(req));
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_COMMAND, 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    // Any other command is a request from WeChat.
                    BaseReq req = new BaseReq() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                    req.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                    handler.onReq(req);
                    return true;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
