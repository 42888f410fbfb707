/*
 * Tests GIFsDetailsActivity and the live GIF wallpaper engine against the test server, with native
 * graphics. openDetails loads the latest GIFs through GifListTask, copies them into
 * AppConfig.detailGifs and opens the details screen at a position. The menu items then drive
 * download, share, set as wallpaper, favourite, the VIP unlock and rating. drawFrame runs a
 * GifEngine through its surface lifecycle onto a bitmap, so the tests can read the pixels it drew.
 * The shadow Movie decodes GIFs for that engine, and setUp gives each run its own device id.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.waitFor;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.RatingBar;

import com.solvalio.Wallpaper4K.Utils.SetGIFAsWallpaperService;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.task.GifListTask;
import callbacks.GifListListener;
import rewards.GifItem;

/** GIF details: download and share, the live GIF wallpaper and its engine, favourite, rating. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GifDetailsTest.ShadowGifMovie.class)
public class GifDetailsTest {

    @Rule
    public final TestRule runningApp = runningApp();
    /**
     * The ARGB colour expected in the pixels of the pink test GIF.
     */
    private static final int PINK = 0xffec407a;

    /**
     * Robolectric's graphics decode GIFs (BitmapFactory) but leave android.graphics.Movie without a
     * decoder: this stands in for the platform's Movie only, decoding through BitmapFactory, timing
     * frames by the GIF's delays and drawing the current frame through the given Canvas.
     */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        /**
         * frame holds the image BitmapFactory decodes from the bytes, and duration holds the sum
         * of the GIF's frame delays in milliseconds.
         */
        private Bitmap frame;
        private int duration;

        @Implementation
        protected static Movie decodeStream(InputStream in) throws IOException {
            // The whole stream is read into memory, because it is decoded once as a bitmap and
            // then scanned again for delays.
            byte[] gif = in.readAllBytes();
            // A real Movie is built through its long constructor, so Shadow.extract can hand back
            // the shadow that carries this state.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ShadowGifMovie shadow = org.robolectric.shadow.api.Shadow.extract(movie);
            shadow.frame = BitmapFactory.decodeByteArray(gif, 0, gif.length);
            // The scan finds GIF graphic control extension blocks (introducer 0x21, label 0xf9,
            // block size 4) and reads each delay as the little-endian 16-bit value at offsets 4
            // and 5, in hundredths of a second. For example, bytes 0x0a 0x00 add 10 * 10 = 100 ms.
            // The i + 5 bound keeps every read inside the array.
            for (int i = 0; i + 5 < gif.length; i++) {
                if ((gif[i] & 0xff) == 0x21 && (gif[i + 1] & 0xff) == 0xf9 && gif[i + 2] == 4) {
                    shadow.duration += ((gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8) * 10;
                }
            }
            // Bytes that BitmapFactory cannot decode give null, so the caller sees an undecodable
            // file as no movie.
            return shadow.frame == null ? null : movie;
        }

        /**
         * The shadow holds no native memory, so its destructor has nothing to free.
         */
        @Implementation
        protected static void nativeDestructor(long nativeMovie) {
        }

        @Implementation
        protected int width() {
            return frame.getWidth();
        }

        @Implementation
        protected int height() {
            return frame.getHeight();
        }

        @Implementation
        protected int duration() {
            return duration;
        }

        /**
         * setTime always reports success, and the single frame is drawn whatever the time.
         */
        @Implementation
        protected boolean setTime(int time) {
            return true;
        }

        /**
         * The frame is drawn at x, y under the canvas's current transform, so any scale and
         * translation the engine set on the canvas apply to it.
         */
        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            canvas.drawBitmap(frame, x, y, null);
        }
    }

    @Before
    public void setUp() {
        // MAX ads are on for most tests here; the VIP test turns them off.
        AppConfig.useMaxAds = true;
        // a device of its own, so the server's ratings from other runs don't count as this one's
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "gif-details-" + System.nanoTime());
    }

    /** The latest GIFs from the server (4, 3, 2 (VIP), 1) in the details screen at pos. */
    private static GIFsDetailsActivity openDetails(int pos) {
        ArrayList<GifItem> latest = new ArrayList<>();
        // The listener only keeps the items it is given, and the wait below ends once any have
        // arrived.
        new GifListTask(new GifListListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(boolean success, ArrayList<GifItem> items) {
                latest.addAll(items);
            }
        }).execute(AppConfig.BASE_URL + AppConfig.LATEST_GIF_URL);
        waitFor(() -> !latest.isEmpty());
        // detailGifs is static, so it is cleared before the fresh list is added; the details
        // screen takes its item from it at pos.
        AppConfig.detailGifs.clear();
        AppConfig.detailGifs.addAll(latest);
        GIFsDetailsActivity details = Robolectric.buildActivity(GIFsDetailsActivity.class,
                new Intent().putExtra("pos", pos)).setup().get();
        // The tests need both the menu and the downloads counter, so both must be ready before
        // returning.
        waitFor(() -> details.menu != null && details.downloadsText.getText().length() > 0);
        return details;
    }

    /** What the engine shows on a width x height surface after its first frame. */
    private static Bitmap drawFrame(SetGIFAsWallpaperService.GifEngine engine, int width, int height) {
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every canvas this holder hands out draws into the screen bitmap, so whatever the engine
        // draws ends up there; unlockCanvasAndPost has nothing to post.
        SurfaceHolder surface = new SurfaceHolder() {
            public void addCallback(Callback callback) {}
            public void removeCallback(Callback callback) {}
            public boolean isCreating() { return false; }
            public void setType(int type) {}
            public void setFixedSize(int w, int h) {}
            public void setSizeFromLayout() {}
            public void setFormat(int format) {}
            public void setKeepScreenOn(boolean screenOn) {}
            public Canvas lockCanvas() { return new Canvas(screen); }
            public Canvas lockCanvas(Rect dirty) { return new Canvas(screen); }
            public void unlockCanvasAndPost(Canvas canvas) {}
            public Rect getSurfaceFrame() { return new Rect(0, 0, width, height); }
            public Surface getSurface() { return null; }
        };
        // The callbacks come in the order the system gives them: create, surface created, size,
        // then visible.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, 0, width, height);
        engine.onVisibilityChanged(true);
        // One main-looper task is run and taken as the first frame, and then the engine is made
        // invisible again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        engine.onVisibilityChanged(false);
        return screen;
    }

    private static SetGIFAsWallpaperService.GifEngine newEngine() {
        return (SetGIFAsWallpaperService.GifEngine) Robolectric.setupService(SetGIFAsWallpaperService.class).onCreateEngine();
    }

    @Test
    public void downloadSavesTheGifAndCountsItThenShareOffersTheSavedFile() throws Exception {
        GIFsDetailsActivity details = openDetails(0);
        String downloads = details.downloadsText.getText().toString();

        shadowOf(details).clickMenuItem(R.id.menu_download);
        // The saved file is expected in a subfolder of Pictures, under the GIF's own name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SampleStudio_Gifs/pink.gif");
        waitFor(() -> !details.downloadsText.getText().toString().equals(downloads));
        // Byte equality with the server's file shows the GIF was saved as downloaded, not
        // re-encoded.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/img/pink.gif").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(String.valueOf(Integer.parseInt(downloads) + 1), details.downloadsText.getText().toString());

        shadowOf(details).clickMenuItem(R.id.menu_share);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share offers the saved file through the app's FileProvider authority, with read access
        // granted.
        assertEquals(androidx.core.content.FileProvider.getUriForFile(details, details.getPackageName() + ".fileprovider", saved),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void setAsLiveWallpaperStoresTheGifForTheEngineWhichDrawsItCoveringTheScreen() {
        GIFsDetailsActivity details = openDetails(0);
        shadowOf(details).clickMenuItem(R.id.menu_setwall);
        // Glide reports the download on its own thread, which opens the chooser, then stores the path
        SharedPreferences stored = details.getSharedPreferences("status_app", 0);
        waitFor(() -> stored.getString("gif_name", null) != null);
        // By the time the name is stored the chooser has already started, so it can be read
        // without a wait of its own.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(details, SetGIFAsWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals("pink.gif", stored.getString("gif_name", null));
        assertTrue(new File(stored.getString("path", null), "pink.gif").exists());

        // the wallpaper runs later in a fresh process: only the stored path is left
        AppConfig.gifFolder = "";
        AppConfig.gifFileName = "";
        SetGIFAsWallpaperService.GifEngine engine = newEngine();
        Bitmap screen = drawFrame(engine, 40, 80);
        // the 60x60 GIF is scaled by 80/60 to cover the 40x80 surface, centred
        assertEquals(80 / 60f, engine.scale, 0.001f);
        // offsetX is in the GIF's unscaled units: (40 / (80/60) - 60) / 2 = (30 - 60) / 2 = -15.
        // After scaling this is -20 screen pixels, half of the 40 by which the 80-wide image
        // overhangs the surface.
        assertEquals(-15f, engine.offsetX, 0.001f);
        // Opposite corners both pink show that the scaled GIF leaves no uncovered edge.
        assertEquals(PINK, screen.getPixel(0, 0));
        assertEquals(PINK, screen.getPixel(39, 79));
    }

    @Test
    public void withNoStoredGifTheEngineDrawsTheBundledDefault() {
        // An empty folder and name mean no stored GIF, so the engine draws its bundled GIF, whose
        // corner colour is the value asserted below.
        AppConfig.gifFolder = "";
        AppConfig.gifFileName = "";
        Bitmap screen = drawFrame(newEngine(), 8, 8);
        assertEquals(0xffff0000, screen.getPixel(0, 0));
    }

    @Test
    public void theEngineDrawsAStillGifAndLeavesAnUndecodableFileBlank() throws IOException {
        AppConfig.gifFolder = new File("stubs/server/img").getAbsolutePath();
        AppConfig.gifFileName = "gray.gif";
        // A still GIF is drawn as well: the engine's corner pixel must match BitmapFactory's
        // decode of the same file.
        assertEquals(BitmapFactory.decodeFile("stubs/server/img/gray.gif").getPixel(0, 0), drawFrame(newEngine(), 8, 8).getPixel(0, 0));

        File broken = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "broken.gif");
        Files.write(broken.toPath(), "not a gif".getBytes());
        AppConfig.gifFolder = broken.getParent();
        AppConfig.gifFileName = broken.getName();
        // Text bytes fail to decode, so the shadow returns no movie and the engine leaves the
        // bitmap at its initial 0.
        assertEquals(0, drawFrame(newEngine(), 8, 8).getPixel(0, 0));
    }

    @Test
    public void favouriteTogglesTheGifRowAndIconThenBackLeaves() {
        // Position 1 is the GIF with id 3; each click flips both its favourite row and the menu
        // icon resource.
        GIFsDetailsActivity details = openDetails(1);
        WallpaperDatabase db = new WallpaperDatabase(details);
        shadowOf(details).clickMenuItem(R.id.menu_favourite);
        assertTrue(db.isFavorite("3"));
        assertEquals("3", db.getGifs().get(0).id);
        assertEquals(R.drawable.fav_round_hover, shadowOf(details.menu.findItem(R.id.menu_favourite).getIcon()).getCreatedFromResId());
        shadowOf(details).clickMenuItem(R.id.menu_favourite);
        assertFalse(db.isFavorite("3"));
        assertEquals(R.drawable.fav_round, shadowOf(details.menu.findItem(R.id.menu_favourite).getIcon()).getCreatedFromResId());

        // Back after the toggles finishes the screen.
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void lockedGifShowsOnlyTheVipActionUntilTheRewardUnlocksIt() {
        // These flags are set before the screen opens, since the rewarded flow reads them.
        AppConfig.inBackground = false;
        AppConfig.useMaxAds = false;
        GIFsDetailsActivity details = openDetails(2);
        details.utils.loadRewarded();
        waitFor(() -> AppConfig.rewardedAd != null);
        // While the GIF is locked only menu_vip is visible, and download stays hidden until the
        // reward.
        assertTrue(details.menu.findItem(R.id.menu_vip).isVisible());
        assertFalse(details.menu.findItem(R.id.menu_download).isVisible());

        shadowOf(details).clickMenuItem(R.id.menu_vip);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_button).performClick();
        // The unlock swaps the menus: download shows and VIP hides.
        waitFor(() -> details.menu.findItem(R.id.menu_download).isVisible());
        assertFalse(details.menu.findItem(R.id.menu_vip).isVisible());
    }

    @Test
    public void ratingSubmitSendsTheStarsAndShowsTheNewAverage() {
        GIFsDetailsActivity details = openDetails(3);
        GifItem gif = AppConfig.detailGifs.get(3);
        // The count may be empty; it is then taken as 0 when checking that it rose by one.
        String count = gif.ratingCount;
        shadowOf(details).clickMenuItem(R.id.menu_rating);
        RatingBar stars = details.ratingDialog.findViewById(R.id.rating_add);
        waitFor(() -> details.getString(R.string.rate_this_gif).equals(
                ((android.widget.TextView) details.ratingDialog.findViewById(R.id.tv_rate_dialog)).getText().toString()));
        // The stars are set only after the dialog shows the rate_this_gif text.
        stars.setRating(2f);
        details.ratingDialog.findViewById(R.id.button_submit_rating).performClick();
        waitFor(() -> !details.ratingDialog.isShowing());
        // After submit, the item's count rises by one and its rating becomes the new average shown
        // by the screen's bar; an average that includes a 2-star vote is always below 5.
        assertEquals(String.valueOf((count.isEmpty() ? 0 : Integer.parseInt(count)) + 1), gif.ratingCount);
        assertEquals(Float.parseFloat(gif.rating), details.ratingBar.getRating(), 0.01f);
        assertTrue(Float.parseFloat(gif.rating) < 5f);
    }
}
