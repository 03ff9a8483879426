package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.activity.ui.WelcomeActivity;
import com.prilavik.audio.PlayerService;
import com.prilavik.basic.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run or a test: starts the portal stand-in, points the app's portal fields at it,
 * starts the launcher activity the way Android does and follows each activity it starts.
 */
public class AppHost {
	public final PortalServer portal;
	public Activity current;
	/** The controller of the current activity, through which a test recreates it as Android would on rotation. */
	public ActivityController<? extends Activity> controller;

	public AppHost(String dataFile) throws Exception {
		portal = PortalServer.start(Paths.get(dataFile), 0);
		AppSettings.getInstance().portalUrl = "127.0.0.1";
		AppSettings.getInstance().portalPort = portal.port();
		// the older version's portal fields, which the joined widget uses (its fallback hosts too)
		MyApplication old = MyApplication.getInstance();
		old.portalUrl = old.portalUrl1 = old.portalUrl2 = "127.0.0.1";
		old.portalPort = portal.port();
		// Each test has a new Application, as each run of the app has a new process: the process-wide
		// singletons of the last test are dropped, and a click debounced by its last click is let through again.
		setStatic(com.prilavik.basic.AppConfig.class, "appConfig", null);
		setStatic(com.prilavik.service.Controller.class, "controller", null);
		setStatic(com.prilavik.activity.basic.MyApplication.class, "appCookie", null);
		setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
		// Android creates the bound player service when the app binds it.
		PlayerService service = Robolectric.setupService(PlayerService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PlayerService.class),
				service.onBind(new Intent(app(), PlayerService.class)));
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
		java.lang.reflect.Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts an activity as Android would, from an intent. */
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controller = c;
		current = c.get();
		return c.get();
	}

	/** Lets time pass on the main looper while the portal's replies arrive on Volley's threads. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try { Thread.sleep(10); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
	}

	/** Idles until the condition holds, for at most the given real time. */
	public static boolean idleUntil(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (done.getAsBoolean()) return true;
			idle(20);
		}
		return done.getAsBoolean();
	}

	/** Follows the activity that the current one started, if any, and returns it (else null). */
	@SuppressWarnings("unchecked")
	public Activity follow() throws ClassNotFoundException {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return null;
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(cls, next);
	}

	/** Starts the launcher and follows the screens it opens up to the main screen. */
	public MainActivity openMain() throws Exception {
		Activity a = start(WelcomeActivity.class, null);
		for (int i = 0; i < 100 && !(a instanceof MainActivity); i++) {
			idle(100);
			Activity next = follow();
			if (next != null) a = next;
		}
		idle(1000);
		return (MainActivity) a;
	}

	/** The first shown text view under v whose text contains the text, else null. */
	public static View withText(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The visible texts of the activity's window, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** Writes a PNG of the activity's window. */
	public static File screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File f = new File("target", name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	public void stop() {
		portal.stop();
	}
}
