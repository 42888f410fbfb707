/*
 * Tests MainActivity's home screen under Robolectric against the stub server. They cover rows
 * loaded online and saved to WallpaperDatabase, the database fallback when offline or when a load
 * fails, and row taps with reward gating for locked items. They also cover the list, 4K and
 * category buttons, back handling, the options menu and today's like button. openHome builds
 * MainActivity and waits for the latest row to fill; home reads the HomeFragment whose lists back
 * the rows. clickItem maps visible row views back to adapter positions, so assertions hold even
 * after items shift.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.setOnline;
import static testsupport.AppTestSupport.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.Wallpaper4K.Activity.Activity4KWallpaper;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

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
import app.fragment.CategoryFragment;
import app.fragment.HomeFragment;
import rewards.WallpaperItem2;
import stubserver.ApiServer;

/** The main screen with the home rows, started as the splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final TestRule runningApp = runningApp();

    @Before
    public void setUp() {
        // AppConfig fields are static and outlive each test, so every flag and the unlocked list
        // are set again here. Otherwise one test's changes would leak into the next.
        AppConfig.startOnHome = true;
        AppConfig.useMaxAds = false;
        AppConfig.inBackground = false;
        // With banners enabled, the load test expects one of the two ad containers to have a
        // child.
        AppConfig.bannerAdsEnabled = true;
        // Clearing unlocks makes each VIP item ask for the reward again in every test.
        AppConfig.unlockedItems.clear();
    }

    private static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        // The latest row is awaited because rows are filled after the asynchronous load, not
        // during setup.
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() > 0);
        return main;
    }

    private static HomeFragment home(MainActivity main) {
        // The cast fails if the category fragment currently fills the frame, which only happens in
        // tests that switch to it.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Clicks the image of the first shown row item whose lock type is the one given; returns its position. */
    private static int clickItem(RecyclerView row, ArrayList<WallpaperItem2> walls, int lockType) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            // The adapter position is used rather than the child index. After an insert the two
            // differ, and walls is indexed by adapter position.
            int pos = row.getChildAdapterPosition(child);
            if (walls.get(pos).lockType == lockType) {
                child.findViewById(R.id.iv_home_latest).performClick();
                return pos;
            }
        }
        // Only rows laid out on screen are searched, so an item that exists but is scrolled out of
        // view also ends here.
        throw new AssertionError("no item with lock type " + lockType + " shown");
    }

    @Test
    public void ldHomeOffStartsOnCategoriesWhereBackOffersExit() {
        // commit writes synchronously, so the preference is already stored when the splash screen
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("ld_home", false).commit();
        // ACTION_MAIN starts the splash the way a launcher would, and the splash then starts
        // MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = follow(splash);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CategoryFragment);
        assertEquals("Categories", main.getSupportActionBar().getTitle());
        waitFor(() -> MainActivity.toolbar.getMenu().findItem(R.id.menu_search) != null);
        // The category screen hides the toolbar search item, while the home screen shows it.
        assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.menu_search).isVisible());
        // Back on the category screen started this way shows the exit dialog and does not switch
        // to home.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CategoryFragment);
    }

    @Test
    public void homeRowsComeFromTheServerAndAreStored() {
        MainActivity main = openHome();
        HomeFragment home = home(main);
        assertEquals("Home", main.getSupportActionBar().getTitle());
        // The stub server sends five items for each of these rows.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_home_mostview)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_home_rated)).getAdapter().getItemCount());
        // The server picks today's wallpaper by the day the app sends (1 = Sunday picks the first).
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)), home.todayWalls.get(0).id);
        // Either the native ad placeholder or the banner view may be filled, so their child counts
        // are added together.
        assertTrue(((ViewGroup) main.findViewById(R.id.fl_adplaceholder)).getChildCount()
                + ((ViewGroup) main.findViewById(R.id.adView)).getChildCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty_home_latest).getVisibility());
        ArrayList<WallpaperItem2> byViews = new ArrayList<>(home.viewedWalls);
        // Views are strings, so they are parsed as ints before sorting in descending order. The
        // copy must equal the row's own order.
        byViews.sort(Comparator.comparing((WallpaperItem2 w) -> Integer.parseInt(w.views)).reversed());
        assertEquals(byViews, home.viewedWalls);

        // The "latest" rows are saved under that key. Both the count and the first id must match
        // what the screen shows.
        ArrayList<WallpaperItem2> stored = new WallpaperDatabase(main).getWallpapers("latest", "");
        assertEquals(home.latestWalls.size(), stored.size());
        assertEquals(home.latestWalls.get(0).id, stored.get(0).id);
    }

    @Test
    public void offlineHomeRowsComeFromTheDatabase() {
        // This online run fills the database that the offline run reads next.
        ArrayList<WallpaperItem2> online = home(openHome()).latestWalls;
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        assertEquals(online.size(), ((RecyclerView) main.findViewById(R.id.rv_home_latest)).getAdapter().getItemCount());
        assertEquals(online.get(0).id, home.latestWalls.get(0).id);
        // Offline rows keep the views order: each row has at least as many views as the next.
        assertTrue(Integer.parseInt(home.viewedWalls.get(0).views) >= Integer.parseInt(home.viewedWalls.get(1).views));
        // Today's wallpaper is not restored offline, so the list is empty.
        assertTrue(home.todayWalls.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_home).getVisibility());
        // with no today wallpaper the like button has nothing to store
        main.findViewById(R.id.button_today_fav).performClick();
        // The favourites list stays empty after the tap, because there is no today item to add.
        assertTrue(new WallpaperDatabase(main).getWallpapers("fav", "").isEmpty());
    }

    @Test
    public void failedHomeLoadShowsTheEmptyRowsAndKeepsTheStoredOnes() {
        // A successful first load stores five latest rows before the failing one.
        openHome();
        // failNext(1) is set before the second MainActivity is built, so that screen's load takes
        // the failure path.
        ApiServer.failNext(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress bar going GONE marks the end of the failed load.
        waitFor(() -> main.findViewById(R.id.pb_home).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty_home_latest).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_home).getVisibility());
        // A failed load leaves the stored rows in place.
        assertEquals(5, new WallpaperDatabase(main).getWallpapers("latest", "").size());
    }

    @Test
    public void rowItemsOpenDetailsAndAVipItemOpensOnlyAfterTheReward() {
        MainActivity main = openHome();
        HomeFragment home = home(main);
        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        // Lock type 0 is free, so the tap opens details at once.
        int free = clickItem(latest, home.latestWalls, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(free, details.getIntExtra("pos", -1));
        // The details screen pages through the very list behind the tapped row.
        assertEquals(home.latestWalls, AppConfig.detailWallpapers);

        RecyclerView viewed = main.findViewById(R.id.rv_home_mostview);
        // Lock type 1 marks a VIP item, which shows the reward dialog before anything is started.
        int vip = clickItem(viewed, home.viewedWalls, 1);
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reward.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Pressing the dialog's button grants the reward, and the details start with the VIP
        // item's position.
        reward.findViewById(R.id.dialog_button).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(vip, shadowOf(main).getNextStartedActivity().getIntExtra("pos", -1));
        // The unlock is recorded by item id, which is what lets the next tap skip the dialog.
        assertTrue(AppConfig.unlockedItems.stream().anyMatch(e -> e.itemId.equals(home.viewedWalls.get(vip).id)));
        assertEquals(home.viewedWalls, AppConfig.detailWallpapers);

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        clickItem(viewed, home.viewedWalls, 1);
        assertEquals(vip, shadowOf(main).getNextStartedActivity().getIntExtra("pos", -1));
        // The second tap on the same VIP item shows no new alert dialog, so the latest dialog is
        // still the earlier one.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

        // an item inserted before the shown ones moves their rows without rebinding them
        home.latestWalls.add(0, home.viewedWalls.get(vip));
        // notifyItemInserted shifts the existing rows by one without rebinding them. A click
        // handler that kept its bind-time position would send a "pos" one too low.
        latest.getAdapter().notifyItemInserted(0);
        // Idling the main looper lets the RecyclerView lay out the shifted rows before clickItem
        // reads their positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int moved = clickItem(latest, home.latestWalls, 0);
        assertEquals(moved, shadowOf(main).getNextStartedActivity().getIntExtra("pos", -1));
    }

    @Test
    public void buttonsOpenTheListsThe4kListAndCategoriesWhichBackLeaves() {
        MainActivity main = openHome();
        int[] buttons = {R.id.button_latest_all, R.id.button_mostview_all, R.id.button_rated_all};
        for (int tab = 0; tab < 3; tab++) {
            main.findViewById(buttons[tab]).performClick();
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(WallpaperActivity.class.getName(), list.getComponent().getClassName());
            // The three "see all" buttons open the same list screen with "pos" set to 0, 1 and 2
            // in order.
            assertEquals(tab, list.getIntExtra("pos", -1));
        }
        AppConfig.listAdEnabled = false;
        main.findViewById(R.id.button_goto_wall).performClick();
        // The 4K screen's start is awaited instead of read right away.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Activity4KWallpaper.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.button_goto_cat).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CategoryFragment);
        assertEquals("Categories", main.getSupportActionBar().getTitle());
        // Back from the category screen reached by button returns to HomeFragment, unlike the
        // splash-started case that offers exit.
        main.onBackPressed();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        assertEquals("Home", main.getSupportActionBar().getTitle());
        waitFor(() -> MainActivity.toolbar.getMenu().findItem(R.id.menu_search).isVisible());
        ((SearchView) MainActivity.toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("abstract", true);
        assertEquals(SearchWallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back on the home fragment itself asks before exiting.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(exit.findViewById(R.id.button_yes) != null);
    }

    @Test
    public void todaysLikeButtonAddsAndRemovesTheFavourite() {
        MainActivity main = openHome();
        String today = home(main).todayWalls.get(0).id;
        WallpaperDatabase db = new WallpaperDatabase(main);
        // The like state is cleared first so that the first tap always adds and the second always
        // removes.
        db.removeFavorite(today);
        main.findViewById(R.id.button_today_fav).performClick();
        assertTrue(db.isFavorite(today));
        // The confirmation text is looked for in the screen's described contents, and the same is
        // done for the removal text below.
        waitFor(() -> describe(main).contains(main.getString(R.string.added_to_fav)));
        main.findViewById(R.id.button_today_fav).performClick();
        assertFalse(db.isFavorite(today));
        waitFor(() -> describe(main).contains(main.getString(R.string.removed_from_fav)));
    }

    @Test
    public void optionsMenuOpensExit4kFavouritesRateAndShare() {
        MainActivity main = openHome();
        android.view.Menu menu = MainActivity.toolbar.getMenu();
        // The menu is awaited because the toolbar inflates it after setup.
        waitFor(() -> menu.findItem(R.id.nav_fav) != null);

        menu.performIdentifierAction(R.id.menu_exit, 0);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && exit.findViewById(R.id.button_yes) != null);
        // The exit dialog is dismissed so that the following items are tested with no dialog in
        // front.
        exit.dismiss();
        menu.performIdentifierAction(R.id.menu_wall4k, 0);
        assertEquals(Activity4KWallpaper.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_fav, 0);
        assertEquals(FavouriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_rate, 0);
        // Rating opens an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        menu.performIdentifierAction(R.id.nav_shareapp, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps the real share intent in a chooser, so the inner intent must be present as
        // EXTRA_INTENT.
        assertNotSame(null, share.getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
