/*
 * Checks where list rows and adverts lead. A subject row and a channel row on the Home tab open
 * their own lists, a signed-in reader follows and unfollows a channel, the cached launch advert
 * opens its article, and an advert with a link opens the browser. Each test starts from openMain
 * and reads screens through the inherited text and view helpers, so the expected strings and row
 * positions depend on the portal's fixed content.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenletro.platform.R;
import com.google.gson.Gson;
import com.prilavik.BaseNewsJobTest;
import com.prilavik.bean.json.Adv;

import org.junit.Test;

import java.util.List;

import host.AppHost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsNewsJobTest extends BaseNewsJobTest {

    /** Job 6: a subject row opens the subject's own list. */
    @Test
    public void subjectListJob() throws Exception {
        MainActivity main = openMain();
        // In that content, row 5 of the Home list is the subject row.
        row(tab(main, "Home").getListView(), 5).performClick();
        Activity subject = next();
        assertEquals(NewsListActivity.class, subject.getClass());
        List<String> shown = texts(subject.getWindow().getDecorView());
        assertEquals("Subject: city life", shown.get(0));
        assertTrue(shown.containsAll(asList("Library opens longer", "Old town in three pictures")));
        assertEquals(2, ((RecyclerView) subject.findViewById(R.id.list_view)).getAdapter().getItemCount());
    }

    /** Job 6: a channel row opens the channel's list under its media card; a signed-in reader follows and unfollows it. */
    @Test
    public void channelListJob() throws Exception {
        MainActivity main = openMain();
        // Signs in from the Me tab's avatar text before going back to Home, since following needs
        // a signed-in reader.
        main.findViewById(R.id.radio_me).performClick();
        AppHost.idle(500);
        main.findViewById(R.id.AvatarText1).performClick();
        signIn(next());
        main.findViewById(R.id.radio_home).performClick();
        AppHost.idle(500);
        row(tab(main, "Home").getListView(), 4).performClick();
        Activity channel = next();
        View card = ((RecyclerView) channel.findViewById(R.id.list_view)).getChildAt(0);
        // The card's texts in order; index 5 is the follow button's label, which the steps below
        // read again.
        assertEquals(asList("Silk Road Finance", "Markets", "Articles\n1", "Followers\n0", "Views\n0", "Follow"), texts(card));
        assertTrue(texts(channel.getWindow().getDecorView()).contains("Trade grows"));
        card.findViewById(R.id.media_card_subscription_button).performClick();
        // Waits 1.5 s for the portal's reply before the button's label is checked.
        AppHost.idle(1500);
        assertEquals("Unfollow", texts(card).get(5));
        card.findViewById(R.id.media_card_subscription_button).performClick();
        AppHost.idle(1500);
        assertEquals("Follow", texts(card).get(5));
    }

    /** Job 6: the launch advert, cached on the first start, opens its article when tapped on the next start. */
    @Test
    public void launchAdvertJob() throws Exception {
        openMain();
        // The advert was cached by the first openMain; this second start steps through activities
        // until FirstAdverActivity.
        Activity advert = host.start(WelcomeActivity.class, null);
        while (!(advert instanceof FirstAdverActivity)) advert = next();
        views(advert.getWindow().getDecorView(), SimpleDraweeView.class).get(0).performClick();
        // Tapping the advert starts MainActivity first, and then the article it points to.
        assertEquals(MainActivity.class, next().getClass());
        Activity article = next();
        assertEquals(NewsActivityGeneral.class, article.getClass());
        assertTrue(shadowOf(webView(article)).getLastLoadDataWithBaseURL().data.contains("<h2>Trade grows</h2>"));
    }

    /** An advert with a link opens the browser instead of an article. */
    @Test
    public void advertWithLinkOpensBrowser() throws Exception {
        openMain();
        // The advert has a link (advUrl), so MainActivity opens that link with ACTION_VIEW instead
        // of an article.
        Adv adv = new Gson().fromJson("{propId:170,catid:2,advUrl:'http://example.org/offer'}", Adv.class);
        host.start(MainActivity.class, new Intent(AppHost.app(), MainActivity.class).putExtra("ADV_ENTITY", adv));
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/offer", opened.getDataString());
    }
}
