package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.setOnline;
import static testsupport.AppTestSupport.startApp;
import static testsupport.AppTestSupport.waitFor;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.fragment.WallpaperFragment2;
import rewards.WallpaperItem2;

/** The wallpaper details screen (WallPaperDetailsActivity) and its menu actions. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailsTest {

    @Before
    public void setUp() {
        startApp();
        setOnline(true);
        // Robolectric has no media store provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** The device's media store as far as insertImage and the DATA query use it: each image is a file in Pictures. */
    public static final class MediaStoreStandIn extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The new row's file; its streams are handed out through Robolectric's resolver, whose descriptors can't close on JDK 17. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".jpg");
            files.add(file);
            Uri row = ContentUris.withAppendedId(uri, files.size() - 1);
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(row, () -> open(() -> new FileOutputStream(file)));
            resolver.registerInputStreamSupplier(row, () -> open(() -> new FileInputStream(file)));
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{files.get((int) ContentUris.parseId(uri)).getAbsolutePath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return files.get((int) ContentUris.parseId(uri)).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    private static <T> T open(java.util.concurrent.Callable<T> stream) {
        try {
            return stream.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the Latest tab and taps its first unlocked wallpaper, as a user does; keeps its views count at the tap. */
    private static WallPaperDetailsActivity openDetails() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        WallpaperFragment2 tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperFragment2 && f.getArguments().getInt("pos") == 0) tab = (WallpaperFragment2) f;
        }
        WallpaperFragment2 latest = tab;
        waitFor(() -> !latest.wallpapers.isEmpty());
        int pos = 0;
        while (latest.wallpapers.get(pos).vip == 1) pos++;
        viewsAtTap = Integer.parseInt(latest.wallpapers.get(pos).views);
        latest.wallRecycler.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_wall).performClick();
        WallPaperDetailsActivity details = follow(activity);
        waitFor(() -> menu(details).findItem(R.id.menu_favourite) != null);
        return details;
    }

    private static int viewsAtTap;

    private static Menu menu(WallPaperDetailsActivity details) {
        return ((Toolbar) details.findViewById(R.id.toolbar_wall_details)).getMenu();
    }

    private static WallpaperItem2 current(WallPaperDetailsActivity details) {
        return AppConfig.categoryList.get(details.viewPager.getCurrentItem());
    }

    private static int favIcon(WallPaperDetailsActivity details) {
        return shadowOf(menu(details).findItem(R.id.menu_favourite).getIcon()).getCreatedFromResId();
    }

    /** The page the pager shows after a swipe to the first item the predicate picks. */
    private static void swipeTo(WallPaperDetailsActivity details, java.util.function.Predicate<WallpaperItem2> pick) {
        for (int i = 0; i < AppConfig.categoryList.size(); i++) {
            if (pick.test(AppConfig.categoryList.get(i))) {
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
        assertEquals(database.isFavorite(id) ? R.drawable.fav_round_hover : R.drawable.fav_round, favIcon(details));
        if (database.isFavorite(id)) shadowOf(details).clickMenuItem(R.id.menu_favourite);

        shadowOf(details).clickMenuItem(R.id.menu_favourite);
        assertTrue(database.isFavorite(id));
        assertEquals(R.drawable.fav_round_hover, favIcon(details));
        waitFor(() -> describe(details).contains(details.getString(R.string.added_to_fav)));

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
        waitFor(() -> downloads.getText().length() > 0);
        WallpaperItem2 item = current(details);
        assertEquals(String.valueOf(viewsAtTap + 1), item.views);
        assertEquals(item.totalDownload, downloads.getText().toString());
        assertEquals(item.tags, ((TextView) details.findViewById(R.id.tv_wall_details_tags)).getText().toString());
        assertEquals(Float.parseFloat(item.rateAvg), details.ratingBar.getRating(), 0.5f);
        List<String> stored = new ArrayList<>();
        for (WallpaperItem2 row : new WallpaperDatabase(details).getWallpapers("latest", "")) {
            if (row.id.equals(item.id)) stored.add(row.views + "/" + row.totalDownload);
        }
        assertEquals(List.of(item.views + "/" + item.totalDownload), stored);
    }

    /** Download saves the image in Pictures and counts it on the server; share offers it; set puts it on the home screen. */
    @Test
    public void imageActionsSaveShareAndSetTheImage() {
        WallPaperDetailsActivity details = openDetails();
        TextView downloads = details.findViewById(R.id.tv_wall_details_downloads);
        waitFor(() -> downloads.getText().length() > 0);
        int before = Integer.parseInt(downloads.getText().toString());
        String name = Uri.parse(current(details).imageUrl).getLastPathSegment().replace(".png", ".jpg");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        saved.delete();

        shadowOf(details).clickMenuItem(R.id.menu_download);
        waitFor(() -> !downloads.getText().toString().equals(String.valueOf(before)));
        assertEquals(String.valueOf(before + 1), downloads.getText().toString());
        assertTrue(saved.length() > 0);
        waitFor(() -> describe(details).contains("Image Saved Successful"));

        shadowOf(details).clickMenuItem(R.id.menu_share);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        WallpaperManager manager = WallpaperManager.getInstance(details);
        shadowOf(details).clickMenuItem(R.id.menu_setwall);
        waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        waitFor(() -> describe(details).contains(details.getString(R.string.wallpaper_set)));
    }

    @Test
    public void ratingDialogSubmitsAndThenShowsThisDevicesRating() {
        WallPaperDetailsActivity details = openDetails();
        shadowOf(details).clickMenuItem(R.id.menu_rating);
        TextView prompt = details.ratingDialog.findViewById(R.id.tv_rate_dialog);
        waitFor(() -> prompt.getText().length() > 0);
        assertEquals(details.getString(R.string.rate_this_wall), prompt.getText().toString());
        int count = Integer.parseInt(current(details).ratingCount);

        ((RatingBar) details.ratingDialog.findViewById(R.id.rating_add)).setRating(4f);
        details.ratingDialog.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> !details.ratingDialog.isShowing());
        waitFor(() -> describe(details).contains("Thanks for your rating"));
        assertEquals(String.valueOf(count + 1), current(details).ratingCount);
        // The item had no ratings before this device's, so the server's new average is this one.
        assertEquals(4f, details.ratingBar.getRating(), 0f);

        shadowOf(details).clickMenuItem(R.id.menu_rating);
        TextView again = details.ratingDialog.findViewById(R.id.tv_rate_dialog);
        waitFor(() -> again.getText().length() > 0);
        assertEquals(details.getString(R.string.recent_rating), again.getText().toString());
        assertEquals(4f, ((RatingBar) details.ratingDialog.findViewById(R.id.rating_add)).getRating(), 0f);
    }

    @Test
    public void lockedItemShowsOnlyTheVipActionUntilTheRewardUnlocksIt() {
        AppConfig.isPremium = false;
        AppConfig.isSoundOn = false;
        WallPaperDetailsActivity details = openDetails();
        details.helper.loadRewarded();
        waitFor(() -> AppConfig.rewardedAd != null);
        swipeTo(details, item -> item.vip == 1 && !app.ads.AdManager.hasEntry(item.id, item.imageUrl));
        assertTrue(menu(details).findItem(R.id.menu_vip).isVisible());
        assertFalse(menu(details).findItem(R.id.menu_download).isVisible());

        shadowOf(details).clickMenuItem(R.id.menu_vip);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_button).performClick();
        waitFor(() -> menu(details).findItem(R.id.menu_download).isVisible());
        assertFalse(menu(details).findItem(R.id.menu_vip).isVisible());
    }

    @Test
    public void upClosesTheScreenAfterTheAdStep() {
        AppConfig.isLoggedIn = false;
        WallPaperDetailsActivity details = openDetails();
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
