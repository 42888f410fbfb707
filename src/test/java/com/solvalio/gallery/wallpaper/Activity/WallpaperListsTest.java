/*
 * Checks WallpaperActivity's tab lists and SearchWallActivity against ApiServer's data: which tab
 * opens, the size and order of the Most Viewed list, the offline fallback to stored rows, and
 * search results or the empty view. openTab starts the activity on a given tab and waits until
 * that fragment has loaded. tapFirstUnlocked checks the hand-over to WallPaperDetailsActivity: the
 * started intent's pos and the list copied into AppConfig.detailWallpapers.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.setOnline;
import static testsupport.AppTestSupport.waitFor;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AppConfig;
import app.fragment.WallpaperListFragment;
import rewards.WallpaperItem2;

/** Wallpaper lists (WallpaperActivity's tabs) and wallpaper search (SearchWallActivity). */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListsTest {

    @Rule
    public final TestRule runningApp = runningApp();

    /**
     * Tabs are told apart by their pos argument; a missing tab fails the test.
     */
    private static WallpaperListFragment tab(WallpaperActivity activity, int pos) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperListFragment && f.getArguments().getInt("pos") == pos) return (WallpaperListFragment) f;
        }
        throw new AssertionError("no tab " + pos);
    }

    private static WallpaperListFragment openTab(int pos) {
        // The pos extra chooses the tab the activity opens on; the Most Viewed test checks the
        // pager and tab strip follow it.
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent().putExtra("pos", pos)).setup().get();
        WallpaperListFragment tab = tab(activity, pos);
        // Waits for both a hidden loading bar and a non-empty list, so a hidden bar over an empty
        // list keeps waiting.
        waitFor(() -> tab.loadingBar.getVisibility() != View.VISIBLE && !tab.wallpapers.isEmpty());
        return tab;
    }

    private static List<String> ids(List<WallpaperItem2> items) {
        List<String> ids = new ArrayList<>();
        for (WallpaperItem2 item : items) ids.add(item.id);
        return ids;
    }

    /**
     * Views are strings; each must be at least the next, so equal counts may sit in either order:
     * 30, 30, 12 passes.
     */
    private static void assertMostViewedFirst(List<WallpaperItem2> items) {
        for (int i = 1; i < items.size(); i++) {
            assertTrue(Integer.parseInt(items.get(i - 1).views) >= Integer.parseInt(items.get(i).views));
        }
    }

    /** Tapping the first unlocked tile opens the details screen at it, with the list handed over. */
    private static void tapFirstUnlocked(RecyclerView list, List<WallpaperItem2> items, android.app.Activity activity) {
        // pos counts locked tiles too, so it is the adapter position: with two locked tiles first,
        // pos is 2 and the intent must carry 2.
        int pos = 0;
        while (items.get(pos).vip == 1) pos++;
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_wall).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(pos, details.getIntExtra("pos", -1));
        // The details screen pages through the same items in the same order.
        assertEquals(ids(items), ids(AppConfig.detailWallpapers));
    }

    @Test
    public void mostViewedTabShowsTheServerListAndOpensDetails() {
        WallpaperListFragment tab = openTab(1);
        WallpaperActivity activity = (WallpaperActivity) tab.getActivity();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        // Clicking tabs moves the pager both ways.
        tabs.getTabAt(0).view.performClick();
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(1).view.performClick();
        // The server's Most Viewed list has 8 items and the adapter shows all of them.
        assertEquals(8, tab.wallpapers.size());
        assertMostViewedFirst(tab.wallpapers);
        assertEquals(8, tab.wallRecycler.getAdapter().getItemCount());
        tapFirstUnlocked(tab.wallRecycler, tab.wallpapers, activity);

        // The nav_fav menu item opens FavouriteActivity.
        shadowOf(activity).clickMenuItem(R.id.nav_fav);
        assertEquals(FavouriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTabShowsTheStoredRowsInItsOrder() {
        // Opening Latest online first leaves its rows stored for the offline read.
        List<String> online = ids(openTab(0).wallpapers);
        setOnline(false);
        // Offline, Most Viewed comes from the stored rows: the same ids as Latest, ordered by
        // views.
        WallpaperListFragment tab = openTab(1);
        assertEquals(online.size(), tab.wallpapers.size());
        assertTrue(ids(tab.wallpapers).containsAll(online));
        assertMostViewedFirst(tab.wallpapers);
        assertEquals(online.size(), tab.wallRecycler.getAdapter().getItemCount());
    }

    @Test
    public void searchSubmittedOnTheMainScreenShowsTheResults() {
        AppConfig.startOnHome = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search item exists only after the toolbar menu is inflated.
        waitFor(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search) != null);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // true submits the query, which must be stored in AppConfig.lastQuery and start
        // SearchWallActivity.
        search.setQuery("abstract", true);
        assertEquals("abstract", AppConfig.lastQuery);

        SearchWallActivity results = follow(main);
        waitFor(() -> !results.items.isEmpty());
        // Only ids 7 and 6 match abstract in the server's data, in this order.
        assertEquals(List.of("7", "6"), ids(results.items));
        assertEquals(View.GONE, results.emptyView.getVisibility());
        assertEquals("abstract", results.getSupportActionBar().getTitle());
        tapFirstUnlocked(results.recyclerView, results.items, results);
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        // SearchWallActivity takes its query from AppConfig.lastQuery, so setting it and building
        // the activity directly skips the main screen.
        AppConfig.lastQuery = "no such wallpaper";
        SearchWallActivity results = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        waitFor(() -> results.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.recyclerView.getVisibility());
        assertTrue(results.items.isEmpty());
    }
}
