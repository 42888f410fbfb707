/*
 * Drives the 4K wallpaper list and its details screen against the test server. Each test starts
 * from a plain host activity and goes through AdManager.openScreen, as the app does. setUp fixes
 * the shared AppConfig flags so that every test sees the same server and ad behaviour. openList
 * and openDetails are the common path: the list loads, the item is found by title in
 * AppConfig.fourKWallpapers and tapped, and the details screen is ready once its views counter is
 * filled. The tests then press buttons and wait for counters, media store rows, intents, the
 * system wallpaper or the reward unlock.
 */
package com.solvalio.Wallpaper4K.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.waitFor;

import android.app.WallpaperManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;
import app.ads.AppConfig;
import rewards.WallpaperItem;

/** The 4K list from the server and its details screen: counters, apply, the VIP unlock. */
@RunWith(RobolectricTestRunner.class)
public class FourKWallpaperTest {

    @Rule
    public final TestRule runningApp = runningApp();

    @Before
    public void setUp() {
        // AppConfig fields are static and outlive a single test, so each is set here before a
        // screen reads it.
        AppConfig.BASE_URL = "https://server-one.example/";
        AppConfig.inBackground = false;
        AppConfig.useMaxAds = false;
        AppConfig.interstitialAdsEnabled = false;
    }

    /** Opens the list the way the app does (openScreen "act_4kwall") and waits for the server's items. */
    private static Activity4KWallpaper openList() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new AdManager(host).openScreen("act_4kwall");
        Activity4KWallpaper list = follow(host);
        // Waits until the adapter is set and at least one row is laid out, so callers can look up
        // view holders by position.
        waitFor(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getChildCount() > 0);
        return list;
    }

    private static Wallpaper4KDetailsActivity openDetails(Activity4KWallpaper list, String title) {
        // The adapter position is the item's index in AppConfig.fourKWallpapers; the loop has no
        // bound, so a title that is not in the list ends in an IndexOutOfBoundsException.
        int index = 0;
        while (!AppConfig.fourKWallpapers.get(index).title.equals(title)) index++;
        // The tap goes to the image view inside the row, not to the row itself.
        list.recyclerView.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.ivWallpaper).performClick();
        Wallpaper4KDetailsActivity details = follow(list);
        // A non-empty views counter is taken as the sign that the details have loaded.
        waitFor(() -> details.viewsText.getText().length() > 0);
        return details;
    }

    @Test
    public void listShowsTheServersItemsWithBadgesAndOpensTheTappedOne() {
        Activity4KWallpaper list = openList();
        String shown = describe(list);
        // describe gives a text form of the screen, and passing it as the message shows what was
        // on screen if the check fails.
        assertTrue(shown, shown.contains("list (3 items)") && shown.contains("Sky") && shown.contains("Night") && shown.contains("Ocean"));
        RecyclerView rv = list.recyclerView;
        // Row 1 carries the VIP badge and row 0 does not, in the order the server lists the items.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivVIP).getVisibility());
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivVIP).getVisibility());

        Wallpaper4KDetailsActivity details = openDetails(list, "Ocean");
        // Ocean is the third item, and its id and its image URL built on BASE_URL are passed to
        // the details screen.
        assertEquals("3", details.wallpaperId);
        assertEquals(AppConfig.BASE_URL + "img/blue.png", details.imageUrl);
    }

    @Test
    public void failedLoadShowsTheEmptyView() {
        // The next server request fails, so the list load ends with the empty view shown and the
        // progress bar hidden.
        stubserver.ApiServer.failNext(1);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new AdManager(host).openScreen("act_4kwall");
        Activity4KWallpaper list = follow(host);
        waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    @Test
    public void shareCountsOnTheServerAndUpdatesTheShownFigure() {
        Wallpaper4KDetailsActivity details = openDetails(openList(), "Sky");
        // The counter is read before the click, so the wait can look for exactly one more.
        int before = Integer.parseInt(details.sharesText.getText().toString());
        details.shareButton.performClick();
        waitFor(() -> details.sharesText.getText().toString().equals(String.valueOf(before + 1)));
        // The chooser may start after the counter updates, so it gets its own wait.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        android.content.Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        // another app gets the saved image as a content URI it may read
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).getScheme());
        // Without the read grant flag, the receiving app could not open the content Uri.
        assertTrue((send.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadStoresAJpegInTheMediaStoreAndCountsOnTheServer() throws Exception {
        Wallpaper4KDetailsActivity details = openDetails(openList(), "Sky");
        int before = Integer.parseInt(details.downloadsText.getText().toString());
        details.downloadButton.performClick();
        waitFor(() -> details.downloadsText.getText().toString().equals(String.valueOf(before + 1)));
        android.content.ContentResolver resolver = details.getContentResolver();
        android.net.Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Exactly one row in the external images collection means the download was written once.
        waitFor(() -> {
            try (android.database.Cursor rows = resolver.query(images, null, null, null, null)) {
                return rows.getCount() == 1;
            }
        });
        assertEquals("Download Wallpaper Successfully", ShadowToast.getTextOfLatestToast());
        try (android.database.Cursor rows = resolver.query(images, null, null, null, null)) {
            rows.moveToFirst();
            assertEquals("image/jpeg", rows.getString(rows.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.MIME_TYPE)));
            long id = rows.getLong(rows.getColumnIndexOrThrow(android.provider.BaseColumns._ID));
            try (java.io.InputStream jpeg = resolver.openInputStream(android.content.ContentUris.withAppendedId(images, id))) {
                // The first two bytes, read big-endian, must be the JPEG start marker, so the
                // stored file really is a JPEG and not only labelled as one.
                assertEquals(0xFFD8, jpeg.read() << 8 | jpeg.read());
            }
        }
    }

    @Test
    public void applyToHomeScreenSetsTheSystemWallpaper() {
        Wallpaper4KDetailsActivity details = openDetails(openList(), "Sky");
        details.applyButton.performClick();
        // Position 0 of the set dialog's list is the home screen choice.
        details.setDialog.getListView().performItemClick(null, 0, 0);
        WallpaperManager manager = WallpaperManager.getInstance(details);
        waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // The success toast is checked only after the main looper has been idled two seconds past
        // the point where the bitmap is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Wallpaper was set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedItemIsUnlockedByTheReward() {
        // The fallback is switched off for this test before the details screen opens.
        AppConfig.maxFallbackEnabled = false;
        Wallpaper4KDetailsActivity details = openDetails(openList(), "Night");
        details.adHelper.loadRewarded(); // as MainActivity does at start
        // The wait makes sure a rewarded ad is ready before Apply is pressed; until then the
        // locked item's actions stay disabled.
        waitFor(() -> AppConfig.rewardedAd != null);
        assertEquals(View.VISIBLE, details.vipBadge.getVisibility());
        assertFalse(details.downloadButton.isEnabled());
        assertFalse(details.shareButton.isEnabled());

        // On a locked item Apply shows the reward dialog; its button plays the ad, after which
        // download and share are enabled and the badge is hidden.
        details.applyButton.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        waitFor(() -> details.downloadButton.isEnabled());
        assertTrue(details.shareButton.isEnabled());
        assertEquals(View.GONE, details.vipBadge.getVisibility());
        // The unlock is kept on the shared item in AppConfig.itemList at the screen's position,
        // and the set dialog opens straight after.
        WallpaperItem night = AppConfig.itemList.get(details.position);
        assertTrue(night.unlocked);
        assertNotNull(details.setDialog);
        assertTrue(details.setDialog.isShowing());
    }
}
