package host;

import android.app.Activity;

import com.prilavik.activity.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: `mvn -q test -Dtest=StartApp [-Dportal.data=FILE]`. Starts the portal stand-in
 * with the data file, then the app from its launcher activity, following each activity it starts; prints each
 * screen's visible texts and writes target/start-screen.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		AppHost host = new AppHost(System.getProperty("portal.data", "stubs/portal/data.json"));
		try {
			Activity a = host.start(WelcomeActivity.class, null);
			while (a != null) {
				AppHost.idle(1500);
				System.out.println("== " + a.getClass().getSimpleName());
				for (String t : AppHost.texts(a)) System.out.println("   " + t);
				Activity next = null;
				for (int i = 0; i < 40 && next == null && !a.isFinishing(); i++) {
					next = host.follow();
					if (next == null) AppHost.idle(250);
				}
				if (next == null) next = host.follow();
				if (next == null) break;
				a = next;
			}
			AppHost.idle(1500);
			System.out.println("== " + a.getClass().getSimpleName() + " (last screen)");
			for (String t : AppHost.texts(a)) System.out.println("   " + t);
			System.out.println("screenshot: " + AppHost.screenshot(a, "start-screen.png"));
		} finally {
			host.stop();
		}
	}
}
