/*
 * Exercises WallPaperDetailsActivity as reached from the Latest tab of WallpaperActivity:
 * favourites, the stats fetch, download, share and set-wallpaper, the rating dialog, the locked
 * vip item and the up button. openDetails() is the shared entry; it records the tapped item's
 * views in the static viewsAtTap before the details screen loads. The helpers read the shown page
 * through AppConfig.detailWallpapers, the list the list screen hands over and the details screen
 * updates. Checks go through WallpaperDatabase rows, the toolbar menu, the media store row count
 * and the text describe() reads off the screen, with ApiServer.failNext making single requests
 * fail.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.finishTasks;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.waitFor;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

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
import app.ads.WallpaperDatabase;
import app.fragment.WallpaperListFragment;
import rewards.WallpaperItem2;
import stubserver.ApiServer;

/** The wallpaper details screen (WallPaperDetailsActivity) and its menu actions. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailsTest {

    /**
     * Each test starts from startApp() with the device online and ends with the serial queue
     * drained, so a details screen's pending requests don't run into the next test.
     */
    @Rule
    public final TestRule runningApp = runningApp();

    /** Opens the Latest tab and taps its first unlocked wallpaper, as a user does; keeps its views count at the tap. */
    private static WallPaperDetailsActivity openDetails() {
        // The Latest tab is the fragment whose pos argument is 0; the loop keeps the last match,
        // and no match leaves tab null.
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        WallpaperListFragment tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperListFragment && f.getArguments().getInt("pos") == 0) tab = (WallpaperListFragment) f;
        }
        // An effectively final copy so the lambda below can capture it; wallpapers fills once the
        // list's request returns.
        WallpaperListFragment latest = tab;
        waitFor(() -> !latest.wallpapers.isEmpty());
        int pos = 0;
        while (latest.wallpapers.get(pos).vip == 1) pos++;
        // Read before the tap because opening the details counts a view; the stats test expects
        // exactly one more than this.
        viewsAtTap = Integer.parseInt(latest.wallpapers.get(pos).views);
        // The tap goes to the tile's image view, as a user's would; the view holder exists because
        // the list has laid out after loading.
        latest.wallRecycler.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_wall).performClick();
        WallPaperDetailsActivity details = follow(activity);
        // Every test uses the toolbar menu next, so this waits until it is inflated.
        waitFor(() -> menu(details).findItem(R.id.menu_favourite) != null);
        return details;
    }

    /**
     * Written by each openDetails() call and read by the stats test; it holds the tapped item's
     * views as parsed at the tap.
     */
    private static int viewsAtTap;

    /** The rows of the host's media store images. */
    private static int images(android.content.Context context) {
        // Counts every row under the external images URI; comparing counts before and after an
        // action shows whether exactly one image was added.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static Menu menu(WallPaperDetailsActivity details) {
        return ((Toolbar) details.findViewById(R.id.toolbar_wall_details)).getMenu();
    }

    private static WallpaperItem2 current(WallPaperDetailsActivity details) {
        // Indexes AppConfig.detailWallpapers by the pager's current page, so the item returned
        // carries whatever the screen has written into that list.
        return AppConfig.detailWallpapers.get(details.viewPager.getCurrentItem());
    }

    private static int favIcon(WallPaperDetailsActivity details) {
        // Drawables are compared by the resource id Robolectric records when each is created,
        // since the icon objects themselves differ.
        return shadowOf(menu(details).findItem(R.id.menu_favourite).getIcon()).getCreatedFromResId();
    }

    /** The page the pager shows after a swipe to the first item the predicate picks. */
    private static void swipeTo(WallPaperDetailsActivity details, java.util.function.Predicate<WallpaperItem2> pick) {
        // Takes the first match in list order and fails the test when nothing matches, so a test
        // never quietly stays on the current page.
        for (int i = 0; i < AppConfig.detailWallpapers.size(); i++) {
            if (pick.test(AppConfig.detailWallpapers.get(i))) {
                details.viewPager.setCurrentItem(i);
                return;
            }
        }
        throw new AssertionError("no such page");
    }

    @Test
    public void favouriteTogglesTheStoredRowAndTheIconFollowsThePage() {
        WallPaperDetailsActivity details = openDetails();
        WallpaperDatabase database = new WallpaperDatabase(details);
        String id = current(details).id;
        // The icon must already match what the database holds for this id; if it is a favourite,
        // one click clears it so the toggle below always starts from not-favourite.
        assertEquals(database.isFavorite(id) ? R.drawable.fav_round_hover : R.drawable.fav_round, favIcon(details));
        if (database.isFavorite(id)) shadowOf(details).clickMenuItem(R.id.menu_favourite);

        // Favouriting stores the row, swaps in the hover icon and shows the added_to_fav message.
        shadowOf(details).clickMenuItem(R.id.menu_favourite);
        assertTrue(database.isFavorite(id));
        assertEquals(R.drawable.fav_round_hover, favIcon(details));
        waitFor(() -> describe(details).contains(details.getString(R.string.added_to_fav)));

        // A page that isn't a favourite must show the plain icon; coming back and clicking then
        // removes the row, so both icon and click act on the page shown.
        swipeTo(details, item -> !database.isFavorite(item.id));
        assertEquals(R.drawable.fav_round, favIcon(details));
        swipeTo(details, item -> item.id.equals(id));
        shadowOf(details).clickMenuItem(R.id.menu_favourite);
        assertFalse(database.isFavorite(id));
        assertEquals(R.drawable.fav_round, favIcon(details));
    }

    @Test
    public void statsRefreshShowsTheServerCountsAndWritesThemToTheStoredRows() {
        WallPaperDetailsActivity details = openDetails();
        TextView downloads = details.findViewById(R.id.tv_wall_details_downloads);
        // Empty downloads text means the stats fetch hasn't filled the page yet.
        waitFor(() -> downloads.getText().length() > 0);
        WallpaperItem2 item = current(details);
        // The page's views come back one higher than at the tap: 12 at the tap means 13 now.
        assertEquals(String.valueOf(viewsAtTap + 1), item.views);
        assertEquals(item.totalDownload, downloads.getText().toString());
        assertEquals(item.tags, ((TextView) details.findViewById(R.id.tv_wall_details_tags)).getText().toString());
        // Within 0.5: a rateAvg of 3.7 passes with the bar at 3.5 or 4.0.
        assertEquals(Float.parseFloat(item.rateAvg), details.ratingBar.getRating(), 0.5f);
        List<String> stored = new ArrayList<>();
        // Exactly one stored latest row must carry this id, with the page's views and downloads,
        // so the refresh updated the row rather than adding a second.
        for (WallpaperItem2 row : new WallpaperDatabase(details).getWallpapers("latest", "")) {
            if (row.id.equals(item.id)) stored.add(row.views + "/" + row.totalDownload);
        }
        assertEquals(List.of(item.views + "/" + item.totalDownload), stored);

        // a stats fetch that fails leaves the next page's figures as they were
        ApiServer.failNext(1);
        // The swipe starts the next page's stats fetch, which takes the one queued failure.
        swipeTo(details, other -> other != item);
        String downloadsBefore = current(details).totalDownload;
        // finishTasks lets the failed fetch finish and idle then runs what it posted, so the check
        // sees the failure's outcome rather than a fetch still pending.
        finishTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(downloadsBefore, current(details).totalDownload);
    }

    /** Download adds the image to the media store and counts it on the server; share offers it; set puts it on the home screen. */
    @Test
    public void imageActionsSaveShareAndSetTheImage() throws Exception {
        WallPaperDetailsActivity details = openDetails();
        TextView downloads = details.findViewById(R.id.tv_wall_details_downloads);
        waitFor(() -> downloads.getText().length() > 0);
        // The server's download count before the click, read once the stats have filled it.
        int before = Integer.parseInt(downloads.getText().toString());
        int rows = images(details);

        shadowOf(details).clickMenuItem(R.id.menu_download);
        // Waits for any change, then requires exactly one more, so a double count or a reset
        // fails.
        waitFor(() -> !downloads.getText().toString().equals(String.valueOf(before)));
        assertEquals(String.valueOf(before + 1), downloads.getText().toString());
        // The download also inserts exactly one media store image.
        assertEquals(rows + 1, images(details));
        waitFor(() -> describe(details).contains("Image Saved Successful"));

        // an app that takes shared images, as a device has
        android.content.ComponentName target = new android.content.ComponentName("com.example.viewer", "com.example.viewer.Share");
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(details.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(details.getPackageManager()).addIntentFilterForActivity(target, images);
        shadowOf(details).clickMenuItem(R.id.menu_share);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT; its stream is a content URI, the
        // form FileProvider hands out, not a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        WallpaperManager manager = WallpaperManager.getInstance(details);
        shadowOf(details).clickMenuItem(R.id.menu_setwall);
        // Setting is done once the shadow WallpaperManager holds a bitmap for the home screen
        // (FLAG_SYSTEM); the wallpaper_set message follows.
        waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        waitFor(() -> describe(details).contains(details.getString(R.string.wallpaper_set)));

        // a later download that fails saves nothing and is not taken for the earlier image
        int saved = images(details);
        String shown = current(details).id;
        // An unlocked page with another id, so the failing download can't be matched with the
        // image just saved.
        swipeTo(details, item -> item.vip == 0 && !item.id.equals(shown));
        WallpaperItem2 w = current(details);
        // Replaces the page's item with a copy whose image URL is img/missing.jpg on the current
        // base URL, keeping the other fields and vip 0, so the download request fails.
        AppConfig.detailWallpapers.set(details.viewPager.getCurrentItem(), new WallpaperItem2(w.id, w.catId, w.catName,
                AppConfig.BASE_URL + "img/missing.jpg", w.thumbUrl, w.views, w.ratingCount, w.rateAvg, w.totalDownload, w.tags, 0));
        shadowOf(details).clickMenuItem(R.id.menu_download);
        // The error text must appear and the media store count stay as it was.
        waitFor(() -> describe(details).contains("ERRS1"));
        assertEquals(saved, images(details));
    }

    @Test
    public void ratingDialogSubmitsAndThenShowsThisDevicesRating() {
        WallPaperDetailsActivity details = openDetails();
        shadowOf(details).clickMenuItem(R.id.menu_rating);
        // The prompt fills in after the dialog is built, hence the wait.
        TextView prompt = details.ratingDialog.findViewById(R.id.tv_rate_dialog);
        waitFor(() -> prompt.getText().length() > 0);
        assertEquals(details.getString(R.string.rate_this_wall), prompt.getText().toString());
        // ratingCount before submitting; the submit must add exactly one.
        int count = Integer.parseInt(current(details).ratingCount);

        ((RatingBar) details.ratingDialog.findViewById(R.id.rating_add)).setRating(4f);
        details.ratingDialog.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> !details.ratingDialog.isShowing());
        waitFor(() -> describe(details).contains("Thanks for your rating"));
        assertEquals(String.valueOf(count + 1), current(details).ratingCount);
        // The item had no ratings before this device's, so the server's new average is this one.
        assertEquals(4f, details.ratingBar.getRating(), 0f);

        // Reopening must show recent_rating with this device's earlier four stars, not the
        // first-time prompt.
        shadowOf(details).clickMenuItem(R.id.menu_rating);
        TextView again = details.ratingDialog.findViewById(R.id.tv_rate_dialog);
        waitFor(() -> again.getText().length() > 0);
        assertEquals(details.getString(R.string.recent_rating), again.getText().toString());
        assertEquals(4f, ((RatingBar) details.ratingDialog.findViewById(R.id.rating_add)).getRating(), 0f);
    }

    @Test
    public void lockedItemShowsOnlyTheVipActionUntilTheRewardUnlocksIt() {
        // Set before openDetails so they are in place when the screen and its ad helper start; the
        // test then loads the rewarded ad itself and waits until AppConfig.rewardedAd is set.
        AppConfig.inBackground = false;
        AppConfig.useMaxAds = false;
        WallPaperDetailsActivity details = openDetails();
        details.helper.loadRewarded();
        waitFor(() -> AppConfig.rewardedAd != null);
        // A vip page whose id and image URL have no AdManager entry; on it only the vip action
        // shows and download is hidden.
        swipeTo(details, item -> item.vip == 1 && !app.ads.AdManager.hasEntry(item.id, item.imageUrl));
        assertTrue(menu(details).findItem(R.id.menu_vip).isVisible());
        assertFalse(menu(details).findItem(R.id.menu_download).isVisible());

        shadowOf(details).clickMenuItem(R.id.menu_vip);
        // Clicks the button in the dialog the vip action opened; once the reward is earned the
        // menu shows download again and hides vip.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_button).performClick();
        waitFor(() -> menu(details).findItem(R.id.menu_download).isVisible());
        assertFalse(menu(details).findItem(R.id.menu_vip).isVisible());
    }

    @Test
    public void upClosesTheScreenAfterTheAdStep() {
        // With navigation ads off, the ad step passes straight through and the up click must
        // finish the screen at once.
        AppConfig.navigationAdEnabled = false;
        WallPaperDetailsActivity details = openDetails();
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
