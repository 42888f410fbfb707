/*
 * Drives SplashActivity through Robolectric against ApiServer and checks where the start leads:
 * the screen it opens, the config it leaves in AppConfig's static fields, the update screen for a
 * newer server version, the stored consent status and the switch to the backup host. Each test
 * launches the splash, waits until it has started an activity or shown a dialog, then builds the
 * started screen with follow() as the system would. tearDown clears the server settings the tests
 * change so none carry into the next test.
 */
package com.solvalio.gallery.wallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.describe;
import static testsupport.AppTestSupport.follow;
import static testsupport.AppTestSupport.runningApp;
import static testsupport.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import stubserver.ApiServer;

/** The app's start: SplashActivity loads its settings from the API server and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Runs startApp() and sets the device online before each test, and drains AsyncTask's serial
     * queue after it; see AppTestSupport.runningApp().
     */
    @Rule
    public final TestRule runningApp = runningApp();

    @After
    public void tearDown() {
        // null removes the app_version override set by the update test.
        ApiServer.setConfig("app_version", null);
        // 0 clears any failures a test queued that the app never used.
        ApiServer.failNext(0);
    }

    /**
     * Builds and resumes SplashActivity with the given intent, then runs the main looper until it
     * has either started another activity or shown an alert dialog, the two ways a start ends
     * here; peek leaves the intent in place, so follow() can still take it.
     */
    private static SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    /** The start as a user makes it; prints what the next screen shows (README's start command). */
    @Test
    public void startsAndOpensTheNextScreen() {
        // A plain ACTION_MAIN is the launcher start; running with -Dcid (and optionally -Dcname)
        // puts those extras on it, and the expected next screen becomes WallpaperByCatActivity
        // instead of MainActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String cid = System.getProperty("cid");
        if (cid != null) {
            intent.putExtra("cid", cid).putExtra("cname", System.getProperty("cname", ""));
        }
        SplashActivity splash = launch(intent);
        // With no app_version override the fetched config reports 1.0, the wallpaper database ends
        // up ready and exit ads are on.
        assertEquals("1.0", AppConfig.serverAppVersion);
        assertTrue(new WallpaperDatabase(splash).isReady());
        assertTrue(AppConfig.exitAdsEnabled);

        Activity next = follow(splash);
        // The list id follows the expected screen; waiting until its adapter has items shows the
        // next screen loaded its own data, not just that it opened.
        RecyclerView list = next.findViewById(cid == null ? R.id.rv_home_latest : R.id.rv_wall_by_cat);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(cid == null ? MainActivity.class : WallpaperByCatActivity.class, next.getClass());
        // Prints the screen's text for someone running the start by hand; nothing checks the
        // output.
        System.out.println(describe(next));
    }

    @Test
    public void newerServerVersionOpensTheUpdateScreenWhoseButtonOpensTheStore() {
        // versions compare part by part: 0.9.10 is older than the installed 1.0
        ApiServer.setConfig("app_version", "0.9.10");
        // 0.9.10 against 1.0: the first parts are 0 and 1, so nothing newer and MainActivity
        // opens; 2.0 against 1.0: 2 beats 1, so ActivityUpdated opens.
        assertEquals(MainActivity.class, follow(launch(new Intent(Intent.ACTION_MAIN))).getClass());
        ApiServer.setConfig("app_version", "2.0");
        ActivityUpdated update = follow(launch(new Intent(Intent.ACTION_MAIN)));
        update.findViewById(R.id.button_updated).performClick();
        // getNextStartedActivity takes the intent the update button started, which must be
        // ACTION_VIEW on the store URL.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConfig.storeAppUrl, store.getDataString());
    }

    @Test
    public void withNoDebugGeographyTheStoredConsentIsAppliedBeforeTheAppOpens() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The stored status is NON_PERSONALIZED while AppConfig starts as PERSONALIZED; the last
        // check shows the splash copied the stored one over before opening MainActivity.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED, "test");
        AppConfig.CONSENT_STATUS = "PERSONALIZED";
        assertEquals(MainActivity.class, follow(launch(new Intent(Intent.ACTION_MAIN))).getClass());
        assertEquals("NON_PERSONALIZED", AppConfig.CONSENT_STATUS);
    }

    @Test
    public void failedConfigRetriesOnTheBackupHostThenShowsTheError() {
        // One failed config request: the retry on the backup host succeeds and BASE_URL is left
        // pointing at it.
        ApiServer.failNext(1);
        assertEquals(MainActivity.class, follow(launch(new Intent(Intent.ACTION_MAIN))).getClass());
        assertEquals(AppConfig.BACKUP_BASE_URL, AppConfig.BASE_URL);
        // the opened screen's own requests (AsyncTask's serial queue) go first, so the failures are the splash's
        java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
        // A task on the serial executor runs only after every task queued before it, so once the
        // latch opens the main screen's requests are done and can't take the failures queued next.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        waitFor(() -> queued.getCount() == 0);

        // Two failures cover the first request and its retry, so this start ends on an alert
        // dialog whose title begins with ERR01.
        ApiServer.failNext(2);
        launch(new Intent(Intent.ACTION_MAIN));
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("ERR01"));
    }
}
