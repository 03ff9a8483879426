package com.prilavik.fragment.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenletro.platform.R;
import com.google.gson.Gson;
import com.prilavik.BaseNewsJobTest;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.adapter.MixingListAdapter;
import com.prilavik.bean.json.MixingList;
import com.prilavik.fragment.basic.BaseRefreshListFragment;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import portal.PortalServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeNewsJobTest extends BaseNewsJobTest {

    /** Job 1: a category's list from the portal: header, rows of each kind, pull to refresh, paging to the end, back to top. */
    @Test
    public void homeListsJob() throws Exception {
        MainActivity main = openMain();
        HomeFragment home = (HomeFragment) main.getCurrentFragment();
        assertEquals(asList("Home", "Economy", "Sport"), texts(home.getSlidingTabs()));
        assertTrue(shown(home.getCurrentFragment(), R.id.layoutEmpty));          // it opens on "Sport", which has no news

        BaseRefreshListFragment list = tab(main, "Home");
        RecyclerView rv = list.getListView();
        View header = row(rv, 0);
        assertTrue(texts(header).containsAll(asList("Top one: new metro line", "Index A", "3120.45", "-0.35%", "Gold")));
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.indicator)).getChildCount());   // one dot per top news
        assertEquals("Library opens longer", texts(row(rv, 1)).get(0));
        assertTrue(texts(row(rv, 4)).containsAll(asList("Silk Road Finance", "Markets")));

        host.portal.review(150, 99, null);                                      // the editors pass an article
        list.onRefresh();                                                       // what a pull on the list calls
        AppHost.idle(1500);
        assertEquals("Breaking: reviewed late", texts(row(rv, 1)).get(0));

        for (int i = 0; i < 6 && !((MixingListAdapter) rv.getAdapter()).isFinished(); i++) toEnd(rv);
        assertEquals(1 + 26, rv.getAdapter().getItemCount());                  // the header and all 26 rows, no loading row
        assertEquals("Row 25", texts(row(rv, 26)).get(0));
        assertTrue(list.getListTopFab().isShown());
        list.getListTopFab().performClick();
        AppHost.idle(1500);
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** Job 2: categories re-ordered in the drag panel; the tabs and pages keep the new order, each with its own list. */
    @Test
    public void reorderCategoriesJob() throws Exception {
        MainActivity main = openMain();
        HomeFragment home = (HomeFragment) main.getCurrentFragment();
        main.findViewById(R.id.SlidingTabButton).performClick();
        GridView grid = main.findViewById(R.id.CategoryGridView);
        assertEquals(asList("Sport", "Economy", "Home"), texts(grid));
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);     // a long press picks "Sport" up
        grid.getChildAt(2).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(0).build());
        main.findViewById(R.id.SlidingTabButton).performClick();
        AppHost.idle(1500);

        assertEquals(asList("Sport", "Home", "Economy"), texts(home.getSlidingTabs()));
        assertTrue(texts(tab(main, "Economy").getView()).contains("Trade grows"));
        assertTrue(texts(tab(main, "Home").getView()).contains("Library opens longer"));
        main.findViewById(R.id.SlidingTabButton).performClick();
        assertEquals(asList("Economy", "Home", "Sport"), texts(grid));
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        grid.getChildAt(1).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(0).build());
        AppHost.idle(300);
        grid.performItemClick(grid.getChildAt(0), 0, 0);                        // a tap on "Home" closes the grid with the new order and opens its page
        AppHost.idle(1500);
        assertEquals(asList("Sport", "Economy", "Home"), texts(home.getSlidingTabs()));
        assertEquals(2, home.viewPager.getCurrentItem());
        assertTrue(texts(home.getCurrentFragment().getView()).contains("Library opens longer"));
    }

    /** Job 3: the picture tab lists the portal's picture news only. */
    @Test
    public void pictureTabJob() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.radio_picture).performClick();
        AppHost.idle(1500);
        RecyclerView rv = ((BaseRefreshListFragment) main.getCurrentFragment()).getListView();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(asList("Gallery: lake in autumn", "Gallery: match day"), asList(texts(row(rv, 0)).get(0), texts(row(rv, 1)).get(0)));
    }

    /** The row kind follows the item: header (media card before top news), three images, advert, channel, refused, loading. */
    @Test
    public void rowTypeChoice() {
        MixingList ml = new Gson().fromJson("{topNews:[{propId:1}],list:[{propId:2},{propId:3,imagesUrl:[a,b,c]},"
                + "{propId:4,isAdv:true},{propId:5,isMedia:true},{propId:6,status:66}]}", MixingList.class);
        MixingListAdapter adapter = new MixingListAdapter(null, ml);
        assertEquals(asList(0, 1, 2, 3, 4, 6, 7), types(adapter));
        adapter.setIsFinished(true);
        assertEquals(asList(0, 1, 2, 3, 4, 6), types(adapter));
        ml = new Gson().fromJson("{mediaCard:{id:9},topNews:[{propId:1}],list:[{propId:2}]}", MixingList.class);
        assertEquals(asList(5, 1, 7), types(new MixingListAdapter(null, ml)));
    }

    /** Paging ends at a short first page, and at a "more" page that fails, keeping the rows shown. */
    @Test
    public void pagingEnd() throws Exception {
        MainActivity main = openMain();
        RecyclerView economy = tab(main, "Economy").getListView();
        assertEquals(2, economy.getAdapter().getItemCount());                  // two rows, no loading row
        BaseRefreshListFragment list = tab(main, "Home");
        RecyclerView rv = list.getListView();
        host.portal.stop();
        toEnd(rv);
        assertTrue(((MixingListAdapter) rv.getAdapter()).isFinished());
        assertEquals(1 + 10, rv.getAdapter().getItemCount());
        assertFalse(shown(list, R.id.layoutLoadFailed));
    }

    /** Offline, the cached categories still open the home screen; a list without network, then without portal, says which; a pull retries. */
    @Test
    public void cachedCategoriesOffline() throws Exception {
        openMain();                                                             // caches the categories
        host.portal.stop();
        MyApplication.getInstance().setCategoryArrayList(null);                 // as after a restart
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = openMain();
        HomeFragment home = (HomeFragment) main.getCurrentFragment();
        assertEquals(asList("Home", "Economy", "Sport"), texts(home.getSlidingTabs()));
        BaseRefreshListFragment list = home.getCurrentFragment();
        assertTrue(shown(list, R.id.layoutErrorNetwork));
        shadowOf(cm).setActiveNetworkInfo(online);
        list.onRefresh();
        AppHost.idle(1500);
        assertTrue(shown(list, R.id.layoutLoadFailed));
        assertFalse(shown(list, R.id.layoutErrorNetwork));

        PortalServer back = PortalServer.start(Paths.get("src/test/resources/news.json"), host.portal.port());
        back.review(180, 99, null);                                             // the portal back, with a "Sport" result
        list.onRefresh();
        AppHost.idle(1500);
        back.stop();
        assertEquals("Sport: late goal", texts(row(list.getListView(), 0)).get(0));
        assertFalse(shown(list, R.id.layoutErrorNetwork) || shown(list, R.id.layoutLoadFailed) || shown(list, R.id.layoutEmpty));
        assertFalse(((SwipeRefreshLayout) list.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    private static void toEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppHost.idle(1500);
    }

    private static boolean shown(BaseRefreshListFragment list, int id) {
        return list.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static List<Integer> types(MixingListAdapter adapter) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(adapter.getItemViewType(i));
        return out;
    }
}
