package host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenletro.platform.R;
import com.prilavik.activity.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks from the start by touch on a phone of 360 by 740 dp, with native graphics: each control touched has a size,
 * lies on the screen and is what a finger there reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends JobTest {
	@Test
	public void walksFromTheStartByTouch() throws Exception {
		// the native graphics' first buffer use on the main thread, before the image loaders' threads use them
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		MainActivity main = host.openMain();
		touch(main.findViewById(R.id.SlidingTabButton));
		touch(main.findViewById(R.id.SlidingTabButton));
		View tabs = main.findViewById(R.id.slidingTabs);
		touch(AppHost.withText(tabs, "ئىقتىساد"));
		touch(AppHost.withText(tabs, "خەۋەر"));
		AppHost.idle(1000);

		RecyclerView list = (RecyclerView) shown(main, R.id.list_view);
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		AppHost.idle(500);
		View last = null;
		for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).isClickable()) last = list.getChildAt(i);
		((Activity) open(last)).finish();
		list.scrollToPosition(0);
		AppHost.idle(500);
		Activity article = open(list.getChildAt(0));
		View menu = open(article.findViewById(R.id.ActionButtonLeft));
		touch(AppHost.withText(menu, "Large font"));
		((Activity) open(article.findViewById(R.id.CommentBarButtonWrite))).finish();
		touch(article.findViewById(R.id.ActionButtonRight));
		assertTrue(article.isFinishing());

		open(main.findViewById(R.id.ActionButtonRight));
		shadowOf(AppHost.app()).getLatestPopupWindow().dismiss();
		touch(main.findViewById(R.id.radio_picture));
		AppHost.idle(1000);
		Activity pictures = open(((ViewGroup) shown(main, R.id.list_view)).getChildAt(0));
		touch(pictures.findViewById(R.id.ActionButtonRight));
		assertTrue(pictures.isFinishing());
		touch(main.findViewById(R.id.radio_radio));
		AppHost.idle(1000);
		touch(main.findViewById(R.id.radio_me));

		Dialog upgrade = open(AppHost.withText(open(main.findViewById(R.id.ActionButtonLeft)), "Check for updates"));
		touch(upgrade.findViewById(R.id.cancel_button));
		Activity feedback = open(AppHost.withText(open(main.findViewById(R.id.ActionButtonLeft)), "Feedback"));
		touch(feedback.findViewById(R.id.ButtonBack));
		Activity about = open(AppHost.withText(open(main.findViewById(R.id.ActionButtonLeft)), "About"));
		touch(about.findViewById(R.id.Back));
		assertTrue(feedback.isFinishing() && about.isFinishing());

		Activity login = open(main.findViewById(R.id.AvatarText1));
		Activity forgot = open(login.findViewById(R.id.ButtonForgotPassword));
		touch(forgot.findViewById(R.id.ActionButtonRight));
		touch(login.findViewById(R.id.ButtonRegister));
		touch(login.findViewById(R.id.RegisterVerifyCodeBtn));
		touch(login.findViewById(R.id.ButtonBack));
		touch(login.findViewById(R.id.ButtonBack));
		assertTrue(forgot.isFinishing() && login.isFinishing());
		((Activity) open(main.findViewById(R.id.AvatarText2))).finish();
		RecyclerView rows = main.findViewById(R.id.RecyclerView);
		for (int i = 0; i < rows.getChildCount(); i++) ((Activity) open(rows.getChildAt(i))).finish();
		touch(main.findViewById(R.id.radio_home));
	}

	/** Touches the control and returns what it opened: the started activity, else the new dialog, else the new popup's view. */
	@SuppressWarnings("unchecked")
	<T> T open(View control) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
		touch(control);
		AppHost.idle(700);
		Activity next = host.follow();
		if (next != null) {
			AppHost.idle(1000);
			return (T) next;
		}
		if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) return (T) ShadowDialog.getLatestDialog();
		PopupWindow p = shadowOf(AppHost.app()).getLatestPopupWindow();
		assertTrue(name(control) + " opened nothing", p != popup && p.isShowing());
		return (T) p.getContentView();
	}

	/** Touches the view where it shows, as a finger would, after checking that it has a size, is on the screen and is what the touch reaches. */
	static void touch(View v) {
		assertNotNull(v);
		assertTrue(name(v) + " is not shown", v.isShown());
		assertTrue(name(v) + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
		Rect r = new Rect();
		View root = v.getRootView();
		assertTrue(name(v) + " is off the screen", v.getGlobalVisibleRect(r) && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r.centerX(), r.centerY()));
		View hit = hit(root, r.centerX(), r.centerY());
		assertTrue(name(v) + " is covered by " + name(hit), hit == v || isAncestor(v, hit));
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		AppHost.idle(300);
		// a frame drawn, as the screen would, moves what scrolls (a pager turning to its page)
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		AppHost.idle(100);
	}

	/** The topmost clickable view under the point, children taken in the order that touch dispatch takes them (by elevation, then last drawn first). */
	static View hit(View v, int x, int y) {
		Rect r = new Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null;
		if (v instanceof ViewGroup) {
			List<View> children = new ArrayList<>();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) children.add(((ViewGroup) v).getChildAt(i));
			children.sort((p, q) -> Float.compare(p.getZ(), q.getZ()));
			for (int i = children.size() - 1; i >= 0; i--) {
				View h = hit(children.get(i), x, y);
				if (h != null) return h;
			}
		}
		return v.isClickable() || v.isLongClickable() ? v : null;
	}

	static boolean isAncestor(View ancestor, View v) {
		for (Object p = v == null ? null : v.getParent(); p instanceof View; p = ((View) p).getParent())
			if (p == ancestor) return true;
		return false;
	}

	/** The view with the id that is on the screen (a pager's other pages hold views of the same id). */
	static View shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}

	private static View shown(View v, int id) {
		if (!v.isShown()) return null;
		if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		return null;
	}

	static String name(View v) {
		if (v == null) return "nothing";
		return v.getClass().getSimpleName() + (v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "");
	}
}
