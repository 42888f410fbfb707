/*
 * Walks the main screens reached from the splash: the drawer items for settings and about, the top
 * screen's GIF of the day, favourites and the exit dialog. start runs the splash and follows it to
 * MainActivity. pick opens the drawer, runs a menu item and steps the drawer's slide until the
 * drawer is closed. Many checks rest on static AppConfig fields that other screens fill, such as
 * the about data, the promo texts and the detail lists that the details screens index. So a test
 * sets such a field just before the action that reads it.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.navigation.NavigationView;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.fragment.CategoryFragment;
import app.fragment.HomeFragment;
import rewards.WallpaperItem2;

/** Drawer, settings, about, favourites and the exit dialog, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Rule
    public final TestRule runningApp = runningApp();

    /** The start as a user makes it: the splash, then the screen it opens. */
    private static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The splash starts the next screen later, so this waits for the started intent before
        // following it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** Opens the drawer and picks an item, as a tap on it does. */
    private static void pick(MainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the menu action runs with the drawer already fully open.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the item was handled, so an item that
        // nothing handles fails here.
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        for (int i = 0; i < 20; i++) { // the slide runs on draws, which the host makes none of
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll advances the drawer's scroller at each step; 20 steps of 50 ms give
            // the close a full second to finish.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerSettingsTurnsTheHomeStartOffSoTheNextStartShowsCategories() {
        MainActivity main = start();
        // The home start is on by default, so the first start shows HomeFragment.
        assertTrue(main.fragmentManager.findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        pick(main, R.id.nav_setting);
        SettingActivity settings = follow(main);
        // opening the screen records no consent the user did not give
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(settings).getConsentStatus());
        // The switch starts checked from that default, and one click turns it off for the next
        // start.
        assertTrue(settings.homeSwitch.isChecked());
        settings.homeSwitch.performClick();
        assertEquals("Turn OFF", settings.homeStatusText.getText().toString());
        // Clicking the consent switch stores NON_PERSONALIZED both in AppConfig and in the consent
        // library.
        settings.consentSwitch.performClick();
        assertEquals("NON_PERSONALIZED", AppConfig.CONSENT_STATUS);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        // the consent row opens the form, which closes with the stored status and applies it
        AppConfig.CONSENT_STATUS = "PERSONALIZED";
        settings.findViewById(R.id.ll_consent).performClick();
        // The wait covers the form closing, after which the switch shows the non-personalized
        // state.
        waitFor(() -> "NON_PERSONALIZED".equals(AppConfig.CONSENT_STATUS));
        assertFalse(settings.consentSwitch.isChecked());

        // A second start reads the stored home setting and opens CategoryFragment with the
        // categories title.
        MainActivity next = start();
        assertTrue(next.fragmentManager.findFragmentById(R.id.frame_layout) instanceof CategoryFragment);
        assertEquals(next.getString(R.string.menu_categories), next.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerAboutShowsTheAboutDataTheSplashStored() {
        MainActivity main = start();
        pick(main, R.id.nav_about);
        AboutActivity about = follow(main);
        String shown = describe(about);
        assertTrue(shown, shown.contains("Wallpapers team"));
        // The version line starts with the app version name followed by an opening bracket.
        assertTrue(shown, about.versionView.getText().toString().startsWith(AppConfig.appVersionName + " ["));
        assertEquals("Wallpapers", ((TextView) about.findViewById(R.id.textView_about_appname)).getText().toString());
        // With a mostly blank AboutInfo, a freshly built About screen hides its company layout.
        AppConfig.aboutInfo = new rewards.AboutInfo("Wallpapers", "", "<p>About</p>", "1.0", " ", "", "", "", "", "");
        AboutActivity blank = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, blank.companyLayout.getVisibility());
    }

    @Test
    public void topMainTodayGifBecomesTappableAndOpensItsDetails() {
        AppConfig.BASE_URL = "https://server-one.example/";
        Activity_TopMain top = Robolectric.buildActivity(Activity_TopMain.class).setup().get();
        // todayReady is set once today's GIFs have loaded; only then is the GIF area visible and
        // tappable.
        waitFor(() -> top.todayReady);
        assertEquals(View.VISIBLE, top.todayLayout.getVisibility());
        top.todayGifView.performClick();
        assertEquals(GIFsDetailsActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        // The tap copies today's GIFs into AppConfig.detailGifs, which is the list the details
        // screen reads.
        assertEquals(top.todayGifs.get(0).id, AppConfig.detailGifs.get(0).id);
        // With list ads off, the button starts the 4K list screen.
        AppConfig.listAdEnabled = false;
        top.wallpaperButton.performClick();
        assertEquals(com.solvalio.Wallpaper4K.Activity.Activity4KWallpaper.class.getName(),
                shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesAreListedAfterAnAddAndOpenTheirDetails() {
        ActivityController<FavouriteActivity> controller = Robolectric.buildActivity(FavouriteActivity.class).setup();
        FavouriteActivity favourites = controller.get();
        // Waiting for the empty layout to exist covers the screen's first load from the database.
        waitFor(() -> favourites.findViewById(R.id.lyt_no_item) != null);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.lyt_no_item).getVisibility());

        // The favourite is written straight to the database; pausing and resuming the screen makes
        // it show the new row.
        new WallpaperDatabase(favourites).addFavorite(new WallpaperItem2("1", "1", "Nature",
                "https://server-one.example/img/green.png", "https://server-one.example/img/green.png",
                "120", "2", "4.5", "14", "forest,green,trees", 0));
        controller.pause().resume();
        RecyclerView list = favourites.findViewById(R.id.rv_wall);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, favourites.findViewById(R.id.lyt_no_item).getVisibility());

        list.getChildAt(0).findViewById(R.id.iv_wall).performClick();
        Intent details = shadowOf(favourites).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The pos extra indexes AppConfig.detailWallpapers, which the tap fills from the
        // favourites.
        assertEquals("1", AppConfig.detailWallpapers.get(details.getIntExtra("pos", -1)).id);
    }

    @Test
    public void exitDialogShowsThePromoWhoseTapOpensItsLinkAndCloseHidesIt() {
        MainActivity main = start();
        // The promo texts come in after start, so the wait makes sure they are stored before back
        // is pressed.
        waitFor(() -> "More wallpapers".equals(AppConfig.promoTitle));
        // Mode 1 is the promo variant, and isCategoryShown is set so that back leads to the exit
        // dialog.
        AppConfig.exitDialogMode = 1;
        MainActivity.isCategoryShown = true;
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("More wallpapers", ((TextView) dialog.findViewById(R.id.text_ads_title)).getText().toString());
        assertEquals("Try our photo frames app.", ((TextView) dialog.findViewById(R.id.text_ads_body)).getText().toString());

        // The promo box starts an activity for the promo's link, bt_close hides only the ad part,
        // and button_no dismisses the dialog.
        dialog.findViewById(R.id.ads_box).performClick();
        assertEquals("https://site.example/frames/", shadowOf(main).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.bt_close).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_ads).getVisibility());
        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());

        // the banner variant puts the native ad into its placeholder
        AppConfig.exitDialogMode = 2;
        main.onBackPressed();
        android.widget.FrameLayout slot = ShadowDialog.getLatestDialog().findViewById(R.id.fl_adplaceholder);
        // The native ad arrives later, so the test waits for it to appear in the placeholder.
        waitFor(() -> slot.getChildCount() == 1);
    }
}
