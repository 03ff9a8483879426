package com.prilavik;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletro.platform.R;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.activity.ui.WelcomeActivity;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.fragment.ui.HomeFragment;
import com.prilavik.service.Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** Steps the news job tests share: the app against the portal stand-in (src/test/resources/news.json), as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseNewsJobTest {
    protected AppHost host;

    @Before
    public void startPortal() throws Exception {
        Controller.getController(AppHost.app()).setUser(null);    // a new process has nobody signed in
        host = new AppHost("src/test/resources/news.json");
    }

    @After
    public void stopPortal() {
        host.stop();
    }

    /** Starts the launcher and follows the screens it opens up to the main screen. */
    protected MainActivity openMain() throws Exception {
        Activity a = host.start(WelcomeActivity.class, null);
        while (!(a instanceof MainActivity)) a = next();
        AppHost.idle(1000);
        return (MainActivity) a;
    }

    /** The screen that the current one starts, once its first replies are in. */
    protected Activity next() throws Exception {
        for (int i = 0; i < 80; i++) {
            Activity a = host.follow();
            if (a != null) {
                AppHost.idle(1000);
                return a;
            }
            AppHost.idle(200);
        }
        throw new AssertionError("no screen was started");
    }

    /** Taps a category tab of the home screen and returns the list shown. */
    protected static BaseRefreshListFragment tab(MainActivity main, String name) {
        HomeFragment home = (HomeFragment) main.getCurrentFragment();
        text(home.getSlidingTabs(), name).performClick();
        AppHost.idle(1500);
        return home.getCurrentFragment();
    }

    /** Scrolls the list to a row and returns the row's view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.idle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs the reader of the data file in on a login screen that a job opened; returns its result code. */
    protected static int signIn(Activity login) {
        ((EditText) login.findViewById(R.id.LoginName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.LoginPassword)).setText("secret1");
        login.findViewById(R.id.ButtonSubmit).performClick();
        AppHost.idleUntil(login::isFinishing, 8000);
        return shadowOf(login).getResultCode();
    }

    /** Calls the article page's JavaScript bridge ("itemMethods") as the page's script would. */
    protected static void js(Activity article, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView(article)).getJavascriptInterface("itemMethods");
        for (Method m : bridge.getClass().getMethods())
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                AppHost.idle(1000);
                return;
            }
        throw new AssertionError(method);
    }

    protected static WebView webView(Activity a) {
        return views(a.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** Opens a screen's menu from its button and taps the item with that title. */
    protected static void menu(Activity a, String item) {
        a.findViewById(R.id.ActionButtonLeft).performClick();
        AppHost.idle(300);
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        text(popup.getContentView(), item).performClick();
        AppHost.idle(1500);
    }

    /** Whether finish() was called (NewsActivityBase answers isFinishing() from its own flag). */
    protected static boolean finished(Activity a) {
        return org.robolectric.util.ReflectionHelpers.getField(a, "mFinished");
    }

    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView v = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_message);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The views of a type under root that are shown (a WebView also while it is still hidden). */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root) && (root.isShown() || root instanceof WebView)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** The shown texts under root, in view order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView v : views(root, TextView.class)) if (v.getText().length() > 0) out.add(v.getText().toString().replace("\u202b", ""));
        return out;
    }

    protected static TextView text(View root, String text) {
        for (TextView v : views(root, TextView.class)) if (text.equals(v.getText().toString())) return v;
        throw new AssertionError("no " + text + " in " + texts(root));
    }
}
