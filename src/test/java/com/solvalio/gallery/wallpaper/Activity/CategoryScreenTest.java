/*
 * Checks the category list in MainActivity and a single category's wallpapers in
 * WallpaperByCatActivity. They are tested online against the test server and offline from the
 * local database that the online loads fill. setUp starts every test on the category screen with
 * list ads and MAX ads off and no unlocked items. tearDown clears any pending server failure so it
 * cannot carry into the next test. The helpers wait for a filled adapter, tap a row with real
 * touch events, count database rows with SQL, and open a category by the cid and cname extras.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.setOnline;
import static testsupport.AppTestSupport.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import stubserver.ApiServer;

/** The categories and a category's wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {

    @Rule
    public final TestRule runningApp = runningApp();

    @Before
    public void setUp() {
        // startOnHome false makes MainActivity show the categories, which every test here reads.
        AppConfig.startOnHome = false;
        AppConfig.useMaxAds = false;
        AppConfig.inBackground = false;
        AppConfig.listAdEnabled = false;
        // unlockedItems is static, so a reward from an earlier test would otherwise leave VIP
        // items open.
        AppConfig.unlockedItems.clear();
    }

    @After
    public void tearDown() {
        // failNext(0) drops any failures that a test left pending.
        ApiServer.failNext(0);
    }

    private static RecyclerView waitForList(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A set adapter is not enough on its own; the load is treated as done once the adapter
        // reports items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** A finger's tap on the list item at pos (the category list has no click listeners, only touch). */
    private static void tap(RecyclerView list, int pos) {
        View item = list.findViewHolderForAdapterPosition(pos).itemView;
        // The touches land at the item's centre, in the list's coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart read as a tap to the list's touch
        // handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int rows(String sql) {
        // Each call opens a WallpaperDatabase on the application context, so it sees what the
        // screens stored.
        try (Cursor cursor = new WallpaperDatabase(RuntimeEnvironment.getApplication()).query(sql)) {
            return cursor.getCount();
        }
    }

    private static WallpaperByCatActivity openCategory(String cid, String cname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperByCatActivity.class)
                .putExtra("cid", cid).putExtra("cname", cname);
        // setup takes the activity through create, start and resume, so its load has begun before
        // this returns.
        return Robolectric.buildActivity(WallpaperByCatActivity.class, intent).setup().get();
    }

    @Test
    public void categoriesFromTheServerAreStoredAndATapOpensTheCategoryWhoseWallpaperOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cats = waitForList(main, R.id.rv_cat);
        // Three categories come back, and all three are written to table cat.
        assertEquals(3, cats.getAdapter().getItemCount());
        assertTrue(describe(main).contains("City"));
        assertEquals(3, rows("select * from cat"));

        // Position 1 is the City category, whose id is 2.
        tap(cats, 1);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WallpaperByCatActivity category = follow(main);
        assertEquals("City", category.getSupportActionBar().getTitle());
        assertEquals("2", category.catId);
        RecyclerView walls = waitForList(category, R.id.rv_wall_by_cat);
        assertEquals(3, category.wallpapers.size());
        // Every wallpaper shown belongs to the tapped category, and the same three are stored in
        // catlist under cid 2.
        assertTrue(category.wallpapers.stream().allMatch(w -> w.catId.equals("2")));
        // The wallpaper grid uses three columns in portrait.
        assertEquals(3, ((GridLayoutManager) walls.getLayoutManager()).getSpanCount());
        assertEquals(3, rows("select * from catlist where cid = '2'"));

        walls.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_wall).performClick();
        Intent details = shadowOf(category).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The pos extra is the tapped position, and detailWallpapers is set to this category's
        // list, which the details screen indexes.
        assertEquals(1, details.getIntExtra("pos", -1));
        assertEquals(category.wallpapers, AppConfig.detailWallpapers);
    }

    @Test
    public void offlineCategoriesAndACategorysWallpapersComeFromTheDatabase() {
        // The first two opens run online to fill the database for category 1 and for the category
        // table; only then is the network cut.
        waitForList(openCategory("1", "Nature"), R.id.rv_wall_by_cat);
        waitForList(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rv_cat);
        setOnline(false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cats = main.findViewById(R.id.rv_cat);
        // Offline, the list is already filled from the database with no wait, and the progress bar
        // is hidden.
        assertEquals(3, cats.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.pb_cat).getVisibility());
        WallpaperByCatActivity category = openCategory("1", "Nature");
        assertEquals(3, category.wallpapers.size());
        assertEquals("Nature", category.wallpapers.get(0).catName);
        assertEquals(3, ((RecyclerView) category.findViewById(R.id.rv_wall_by_cat)).getAdapter().getItemCount());
    }

    @Test
    public void emptyAnswersShowTheEmptyTexts() {
        // One failing request leaves the category list empty and shows tv_empty_cat; category 99
        // returns no wallpapers and shows lyt_no_item.
        ApiServer.failNext(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.tv_empty_cat).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rv_cat).getVisibility());

        WallpaperByCatActivity category = openCategory("99", "None");
        waitFor(() -> category.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, category.recyclerView.getVisibility());
    }

    @Test
    public void aVipWallpaperOpensOnlyAfterTheReward() {
        Robolectric.buildActivity(MainActivity.class).setup();
        WallpaperByCatActivity category = openCategory("3", "Abstract");
        RecyclerView walls = waitForList(category, R.id.rv_wall_by_cat);
        // The VIP item is at either position 0 or 1, and the assertion confirms that the one
        // chosen is VIP.
        int vip = category.wallpapers.get(0).itemVip == 1 ? 0 : 1;
        assertEquals(1, category.wallpapers.get(vip).itemVip);

        walls.findViewHolderForAdapterPosition(vip).itemView.findViewById(R.id.iv_wall).performClick();
        // A locked item starts nothing on tap and shows the reward dialog instead.
        assertEquals(null, shadowOf(category).getNextStartedActivity());
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        reward.findViewById(R.id.dialog_button).performClick();
        // After the reward, the details open at the VIP item's position.
        waitFor(() -> shadowOf(category).peekNextStartedActivity() != null);
        assertEquals(vip, shadowOf(category).getNextStartedActivity().getIntExtra("pos", -1));

        // A second tap opens the item with no new dialog, since the item stays unlocked.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        walls.findViewHolderForAdapterPosition(vip).itemView.findViewById(R.id.iv_wall).performClick();
        assertEquals(vip, shadowOf(category).getNextStartedActivity().getIntExtra("pos", -1));
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void landscapeShowsTwoColumnsAndTheOptionsMenuOpensFavourites() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView cats = waitForList(main, R.id.rv_cat);
        // The same instance survives the change, so the grid's span count is updated in place: two
        // in landscape and one in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(main, controller.get());
        assertEquals(2, ((GridLayoutManager) cats.getLayoutManager()).getSpanCount());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(1, ((GridLayoutManager) cats.getLayoutManager()).getSpanCount());

        // The toolbar is a static field of MainActivity and its menu is inflated later, hence the
        // wait for the favourites item.
        android.view.Menu menu = MainActivity.toolbar.getMenu();
        waitFor(() -> menu.findItem(R.id.nav_fav) != null);
        menu.performIdentifierAction(R.id.nav_fav, 0);
        assertEquals(FavouriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplashOpensACategoryGivenByItsExtras() {
        // cid and cname extras on the launch intent make the splash open that category instead of
        // the main screen.
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("cid", "2").putExtra("cname", "City");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        WallpaperByCatActivity category = follow(splash);
        assertEquals("City", category.getSupportActionBar().getTitle());
        waitForList(category, R.id.rv_wall_by_cat);
        assertEquals(3, category.wallpapers.size());
    }
}
