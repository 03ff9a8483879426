/*
 * Tests the comment flows: writing a comment from an article's comment bar, the comments page and
 * its script bridge, replying, what the bar does for a logged-out reader, and how the composer
 * handles bad text and failed requests. The helpers log in through the app's own requests and put
 * the user into the Controller. Other helpers run any request and wait for it (call), build
 * article intents (newsIntent), navigate from launch (openFromMain), call bridge methods by
 * reflection (js), and read the page HTML and the latest toast. The tests rely on the portal's
 * fixed articles, such as ids 112 and 202 and the title opened from main.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fenletro.platform.R;
import com.google.gson.Gson;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.basic.NewsActivityBase;
import com.prilavik.bean.News;
import com.prilavik.bean.User;
import com.prilavik.bean.json.Login;
import com.prilavik.bean.json.Register;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.service.Controller;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Function;

import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments: the comments page of an article, writing a comment or a reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest extends JobTest {
	@Test
	public void writtenCommentAndReplyShowOnCommentsPage() throws Exception {
		login(host, "13900000001");
		NewsActivityBase article = (NewsActivityBase) openFromMain(host, "冬季马拉松报名开始");
		article.findViewById(R.id.CommentBarButtonWrite).performClick();
		send(host.follow(), "Good news for runners");
		assertEquals("Comment sent", toast());

		// The article's page bridge opens the comments screen, just as the page's own script
		// would.
		js(article.getWebView(), "openComments");
		CommentsActivity comments = (CommentsActivity) host.follow();
		assertTrue(AppHost.idleUntil(() -> page(comments).contains("Good news for runners"), 5000));
		// The first comment posted gets id 1, which is why the report call and the reply below use
		// '1' and 1.
		assertTrue(page(comments).contains("itemMethods.report('1')"));
		js(comments.webView, "sendComment", 1, "139****0001");
		Activity reply = host.follow();
		assertEquals("@139****0001", ((TextView) reply.findViewById(R.id.CommentTo)).getText().toString());
		EditText text = reply.findViewById(R.id.comment);
		text.setText("Me too");
		// The IME "go" action submits the reply just as the send button does.
		text.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(AppHost.idleUntil(reply::isFinishing, 5000));

		js(article.getWebView(), "openComments");
		CommentsActivity again = (CommentsActivity) host.follow();
		// Lazy matches require "Me too" to come after the comment inside a reply block (class "r",
		// then "c"); matches() has to cover the whole HTML.
		assertTrue(AppHost.idleUntil(() -> page(again).matches(".*Good news for runners.*?<div class=\"r\"><div class=\"c\">.*?Me too.*"), 5000));
	}

	@Test
	public void commentBarOpensCommentsOnlyWhenThereAreSomeAndAsksLoggedOutUserToLogIn() throws Exception {
		login(host, "13900000004");
		call(l -> HttpClient.postComment("{\"id\":202,\"catid\":3,\"comment\":\"Great shots\",\"parentid\":0}", l, 35));
		Controller.getController(AppHost.app()).setUser(null);
		Activity article = host.start(NewsActivityGeneral.class, newsIntent(NewsActivityGeneral.class, 112, 3));
		Activity pictures = host.start(NewsPicturesActivity.class, newsIntent(NewsPicturesActivity.class, 202, 3));
		AppHost.idle(1000);
		article.findViewById(R.id.CommentBarButtonComment).performClick();
		// With no comments, the bar shows the empty_comments hint instead of opening the comments
		// screen.
		assertEquals(article.getString(R.string.empty_comments), toast());
		AppHost.idle(100);
		pictures.findViewById(R.id.CommentBarButtonComment).performClick();
		assertEquals(CommentsActivity.class.getName(), shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
		for (Activity a : Arrays.asList(article, pictures)) {
			AppHost.idle(100);
			a.findViewById(R.id.CommentBarButtonWrite).performClick();
			// Logged out, the write button starts LoginActivity for result with request code 1011;
			// feeding back result 1012 must then start the composer.
			ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(1011, login.requestCode);
			shadowOf(a).receiveResult(login.intent, 1012, null);
			assertEquals(CommentSendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void composerRefusesEmptyOrShortTextAndShowsPortalRefusal() throws Exception {
		// No login happens in this test, so the portal has no session for the composer.
		Activity send = host.start(CommentSendActivity.class, newsIntent(CommentSendActivity.class, 112, 3));
		send.findViewById(R.id.ButtonSubmit).performClick();
		assertEquals(send.getString(R.string.publish_message_text_empty_content), toast());
		AppHost.idle(300);
		((EditText) send.findViewById(R.id.comment)).setText("ok");
		send.findViewById(R.id.ButtonSubmit).performClick();
		// Two characters draw the content error, not the empty error.
		assertEquals(send.getString(R.string.publish_message_text_error_content), toast());
		AppHost.idle(300);
		// no session: the portal answers -98 and the composer stays open with its message
		((EditText) send.findViewById(R.id.comment)).setText("A comment");
		send.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(() -> "Please log in first".equals(toast()), 5000));
		assertFalse(send.isFinishing());
		// Once the portal is stopped, the same submit has to fail with the network error toast
		// while the composer stays open.
		host.stop();
		AppHost.idle(300);
		send.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(() -> send.getString(R.string.toast_text_network_error).equals(toast()), 5000));
		assertFalse(send.isFinishing());
	}

	@Test
	public void commentsPageRepliesForPraiseAndMissingArticle() throws Exception {
		login(host, "13900000002");
		call(l -> HttpClient.postComment("{\"id\":112,\"catid\":3,\"comment\":\"Nice route\",\"parentid\":0}", l, 35));
		CommentsActivity comments = host.start(CommentsActivity.class, newsIntent(CommentsActivity.class, 112, 3));
		js(comments.webView, "commentPraise", "1");
		assertTrue(AppHost.idleUntil(() -> "javascript:commentPraiseCallBack('1')".equals(shadowOf(comments.webView).getLastLoadedUrl()), 5000));
		js(comments.webView, "commentPraise", "1");
		assertTrue(AppHost.idleUntil(() -> "You already liked this comment".equals(toast()), 5000));

		CommentsActivity none = host.start(CommentsActivity.class, newsIntent(CommentsActivity.class, 999, 3));
		assertTrue(AppHost.idleUntil(none::isFinishing, 5000));
		assertEquals(none.getString(R.string.toast_text_network_error), toast());
	}

	// ---------------------------------------------------------------- helpers, also for ReportJobTest

	/** The portal stand-in and a logged-out app. */
	/** Registers and logs a user in through the app's own requests; the session is stored as the login code stores it. */
	static void login(AppHost host, String phone) {
		// Each call waits for its reply, so the SMS code exists before register reads it, and the
		// session exists before userAuth runs.
		call(l -> HttpClient.sendSms(phone, l, "register"));
		Register r = new Register();
		r.setUserName(phone);
		r.setPassword("secret1");
		r.setCode(host.portal.lastSmsCode(phone));
		call(l -> HttpClient.register(new Gson().toJson(r), l, 26));
		Login in = new Login();
		in.setUserName(phone);
		in.setPassword("secret1");
		call(l -> HttpClient.login(new Gson().toJson(in), l));
		// If userAuth fails, call returns null and the Controller is given no user.
		Controller.getController(AppHost.app()).setUser((User) call(l -> HttpClient.userAuth(l, 22)));
	}

	/** The intent ApplicationUtils builds for an article's screens. */
	static Intent newsIntent(Class<? extends Activity> screen, int id, int catId) {
		News n = new News(id);
		n.setCatId(catId);
		// The article travels as a News extra under "tbundlen", with only its id and category set.
		return new Intent(AppHost.app(), screen).putExtra("tbundlen", n);
	}

	/** Types the text into the composer and sends it; the composer closes when the portal takes it. */
	static void send(Activity composer, String text) {
		((EditText) composer.findViewById(R.id.comment)).setText(text);
		composer.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(composer::isFinishing, 5000));
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	static Object call(Function<ResponseListener, Request<?>> request) {
		// out[1] marks that a reply came, whether response or error, so an error returns null once
		// it arrives; a timeout also returns null after 5 s.
		Object[] out = new Object[2];
		MyApplication.addRequest(request.apply(new ResponseListener() {
			public void OnResponse(Object response, int type) { out[0] = response; out[1] = true; }
			public void OnErrorResponse(VolleyError error, int type) { out[1] = true; }
		}), "test");
		AppHost.idleUntil(() -> out[1] != null, 5000);
		return out[0];
	}

	/** Starts MainActivity and clicks the list row that shows the title; returns the article screen. */
	static Activity openFromMain(AppHost host, String title) throws Exception {
		Activity main = host.start(WelcomeActivity.class, null);
		while (!(main instanceof MainActivity)) {
			Activity next = host.follow();
			// Follows the activities the launch chain starts until MainActivity, polling every 250
			// ms while none is new.
			if (next == null) AppHost.idle(250); else main = next;
		}
		Activity m = main;
		View[] row = new View[1];
		// The assignment inside the condition keeps the found view, because the lambda can only
		// write into an array.
		AppHost.idleUntil(() -> (row[0] = AppHost.withText(m.getWindow().getDecorView(), title)) != null, 8000);
		View v = row[0];
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		Activity a = host.follow();
		AppHost.idle(1500);
		return a;
	}

	/** Calls a method of the page's "itemMethods" bridge as the page's script would. */
	static void js(WebView w, String name, Object... args) throws Exception {
		// The bridge shows up only once the page's reply has loaded, so the test waits for it
		// before using it.
		AppHost.idleUntil(() -> shadowOf(w).getJavascriptInterface("itemMethods") != null, 5000);   // the page's reply adds it
		Object bridge = shadowOf(w).getJavascriptInterface("itemMethods");
		// Invokes every declared method with that name; the arguments have to fit the method's
		// parameters or invoke throws.
		for (Method m : bridge.getClass().getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		AppHost.idle(200);
	}

	static String page(CommentsActivity a) {
		// An empty string until the web view has loaded any HTML.
		return shadowOf(a.webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(a.webView).getLastLoadDataWithBaseURL().data;
	}

	static String toast() {
		// Runs the main looper first, so a toast posted from a reply callback is already shown
		// when read.
		shadowOf(Looper.getMainLooper()).idle();
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null) return ShadowToast.getTextOfLatestToast();
		return ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
	}
}
