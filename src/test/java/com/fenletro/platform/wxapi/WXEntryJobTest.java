/*
 * Opens WXEntryActivity with the extras a WeChat callback carries and checks what it does with
 * each reply. A sign-in reply (command 1) is kept in MyApplication as a SendAuth.Resp, while a
 * share reply (command 2) shows a toast picked by the share type last recorded in Controller and
 * by the error code. In each case checked, the activity finishes.
 */
package com.fenletro.platform.wxapi;

import android.content.Intent;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.service.Controller;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat's callback screen: it stores the reply for the login screen, toasts a share's outcome and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryJobTest {

	@Test
	public void signInReplyIsStoredForTheLoginScreenAndTheScreenCloses() {
		// Command 1 with error code 0 and an auth code.
		WXEntryActivity a = open(1, 0, "c0de");
		SendAuth.Resp resp = (SendAuth.Resp) MyApplication.getInstance().getWechatResp();
		assertEquals(1, resp.getType());
		assertEquals("c0de", resp.code);
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareReplyToastsItsOutcomeByTheSharedType() {
		Controller controller = Controller.getController(RuntimeEnvironment.getApplication());
		controller.reset();
		assertTrue(open(2, 0, null).isFinishing());                 // no share type recorded: no toast
		assertNull(ShadowToast.getLatestToast());
		// Each row is the recorded share type, the reply's error code and the expected toast text;
		// 0 and -2 are the success and user-cancel codes.
		Object[][] cases = {{1, 0, "Shared"}, {2, -2, "Sharing cancelled"}, {3, 0, "Added to WeChat favorites"},
				{3, -2, "Not added to WeChat favorites"}};
		for (Object[] c : cases) {
			Controller.getController(RuntimeEnvironment.getApplication()).setLastSharedType((Integer) c[0]);
			assertTrue(open(2, (Integer) c[1], null).isFinishing());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Cleared so the null check below sees only a toast from the next reply.
		ShadowToast.reset();
		assertTrue(open(2, -1, null).isFinishing());                // another error code: no toast
		assertNull(ShadowToast.getLatestToast());
	}

	/** Starts the screen as WeChat does, with its callback's extras. */
	static WXEntryActivity open(int command, int errCode, String authCode) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("wxapi_command_type", command).putExtra("wxapi_err_code", errCode).putExtra("wxapi_auth_code", authCode);
		// setup() runs the activity through create, start and resume, so its reply handling has
		// run by the time it is returned.
		return Robolectric.buildActivity(WXEntryActivity.class, it).setup().get();
	}
}
