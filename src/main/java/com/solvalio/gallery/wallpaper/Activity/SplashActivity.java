/*
 * Runs app startup and then hands off to the next screen. onCreate sets up Fresco and an AdManager
 * whose action callback opens MainActivity, or WallpaperByCatActivity when a category id was
 * passed. It loads "ld_home" into AppConfig and, if the network is up, records app and device
 * details and picks a primary and a backup server. It then starts AppConfigTask with a
 * SplashCallback. The static helpers checkUpdateAndConsent and initializeSdks take the activity
 * and work on AppConfig's shared static fields. checkUpdateAndConsent ends either in the update
 * screen, a consent request or proceedToApp, which shows the open ad. The activity also observes
 * the process lifecycle so that AppConfig.inBackground follows the whole app.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.MobileAds;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.image.FrescoInitializer;
import app.ads.ConsentFormManager;
import app.ads.ConsentUpdateListener;
import app.ads.WallpaperDatabase;
import app.listeners.AdsInitListener;
import app.listeners.SplashCallback;
import app.listeners.SplashFinishListener;
import app.task.AppConfigTask;
import app.callbacks.StateListener;
import callbacks.ItemActionListener;

public class SplashActivity extends AppCompatActivity implements LifecycleObserver {

    /**
     * Passed as the first argument of showAdThenAction in proceedToApp.
     */
    public static final int startupIndex = 0;
    public AppConfigTask configLoader;
    public AdManager adHelper;
    public WallpaperDatabase storage;
    /**
     * Set by checkUpdateAndConsent just before it opens ActivityUpdated; onAction checks it so
     * that the main screens are not opened as well.
     */
    public boolean updateRequired = false;
    /**
     * "0" means no category, and MainActivity is opened; proceedToApp replaces it with the "cid"
     * extra when the launch intent has one.
     */
    public String categoryId = "0";
    public String categoryName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GIF views of the later screens need Fresco set up first.
        FrescoInitializer.initialize(this);

        setContentView(R.layout.activity_splash_jpg);

        storage = new WallpaperDatabase(SplashActivity.this);
        adHelper = new AdManager(this, new ItemActionListener() {
            @Override
            public void onAction(int actionId, String dataValue) {
                if (!updateRequired) {
                    Intent navigateIntent;
                    // For example, with a "cid" extra of "5", WallpaperByCatActivity opens and
                    // receives both "cid" and "cname".
                    if (categoryId.equals("0")) {
                        navigateIntent = new Intent(SplashActivity.this, MainActivity.class);
                    } else {
                        navigateIntent = new Intent(SplashActivity.this, WallpaperByCatActivity.class);
                        navigateIntent.putExtra("cid", categoryId);
                        navigateIntent.putExtra("cname", categoryName);
                    }
                    startActivity(navigateIntent);
                    // Finishing removes the splash from the back stack, so back does not return to
                    // it.
                    finish();
                }
            }

            @Override
            public void onStart() {
                // isInMultiWindowMode exists only from API 24, so older devices return first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
                SplashActivity.this.isInMultiWindowMode();
            }
        }, new StateListener(this));

        // useMaxAds is also set from the flag string in initializeSdks; here it has whatever value
        // AppConfig holds when onCreate runs.
        if (!AppConfig.useMaxAds) {
            adHelper.loadInterstitial();
        }
        // Registering with ProcessLifecycleOwner makes the ON_START and ON_STOP methods below
        // follow the whole app, not just this activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
        // SettingActivity's home label reads this value, which is loaded only here.
        AppConfig.startOnHome = prefs.getBoolean("ld_home", true);

        if (adHelper.isNetworkAvailable()) {
            try {
                // If the lookup throws, the fields after it in the try block keep their earlier
                // values.
                AppConfig.appVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                AppConfig.packageName = this.getApplicationContext().getPackageName();
                AppConfig.appVersionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                AppConfig.sdkInt = Build.VERSION.SDK_INT;
                AppConfig.networkCountryIso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            LinearLayout versionLayout = findViewById(R.id.Ver);
            versionLayout.setVisibility(View.GONE);

            // Randomly choose which of the two servers is used as the primary one
            boolean firstRoute = adHelper.randomInt(0, 3) == 0;
            // Each host keeps the same letter in its tag in both branches, while the digit follows
            // its role: 1 for primary and 2 for backup.
            if (firstRoute) {
                AppConfig.BASE_URL = "https://server-one.example/";
                AppConfig.serverTag = ".1B";
                AppConfig.BACKUP_BASE_URL = "https://server-two.example/";
                AppConfig.backupServerTag = ".2H";
            } else {
                AppConfig.BASE_URL = "https://server-two.example/";
                AppConfig.serverTag = ".1H";
                AppConfig.BACKUP_BASE_URL = "https://server-one.example/";
                AppConfig.backupServerTag = ".2B";
            }

            // The fetched config arrives through SplashCallback; nothing further happens in this
            // class until one of the static helpers is called.
            new AppConfigTask(new SplashCallback(this)).execute();
        } else {
            // Without a network no config task starts, so the splash does not move on by itself.
            adHelper.showErrorDialog(
                    "Error0: " + getString(R.string.no_internet),
                    getString(R.string.no_internet_chk)
            );
        }
    }

    public void proceedToApp() {
        // From API 21 the layout is drawn behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (getIntent().hasExtra("cid")) {
            categoryId = getIntent().getStringExtra("cid");
            categoryName = getIntent().getStringExtra("cname");
        }
        adHelper.computeLayoutSizes();
        // The open ad is shown only when AppConfig.openAdEnabled is set; navigation itself is in
        // the ItemActionListener given to AdManager.
        adHelper.showAdThenAction(startupIndex, "open", false, false, AppConfig.openAdEnabled);
    }

    /**
     * The check runs only when AppConfig.sdkInt (set to SDK_INT in onCreate) is at least
     * AppConfig.minUpdateCheckSdk and a server version is present. Letters are stripped and the dotted
     * parts compared as numbers from the left, a missing part as 0, so "1.10" is newer than
     * "1.9.1". A part left with other characters, or with no digits at all, makes parseInt throw.
     */
    public static void checkUpdateAndConsent(SplashActivity activity) {
        // Version strings are compared part by part, by their digits only
        if (AppConfig.sdkInt >= AppConfig.minUpdateCheckSdk && AppConfig.serverAppVersion != null && !AppConfig.serverAppVersion.isEmpty()) {
            // For example, an app version "1.2b" becomes ["1","2"] and a server version "1.2.1"
            // becomes ["1","2","1"]; the third part compares 0 with 1, so order becomes negative.
            String[] currentVer = AppConfig.appVersionName.replaceAll("[a-zA-Z]", "").split("\\.");
            String[] serverVer = AppConfig.serverAppVersion.replaceAll("[a-zA-Z]", "").split("\\.");
            int order = 0;
            for (int i = 0; order == 0 && i < Math.max(currentVer.length, serverVer.length); i++) {
                order = Integer.compare(i < currentVer.length ? Integer.parseInt(currentVer[i]) : 0,
                        i < serverVer.length ? Integer.parseInt(serverVer[i]) : 0);
            }
            // A negative order means the server version is newer; equal or older versions go on to
            // the consent step.
            if (order < 0) {
                activity.updateRequired = true;
                activity.startActivity(new Intent(activity.getBaseContext(), ActivityUpdated.class));
                activity.finish();
                // Returning here skips the consent request, so the splash never calls
                // proceedToApp.
                return;
            }
        }
        // Consent is asked for unless a debug geography places the device outside the EEA; the
        // update then tells whether the location needs the form.
        if (ConsentInformation.getInstance(activity.adHelper.context).getDebugGeography() != DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA) {
            // The form helper gets its own AdManager, and ConsentUpdateListener passes the update
            // result to it; SplashFinishListener receives the activity for the step after the
            // form.
            ConsentFormManager formHelper = new ConsentFormManager(activity, new SplashFinishListener(activity));
            formHelper.adManager = new AdManager(activity);
            ConsentInformation.getInstance(activity).requestConsentInfoUpdate(
                    new String[]{"pub-0000000000000000"},
                    new ConsentUpdateListener(formHelper)
            );
        } else {
            // With the debug geography set outside the EEA, no consent update is requested and the
            // app proceeds at once.
            activity.proceedToApp();
        }
    }

    public static void initializeSdks(SplashActivity activity) {

        MobileAds.initialize(activity, new AdsInitListener());

        AdColony.configure(activity,
                AppConfig.PARTNER_APP_ID,
                AppConfig.PARTNER_ZONE_ID,
                AppConfig.PARTNER_ZONE_ID_2,
                "YOUR_ADCOLONY_ZONE_ID");

        // The constant is the receiver of equals, so a null CONSENT_STATUS counts as personalized
        // and sends "1".
        if (("NON_PERSONALIZED").equals(AppConfig.CONSENT_STATUS)) {
            activity.adHelper.setGdprConsent("0");
        } else {
            activity.adHelper.setGdprConsent("1");
        }

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity);

        // Each position of the flag string switches one ad feature
        for (int index = 0; index < AppConfig.featureFlags.length(); index++) {
            switch (index) {
                case 0:
                    AppConfig.openAdEnabled = AppConfig.featureFlags.charAt(0) == '1';
                    break;
                case 1:
                    AppConfig.listAdEnabled = AppConfig.featureFlags.charAt(1) == '1';
                    break;
                case 2:
                    AppConfig.navigationAdEnabled = AppConfig.featureFlags.charAt(2) == '1';
                    break;
                case 3:
                    AppConfig.useMaxAds = AppConfig.featureFlags.charAt(3) == '1';
                    break;
                case 4:
                    AppConfig.maxFallbackEnabled = AppConfig.featureFlags.charAt(4) == '1';
                    break;
                case 5:
                    // A non-digit at position 5 makes parseInt throw a NumberFormatException.
                    AppConfig.exitDialogMode = Integer.parseInt(String.valueOf(AppConfig.featureFlags.charAt(5)));
                    // exitAdsEnabled is only ever set to true here; a mode of 0 leaves its
                    // previous value.
                    if (AppConfig.exitDialogMode > 0) AppConfig.exitAdsEnabled = true;
                    break;
            }
        }
    }

    public void setLandscapeLayout(boolean isLandscape) {
        RelativeLayout mainLayout = findViewById(R.id.RelativeLayout1);
        LinearLayout galleryLayout = findViewById(R.id.gifView);
        int visibility = View.VISIBLE;

        // In landscape the banner background replaces the gif view. Going back to portrait shows
        // the view again but keeps that background.
        if (isLandscape) {
            mainLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
            visibility = View.GONE;
        }
        galleryLayout.setVisibility(visibility);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setLandscapeLayout(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // AppConfig.inBackground is shared with other code and is set on the process-wide stop
        // event.
        AppConfig.inBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        AppConfig.inBackground = false;
    }
}
