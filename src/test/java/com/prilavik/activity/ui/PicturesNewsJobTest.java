/*
 * One test opens the main screen's picture tab and the first row, then checks
 * NewsPicturesActivity. Each page shows its caption and an "n/3" counter, and the second page's
 * image loads from the portal. A tap on the page moves the toolbar up by its own height, and the
 * copy and browser menu items both give the same wap link. openMain, row, next, texts and menu
 * come from BaseNewsJobTest.
 */
package com.prilavik.activity.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenletro.platform.R;
import com.prilavik.BaseNewsJobTest;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.fragment.ui.PictureViewFragment;

import org.junit.Test;

import java.util.List;

import host.AppHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicturesNewsJobTest extends BaseNewsJobTest {

    /** Job 5: picture news pages its pictures with their captions; a tap hides the bars; its menu. */
    @Test
    public void picturesJob() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.radio_picture).performClick();
        // Idles 1500 ms so the picture list has loaded before its first row is clicked.
        AppHost.idle(1500);
        row(((BaseRefreshListFragment) main.getCurrentFragment()).getListView(), 0).performClick();
        NewsPicturesActivity pictures = (NewsPicturesActivity) next();
        View screen = pictures.getWindow().getDecorView();
        assertTrue(texts(screen).containsAll(asList("Gallery: lake in autumn", "Reflections", "1/3")));
        ((ViewPager) pictures.findViewById(R.id.ViewPager)).setCurrentItem(1);
        AppHost.idle(1000);
        assertTrue(texts(screen).containsAll(asList("Poplars", "2/3")));

        // Index 1 of the fragment list is taken as the second page's fragment.
        List<Fragment> pages = pictures.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(1) instanceof PictureViewFragment);
        ImageView picture = pages.get(1).getView().findViewById(R.id.image_view);
        assertTrue(AppHost.idleUntil(() -> picture.getDrawable() != null, 5000));     // the portal's picture
        pages.get(1).getView().performClick();
        AppHost.idle(1000);
        View bar = pictures.findViewById(R.id.toolbar);
        // The toolbar's translation is minus its measured height within 0.5 px, so it sits fully
        // above the screen.
        assertEquals(-bar.getMeasuredHeight(), bar.getTranslationY(), 0.5f);

        menu(pictures, "Copy link");
        // Built from the portal's port and the 201-1 page; both menu items must produce exactly
        // this string.
        String wap = "http://127.0.0.1:" + host.portal.port() + "/wap/201-1.html";
        assertEquals(wap, ((ClipboardManager) pictures.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(pictures, "Open in browser");
        assertEquals(wap, shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
    }
}
