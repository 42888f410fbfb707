/*
 * Drives the GIF gallery through Robolectric against the app's stub server, covering the
 * most-viewed tab, the GIF category tab, toolbar search, favourites and the options menu. Each
 * test opens GIFActivity, or reaches it from another screen, and taps item views. It then uses
 * follow to step into the screen that was started and checks AppConfig.detailGifs, the list the
 * details screen pages through. The page helper waits until a pager page's list has laid out rows,
 * because items arrive asynchronously and getChildAt would otherwise return null. AppConfig is
 * static, so setUp sets its flags again before every test.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import rewards.WallpaperItem2;

/** The GIF gallery: its tabs from the server, the GIF categories, the GIF search and the favourite GIFs. */
@RunWith(RobolectricTestRunner.class)
public class GifGalleryTest {

    @Rule
    public final TestRule runningApp = runningApp();

    @Before
    public void setUp() {
        // Both flags start on for every test. The favourites test turns useMaxAds off and then
        // waits for AppConfig.rewardedAd before tapping a VIP item.
        AppConfig.useMaxAds = true;
        AppConfig.useGifCategories = true;
    }

    /** The list of the pager's page at the given position (FragmentPagerAdapter's tag), once it shows items. */
    private static RecyclerView page(FragmentActivity activity, int pager, int position) {
        // The page is found by the default FragmentPagerAdapter tag, so only pages the ViewPager
        // has already created resolve. A page that has not been created gives null here and fails
        // on getView.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
        RecyclerView list = page.getView().findViewById(R.id.rv_wall);
        // All three conditions are needed: the adapter is set late, then filled, and the rows
        // appear only after layout. Callers index into getChildAt straight away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static GIFActivity openGifs(int pos) {
        // The "pos" extra picks the tab shown first, as the current-item check in the first test
        // confirms.
        return Robolectric.buildActivity(GIFActivity.class, new Intent().putExtra("pos", pos)).setup().get();
    }

    @Test
    public void mostViewedTabShowsTheServersGifsAndATapOpensTheirDetails() {
        GIFActivity gifs = openGifs(1);
        assertEquals(1, ((ViewPager) gifs.findViewById(R.id.container_gifs)).getCurrentItem());
        RecyclerView list = page(gifs, R.id.container_gifs, 1);
        // The stub server returns four GIFs for this tab.
        assertEquals(4, list.getAdapter().getItemCount());
        // the VIP GIF (third by views) asks for the reward first
        list.getChildAt(2).findViewById(R.id.iv_wall).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null next activity proves the VIP tap only showed the dialog and opened no details.
        assertEquals(null, shadowOf(gifs).getNextStartedActivity());

        list.getChildAt(0).findViewById(R.id.iv_wall).performClick();
        // follow hands over the details screen that the free GIF's tap started.
        GIFsDetailsActivity details = follow(gifs);
        // most viewed first: GIF 3 (70 views), then 1 (33), 2 (12) and 4 (8)
        assertEquals("3", AppConfig.detailGifs.get(details.viewPager.getCurrentItem()).id);
        // detailGifs keeps the tab's most-viewed order, so index 1 is the second row (GIF 1, 33
        // views).
        assertEquals("1", AppConfig.detailGifs.get(1).id);
    }

    @Test
    public void gifCategoryTabOpensTheSearchForThatCategoryWhoseResultsOpenDetails() {
        // Tab 3 is the GIF category list, so its page exists once the pager starts on it.
        GIFActivity gifs = openGifs(3);
        RecyclerView categories = page(gifs, R.id.container_gifs, 3);
        assertTrue(describe(gifs).contains("Animals"));
        // The second category card is tapped; its id "2" must reach AppConfig.lastCategory.
        categories.getChildAt(1).findViewById(R.id.iv_cat).performClick();
        // an interstitial may come first (ad-then-action)
        waitFor(() -> "2".equals(AppConfig.lastCategory));

        SearchGIFActivity search = follow(gifs);
        RecyclerView results = search.findViewById(R.id.rv_wall_by_cat);
        // The search results load asynchronously, like the pager pages, so the same three-part
        // wait applies.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0);
        assertEquals("Animals", search.getSupportActionBar().getTitle());
        assertEquals(2, results.getAdapter().getItemCount());
        // The second result is GIF 3, which the details check below confirms.
        results.getChildAt(1).findViewById(R.id.iv_wall).performClick();
        GIFsDetailsActivity details = follow(search);
        assertEquals("3", AppConfig.detailGifs.get(details.viewPager.getCurrentItem()).id);
    }

    /** The search item that GIFActivity's toolbar menu offers. */
    private static SearchView searchItem(GIFActivity gifs) {
        Menu menu = ((Toolbar) gifs.findViewById(R.id.toolbar_gifs)).getMenu();
        // The toolbar menu is filled after setup, so the item is awaited before its visibility is
        // read.
        waitFor(() -> menu.findItem(R.id.menu_search) != null);
        // On the gallery toolbar, search shows while the 4K wallpaper item stays hidden.
        assertTrue(menu.findItem(R.id.menu_search).isVisible() && !menu.findItem(R.id.menu_wall4k).isVisible());
        return (SearchView) menu.findItem(R.id.menu_search).getActionView();
    }

    @Test
    public void gallerysSearchItemListsTheMatchingGifsOrTheEmptyView() {
        Activity_TopMain top = Robolectric.buildActivity(Activity_TopMain.class).setup().get();
        // This reaches the gallery through the top screen's button rather than through openGifs.
        // follow then takes the GIFActivity it started.
        top.galleryButton.performClick();
        waitFor(() -> shadowOf(top).peekNextStartedActivity() != null);
        GIFActivity gifs = follow(top);
        // Passing true submits the query, which starts SearchGIFActivity with the query as its
        // title.
        searchItem(gifs).setQuery("flower", true);
        waitFor(() -> shadowOf(gifs).peekNextStartedActivity() != null);
        SearchGIFActivity search = follow(gifs);
        waitFor(() -> search.items.size() > 0 && search.recyclerView.getChildCount() > 0);
        assertEquals("flower", search.getSupportActionBar().getTitle());
        // tags "flower" (GIFs 1 and 2, category Flowers); GIF 2 is VIP, so GIF 1 is tapped
        assertEquals("2,1", search.items.get(0).id + "," + search.items.get(1).id);
        assertEquals(2, search.items.size());
        // Child 1 is GIF 1, the free match, so details open without the reward dialog.
        search.recyclerView.getChildAt(1).findViewById(R.id.iv_wall).performClick();
        GIFsDetailsActivity details = follow(search);
        assertEquals("1", AppConfig.detailGifs.get(details.viewPager.getCurrentItem()).id);

        // The same gallery instance is searched again; a term with no match must switch to the
        // empty layout.
        searchItem(gifs).setQuery("zebra", true);
        waitFor(() -> shadowOf(gifs).peekNextStartedActivity() != null);
        SearchGIFActivity none = follow(gifs);
        waitFor(() -> none.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.recyclerView.getVisibility());
        assertEquals(0, none.items.size());
    }

    @Test
    public void favouritesShowWallpapersThenGifsWhereAGifUnlockedInTheGalleryOpensWithNoReward() {
        AppConfig.useMaxAds = false;
        // unlockedItems is static and is cleared here so that GIF 2 starts locked.
        AppConfig.unlockedItems.clear();
        GIFActivity gifs = openGifs(1);
        waitFor(() -> AppConfig.rewardedAd != null);
        // The third row of the most-viewed tab is GIF 2 (12 views), the VIP one.
        View vip = page(gifs, R.id.container_gifs, 1).getChildAt(2);
        vip.findViewById(R.id.iv_wall).performClick();
        // Pressing the reward dialog's button unlocks the GIF, after which the details screen is
        // started.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_button).performClick();
        waitFor(() -> shadowOf(gifs).peekNextStartedActivity() != null);
        assertEquals(GIFsDetailsActivity.class.getName(), shadowOf(gifs).getNextStartedActivity().getComponent().getClassName());
        // Index 2 of detailGifs is the tapped row, the position that was passed on.
        assertEquals("2", AppConfig.detailGifs.get(2).id);
        // The same row's heart button stores GIF 2 as a favourite GIF.
        vip.findViewById(R.id.button_wall_fav).performClick();
        WallpaperDatabase db = new WallpaperDatabase(RuntimeEnvironment.getApplication());
        // Two wallpapers with ids 1 and 2 go straight into the database; the favourites screen
        // lists them on its first tab.
        for (String id : new String[]{"1", "2"}) {
            db.addFavorite(new WallpaperItem2(id, "1", "Nature", "https://server-one.example/img/green.png",
                    "https://server-one.example/img/green.png", "120", "2", "4.5", "14", "forest", 0));
        }

        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(2, ((ViewPager) favourites.findViewById(R.id.container_fav)).getAdapter().getCount());
        // Tab 0 holds the two stored wallpapers, and tab 1 holds the single favourite GIF.
        assertEquals(2, page(favourites, R.id.container_fav, 0).getAdapter().getItemCount());
        RecyclerView list = page(favourites, R.id.container_fav, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        Dialog last = ShadowDialog.getLatestDialog();
        list.getChildAt(0).findViewById(R.id.iv_wall).performClick();
        // Because GIF 2 was unlocked in the gallery, tapping it here shows no new dialog; the
        // latest dialog is still the earlier one.
        assertSame(last, ShadowDialog.getLatestDialog());
        follow(favourites);
        // detailGifs now holds the favourites list, so GIF 2 is at index 0.
        assertEquals("2", AppConfig.detailGifs.get(0).id);
    }

    @Test
    public void optionsMenuOpensFavouritesAndAsksBeforeExit() {
        GIFActivity gifs = openGifs(0);
        // searchItem is called only for its wait on the menu and its visibility checks.
        searchItem(gifs);
        assertTrue(((Toolbar) gifs.findViewById(R.id.toolbar_gifs)).getMenu().findItem(R.id.nav_about).isVisible());
        shadowOf(gifs).clickMenuItem(R.id.nav_fav);
        assertEquals(FavouriteActivity.class.getName(), shadowOf(gifs).getNextStartedActivity().getComponent().getClassName());
        shadowOf(gifs).clickMenuItem(R.id.nav_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The exit dialog's "no" button dismisses it and leaves the activity open.
        exit.findViewById(R.id.button_no).performClick();
        assertTrue(!exit.isShowing());
    }
}
