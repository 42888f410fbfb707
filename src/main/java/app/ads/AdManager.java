/*
 * Wraps one Context and drives banner, native, interstitial, rewarded and app-open ads for it,
 * plus assorted UI, file and network helpers. The full-screen flows start at showAdThenAction and
 * showRewardDialog: they call callback.onStart, show a progress dialog, use a cached AdMob ad when
 * one is ready (or go straight to AppLovin MAX when AppConfig.useMaxAds is set), try MAX when
 * AppConfig.maxFallbackEnabled allows it, and report completion through callback.onAction. Cached
 * ads, counters and switches live in static AppConfig fields shared by every instance, and the
 * load methods refill the caches only when they are empty. Many methods cast context to Activity.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callbacks.StateListener;
import rewards.AdUnitEntry;
import app.task.AdConfigTask;
import callbacks.AdConfigCallback;
import callbacks.ItemActionListener;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.solvalio.Wallpaper4K.Activity.Activity4KWallpaper;
import com.solvalio.Wallpaper4K.Utils.SetGIFAsWallpaperService;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.AboutActivity;
import com.solvalio.gallery.wallpaper.Activity.Activity_Privacy;
import com.solvalio.gallery.wallpaper.Activity.FavouriteActivity;
import com.solvalio.gallery.wallpaper.Activity.GIFActivity;
import com.solvalio.gallery.wallpaper.Activity.SearchGIFActivity;
import com.solvalio.gallery.wallpaper.Activity.SettingActivity;
import com.solvalio.gallery.wallpaper.Activity.SplashActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.Random;

/**
 * Ad & utility manager — shows banner, interstitial, rewarded ads.
 * Also provides helper utilities: network check, GIF saving, share, etc.
 */
public final class AdManager {

    /* ── Callbacks ──────────────────────────────────────────────── */
    public ItemActionListener callback;
    /**
     * Only the three-argument constructor sets this; showErrorDialog closes its activity.
     */
    public StateListener stateListener;

    /**
     * Used for every view, dialog, system service and ad load here; getAdSize, computeLayoutSizes,
     * the MAX loaders and the ad show calls cast it to Activity, so those need an Activity.
     */
    public final Context context;
    /**
     * Recreated by showAdThenAction on each call and dismissed by the interstitial paths before an
     * ad appears or completion is reported.
     */
    public ProgressDialog progressDialog;
    /**
     * Created by the reward dialog's button before any rewarded path runs; showMaxRewarded and
     * those paths dismiss it.
     */
    public ProgressDialog rewardDialog;
    public AppOpenAd appOpenAd = null;

    /**
     * Leaves callback and stateListener null, so the full-screen ad flows, which call callback,
     * and showErrorDialog cannot be used from an instance built this way.
     */
    public AdManager(Context adContext) {
        context = adContext;
    }

    /**
     * Sets callback but not stateListener, so showErrorDialog still cannot be used.
     */
    public AdManager(Context adContext, ItemActionListener ad_Callback) {
        context  = adContext;
        callback = ad_Callback;
    }

    public AdManager(Context adContext, ItemActionListener ad_Callback, StateListener ad_CallState) {
        context       = adContext;
        callback      = ad_Callback;
        stateListener = ad_CallState;
    }

    // --------------------------------------------------------
    // Ad display helpers
    // --------------------------------------------------------

    public final void showBanner(FrameLayout nativeAdLayout, LinearLayout adView) {
        // An empty banner unit forces mode 0. Nothing is shown unless AppConfig.bannerAdsEnabled
        // is set. When AppConfig.useMaxAds is set, every mode uses the MAX banner instead of
        // AdMob.
        if (AppConfig.ADMOB_NATIVE_UNIT_ID.isEmpty()) AppConfig.adMode = 0;

        if (AppConfig.bannerAdsEnabled) {
            switch (AppConfig.adMode) {
                // default falls into case 0, so any mode other than 1 or 2 behaves like mode 0.
                default:
                case 0:
                    if (!AppConfig.useMaxAds) {
                        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                        // Non-personalized consent adds the "npa" = "1" extra through the AdMob
                        // adapter, which asks for non-personalized ads; any other status sends a
                        // plain request. Both branches size the banner adaptively from the screen
                        // width via getAdSize.
                        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            AdView    mAdView   = new AdView(context);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            mAdView.setAdUnitId(AppConfig.ADMOB_BANNER_UNIT_ID);
                            mAdView.setAdSize(getAdSize());
                            // The AdView is added to adView before loading, and
                            // StandardBannerListener is given this manager and both containers.
                            adView.addView(mAdView);
                            mAdView.loadAd(adRequest);
                            mAdView.setAdListener(new StandardBannerListener(this, mAdView, nativeAdLayout, adView));
                        } else {
                            AdView    mAdView   = new AdView(context);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.setAdUnitId(AppConfig.ADMOB_BANNER_UNIT_ID);
                            mAdView.setAdSize(getAdSize());
                            adView.addView(mAdView);
                            mAdView.loadAd(adRequest);
                            mAdView.setAdListener(new StandardBannerListener(this, mAdView, nativeAdLayout, adView));
                        }
                    } else {
                        // The MAX banner goes into adView; nativeAdLayout is left untouched in
                        // this case.
                        showMaxBanner(adView);
                    }
                    break;

                case 1:
                    // Mode 1 loads an AdMob native ad into nativeAdLayout; its failure path
                    // switches to the MAX banner in adView.
                    if (!AppConfig.useMaxAds) loadAdmobNative(nativeAdLayout, adView);
                    else showMaxBanner(adView);
                    break;

                case 2:
                    // Mode 2 uses the MAX banner whatever AppConfig.useMaxAds says.
                    showMaxBanner(adView);
                    break;
            }
        }
    }

    /**
     * Shows a full-screen ad for the item at position and reports completion through
     * callback.onAction. keyWord "open" loads an app-open ad handled by AppOpenLoadCallback.
     * When neither AdMob nor MAX applies, completion is reported at once. progressDialog must
     * already be set, as showAdThenAction does.
     */
    public final void showInterstitial(int position, String keyWord) {
        if (!AppConfig.useMaxAds) {
            // keyWord must not be null, since equals is called on it.
            if (keyWord.equals("open")) {
                AdRequest request = new AdRequest.Builder().build();
                // The app-open ad is requested in portrait orientation, and AppOpenLoadCallback
                // receives this manager, position and keyWord.
                AppOpenAd.load(context,
                        "YOUR_ADMOB_APP_OPEN_UNIT_ID", request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        new AppOpenLoadCallback(this, position, keyWord));
            } else {
                showInterstitialOrFallback(position, keyWord);
            }
        } else if (AppConfig.maxFallbackEnabled) {
            showMaxInterstitial(position, keyWord);
        } else {
            // With MAX selected but not allowed, no ad is tried at all and the caller resumes at
            // once.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            callback.onAction(position, keyWord);
        }
    }

    // --------------------------------------------------------
    // Snackbar
    // --------------------------------------------------------

    public static void showSnackbar(View view, String msg) {
        // Walks up the view tree from view. The first CoordinatorLayout wins at once, as does the
        // FrameLayout with the android content id; any other FrameLayout is remembered and the
        // walk goes on, so the outermost such FrameLayout is used when neither is found.
        ViewGroup parent = null;
        View      v      = view;
        while (v != null) {
            if (v instanceof CoordinatorLayout) {
                parent = (ViewGroup) v; break;
            } else if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) { parent = (ViewGroup) v; break; }
                parent = (ViewGroup) v;
            }
            if (v != null) {
                ViewParent vp = v.getParent();
                v = vp instanceof View ? (View) vp : null;
            }
        }
        // parent stays null only when no CoordinatorLayout or FrameLayout sits on the path to the
        // root.
        if (parent == null)
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");

        // The parent found above is where the Snackbar attaches; it shows briefly on the
        // toolbar's gradient.
        Snackbar snackbar = Snackbar.make(parent, msg, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundResource(R.drawable.bg_gradient_toolbar);
        snackbar.show();
    }

    // --------------------------------------------------------
    // Toast
    // --------------------------------------------------------

    public final void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    // --------------------------------------------------------
    // Screen navigation
    // --------------------------------------------------------

    public final void openScreen(String which) {
        Intent intent;
        // Unknown values, including a case mismatch such as "About", match no case and do nothing;
        // which must not be null, since a switch on a null String throws NullPointerException.
        switch (which) {
            case "shareapp":
                // The share text is the share_app string, then the quoted app name, then
                // AppConfig.storeWebUrl, each on its own line.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The flag goes on the inner send intent; the chooser wrapping it is what gets
                // started.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra("android.intent.extra.TEXT",
                        context.getResources().getString(R.string.share_app) + "\n"
                        + "\"" + context.getResources().getString(R.string.app_name) + "\"" + "\n"
                        + AppConfig.storeWebUrl);
                intent = Intent.createChooser(share, "Share link!");
                startActivitySafely(context, intent);
                break;

            case "rateapp":
                // startActivitySafely does not catch. An ActivityNotFoundException for
                // AppConfig.storeAppUrl reaches the catch below, which tries
                // AppConfig.storeWebUrl. A failure there propagates.
                try {
                    startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.storeAppUrl)));
                } catch (ActivityNotFoundException e) {
                    startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.storeWebUrl)));
                }
                break;

            case "act_gif":
                // Each remaining case starts one screen of the app by class through the same
                // helper.
                intent = new Intent(context, GIFActivity.class);
                startActivitySafely(context, intent);
                break;

            case "act_4kwall":
                intent = new Intent(context, Activity4KWallpaper.class);
                startActivitySafely(context, intent);
                break;

            case "search_gif":
                intent = new Intent(context, SearchGIFActivity.class);
                startActivitySafely(context, intent);
                break;

            case "about":
                intent = new Intent(context, AboutActivity.class);
                startActivitySafely(context, intent);
                break;

            case "privacy":
                intent = new Intent(context, Activity_Privacy.class);
                startActivitySafely(context, intent);
                break;

            case "setting":
                intent = new Intent(context, SettingActivity.class);
                startActivitySafely(context, intent);
                break;

            case "favorite":
                intent = new Intent(context, FavouriteActivity.class);
                startActivitySafely(context, intent);
                break;
        }
    }

    // --------------------------------------------------------
    // Utility helpers
    // --------------------------------------------------------

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: randomInt(1, 6) calls nextInt(6) and adds 1, giving 1 to 6,
        // and min equal to max returns min. When max is below min, or max - min + 1 overflows to a
        // non-positive bound, nextInt throws IllegalArgumentException.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public static String getFileName(String filePath) {
        // Returns the text after the last '/': "a/b/c.gif" gives "c.gif", and a path with no slash
        // comes back whole because lastIndexOf gives -1 and the substring starts at 0.
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    public static byte[] readFileBytes(File file) throws IOException {
        long length = file.length();
        // A file longer than Integer.MAX_VALUE bytes cannot fit one array, so it is refused before
        // allocating.
        if (length > Integer.MAX_VALUE) throw new IOException("File is too large!");
        int  allocateBytes = (int) length;
        byte[] fileBytes   = new byte[allocateBytes];
        int  readBytes = 0;
        InputStream is = new FileInputStream(file);
        try {
            int bytesRead;
            // read may return fewer bytes than asked, so the loop keeps filling from readBytes
            // until the array is full or read returns -1 at end of stream. A file that shrinks
            // after length() was taken ends the loop early and trips the check below.
            while (readBytes < allocateBytes &&
                    (bytesRead = is.read(fileBytes, readBytes, allocateBytes - readBytes)) >= 0) {
                readBytes += bytesRead;
            }
        } finally {
            // Closing in finally releases the file even when a read throws.
            is.close();
        }
        if (readBytes < allocateBytes) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        return fileBytes;
    }

    public static String formatCompact(Double count) {
        // The Double is truncated toward zero first, so 1999.9 is handled as 1999.
        long number         = count.longValue();
        char[] suffixArray  = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        double doubleNumber = number;
        // floor(log10) is the digit count minus one and powClose the thousands group: 1234 gives 3
        // and 1, so it prints "1.2k". Zero gives negative infinity, cast to Integer.MIN_VALUE, and
        // a negative count gives NaN, cast to 0, so both take the plain branch.
        int numberPow = (int) Math.floor(Math.log10(doubleNumber));
        int    powClose = numberPow / 3;
        String ret;
        if (numberPow >= 3 && powClose < suffixArray.length) {
            DecimalFormat df        = new DecimalFormat("#0.0");
            // numberPow / 3 * 3 rounds the exponent down to a multiple of three: 1500000 has
            // exponent 6, is divided by 10^6 and prints "1.5M" with one decimal.
            double        formatted = ((doubleNumber / Math.pow(10, numberPow / 3 * 3)));
            ret = df.format(formatted) + suffixArray[powClose];
        } else {
            // Values below 1000 print whole with the default locale's grouping, e.g. 999 as "999".
            DecimalFormat formatter = new DecimalFormat("#,##0");
            ret = formatter.format(number);
        }
        return ret;
    }

    public static String formatCount(long count) {
        // Below 1000 the count prints unchanged. Otherwise exp is the whole number of thousands
        // groups: 1500 gives exp 1 and 1500 / 1000 = 1.5, so "1.5K"; 2500000 gives exp 2 and
        // "2.5M". String.format uses the default locale, so the decimal separator can vary.
        if (count < 1000) return "" + count;
        int    exp = (int) (Math.log(count) / Math.log(1000));
        double div = Math.pow(1000, exp);
        return String.format("%.1f%c", count / div, "KMGTPE".charAt(exp - 1));
    }

    public static void loadRemoteConfig() {
        AdConfigTask adTxtTask = new AdConfigTask(new AdConfigCallback() {
        });
        adTxtTask.execute(AppConfig.BASE_URL + AppConfig.ADTXT_URL);
    }

    public static void setGdprConsent(String consentString) {
        // Changes the adapter's app options object in place, marking GDPR as required, storing
        // consentString and keeping the screen on during its ads.
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setKeepScreenOn(true);
        appOptions.setGDPRConsentString(consentString);
        appOptions.setGDPRRequired(true);
    }

    /** Records a start time on "start" and the elapsed seconds on "end", for the "s1" timer only. */
    public static void trackTimer(String event, String timerKey) {
        // event must not be null because equals is called on it, while timerKey may be null since
        // the comparison runs on the literal.
        if (!event.equals("end")) {
            if (event.equals("start") && "s1".equals(timerKey)) {
                AppConfig.timerStartMillis = System.currentTimeMillis();
            }
        } else {
            long now = System.currentTimeMillis();
            if ("s1".equals(timerKey)) {
                // An "end" without an earlier "start" measures from whatever AppConfig.timerStartMillis
                // holds. For example, 2500 ms apart gives 2.5 seconds.
                double elapsed = now - AppConfig.timerStartMillis;
                AppConfig.timerSeconds = elapsed / 1000.0;
            }
        }
    }

    /**
     * Blocks on the network, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. A status other than 200 and any exception, including a
     * malformed URL, give null after the stack trace is printed.
     */
    public static String fetchText(String targetUrl) {
        HttpURLConnection urlConnection = null;
        String            result        = null;
        try {
            URL url = new URL(targetUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream     inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream bos   = new ByteArrayOutputStream();
                int             next;
                while ((next = inputStream.read()) != -1) bos.write(next);
                byte[] fileData = bos.toByteArray();
                result = new String(fileData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // disconnect runs in finally so the connection is released after success and failure
            // alike.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return result;
    }

    public static void setFullscreenFlags(Window window) {
        // Below Lollipop nothing changes. From API 21 content is laid out behind the status bar,
        // which becomes transparent, with stable insets so the layout doesn't shift when system
        // bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    public final void setRtlDirection(Window window) {
        // The direction switches to right-to-left only when the isRTL string resource is exactly
        // "true"; any other value leaves it as it is.
        String isRtl = context.getResources().getString(R.string.isRTL);
        if (isRtl.equals("true"))
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public final AdSize getAdSize() {
        // context must be an Activity for this cast.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display           display = wm.getDefaultDisplay();
        DisplayMetrics    outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density  = outMetrics.density;
        // The anchored adaptive size wants the width in dp: 1080 px at density 3 gives 360.
        int   adWidth  = (int) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public final boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as offline, as does a network that exists but is
        // not connected.
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void startActivitySafely(Context ctx, Intent intent) {
        // The fixed debug line is logged before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        ctx.startActivity(intent);
    }

    // --------------------------------------------------------
    // Ad helpers
    // --------------------------------------------------------

    public final void showMaxBanner(LinearLayout adView) {
        // Each call creates another MaxAdView and adds it to adView; the height 155 is in raw
        // pixels, not dp.
        MaxAdView maxAdView = new MaxAdView("YOUR_MAX_BANNER_UNIT_ID",
                context);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 155);
        maxAdView.setLayoutParams(par);
        adView.addView(maxAdView);
        maxAdView.loadAd();
        // BannerAdListener shows the view and starts auto-refresh on load, and destroys and hides
        // it on failure.
        maxAdView.setListener(new BannerAdListener(maxAdView));
    }

    /**
     * The ad is shown as soon as it loads. Every outcome except a successful display dismisses
     * progressDialog and calls callback.onAction, so the caller always resumes.
     */
    public final void showMaxInterstitial(int position, String keyWord) {
        Activity            activity 		= (Activity) context;
        // A new interstitial object is made for each call, using context as an Activity.
        MaxInterstitialAd   interstitialAd  = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_UNIT_ID", activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(MaxAd ad) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // The dialog is closed before the ad opens so it doesn't sit over it; onAdHidden
                // later resumes the caller.
                interstitialAd.showAd();
            }
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                callback.onAction(position, keyWord);
            }
            @Override public void onAdDisplayed(MaxAd ad) {}
            @Override public void onAdHidden(MaxAd ad) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                callback.onAction(position, keyWord);
            }
            @Override public void onAdClicked(MaxAd ad) {}
            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                callback.onAction(position, keyWord);
            }
        });
        interstitialAd.loadAd();
    }

    public final void loadMaxNativeAd(final FrameLayout adUnit) {
        // NativeAdListener puts the loaded view into adUnit in place of its children, or empties
        // adUnit when loading fails.
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader("YOUR_MAX_NATIVE_UNIT_ID",
                context);
        nativeAdLoader.setNativeAdListener(new NativeAdListener(adUnit));
        nativeAdLoader.loadAd();
    }

    public final void showMaxRewarded(int position, String keyWord) {
        // context must be an Activity, and rewardDialog must already exist, as the reward dialog's
        // button ensures.
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(
                "YOUR_MAX_REWARDED_UNIT_ID", (Activity) context);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override public void onAdLoaded(MaxAd ad) {
                if (rewardDialog.isShowing()) rewardDialog.dismiss();
                if (rewardedAd.isReady()) rewardedAd.showAd();
            }
            // A load failure closes the dialog and reports completion, unrewarded, like the other
            // paths without an ad.
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (rewardDialog.isShowing()) rewardDialog.dismiss();
                callback.onAction(position, keyWord);
            }
            @Override public void onAdDisplayed(MaxAd ad) {}
            // Completion is reported when the ad closes whether or not a reward was earned;
            // callers read AppConfig.rewardEarned to tell the two apart.
            @Override public void onAdHidden(MaxAd ad) { callback.onAction(position, keyWord); }
            @Override public void onAdClicked(MaxAd ad) {}
            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                callback.onAction(position, keyWord);
            }
            @Override public void onRewardedVideoStarted(MaxAd ad) {}
            @Override public void onRewardedVideoCompleted(MaxAd ad) {}
            @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Only records the reward; completion stays with onAdHidden.
                AppConfig.rewardEarned = true;
            }
        });
        rewardedAd.loadAd();
    }

    /**
     * Shows the cached AdMob interstitial unless the app is in the background. A shown interstitial cannot
     * be shown again, so both outcomes clear AppConfig.interstitialAd and start a new load.
     * Without a cached ad, a load is started for next time, and the MAX interstitial is used if
     * AppConfig.maxFallbackEnabled is set. Otherwise completion is reported at once.
     */
    public final void showInterstitialOrFallback(final int position, final String keyWord) {
        // While in the background the cached ad is kept and the else branch runs; loadInterstitial
        // then does nothing because the cache is still full.
        if (AppConfig.interstitialAd != null && !AppConfig.inBackground) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            AppConfig.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Cleared before loadInterstitial because that method loads only when the
                    // cache is null; in the other order no new ad would be requested.
                    AppConfig.interstitialAd = null;
                    loadInterstitial();
                    callback.onAction(position, keyWord);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AppConfig.interstitialAd = null;
                    loadInterstitial();
                    // If the AdMob ad fails to show, MAX is tried as the backup when
                    // AppConfig.maxFallbackEnabled is set.
                    if (AppConfig.maxFallbackEnabled) showMaxInterstitial(position, keyWord);
                    else callback.onAction(position, keyWord);
                }
            });
            // context must be an Activity to show the ad.
            AppConfig.interstitialAd.show((Activity) context);
        } else {
            // This load finishes asynchronously, so it serves a later call, not this one.
            loadInterstitial();
            if (AppConfig.maxFallbackEnabled) showMaxInterstitial(position, keyWord);
            else {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                callback.onAction(position, keyWord);
            }
        }
    }

    /**
     * Does nothing unless AppConfig.bannerAdsEnabled is set. A loaded ad replaces any previous
     * content of nativeAdLayout. A failed load clears it and falls back to the MAX banner in
     * adView.
     */
    public final void loadAdmobNative(final FrameLayout nativeAdLayout, final LinearLayout adView) {
        if (AppConfig.bannerAdsEnabled) {
            AdLoader.Builder builder = new AdLoader.Builder(context, AppConfig.ADMOB_NATIVE_UNIT_ID);
            AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            LayoutInflater   inflater   = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            NativeAdView     adInstance = (NativeAdView) inflater.inflate(R.layout.adv_native_adview, null);
                            // Views are bound before setNativeAd so the SDK registers the
                            // headline, body and media views with this ad.
                            nativeAdInitUi(nativeAd, adInstance);
                            adInstance.setNativeAd(nativeAd);
                            // Old content is removed only once a new ad is ready, so a slow load
                            // leaves the previous content in place.
                            nativeAdLayout.removeAllViews();
                            nativeAdLayout.addView(adInstance);
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // On failure the native slot is emptied and the MAX banner is added to
                            // adView instead.
                            nativeAdLayout.removeAllViews();
                            showMaxBanner(adView);
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
            AdRequest.Builder builder2 = new AdRequest.Builder();
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            // As in showBanner, the "npa" extra is added only for NON_PERSONALIZED consent.
            if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adLoader.loadAd(builder2.addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
            } else {
                adLoader.loadAd(builder2.build());
            }
        }
    }

    /**
     * Binds the ad_headline, ad_body and ad_media views from the inflated layout and fills the two
     * text views. The layout must hold a TextView for each text id: a missing body view throws
     * NullPointerException from requireNonNull, and a missing headline view throws when setText is
     * called on null.
     */
    private void nativeAdInitUi(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
    }

    public final void loadRewarded() {
        // Loads only when nothing is cached; success fills AppConfig.rewardedAd for
        // showRewardDialog, and failure leaves it null so the next call tries again.
        if (AppConfig.rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context,
                    "YOUR_ADMOB_REWARDED_UNIT_ID", adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            AppConfig.rewardedAd = rewardedAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            AppConfig.rewardedAd = null;
                        }
                    });
        }
    }

    public final void loadInterstitial() {
        // A cached interstitial is never replaced here; showInterstitialOrFallback clears the
        // field when one is used, so the next call loads again.
        if (AppConfig.interstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, AppConfig.ADMOB_INTERSTITIAL_UNIT_ID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            AppConfig.interstitialAd = interstitialAd;
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            AppConfig.interstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Sizes a three-column grid. At 1080 px wide and density 3, the 3 dp margin is 9 px. That
     * gives tileWidth = (1080 - 4 * 9) / 3 = 348 and tileHeight = (int) (348 * 1.44) = 501.
     */
    public final void computeLayoutSizes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            WindowInsetsHelper.apply((Activity) context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // widthPixels is the full display width; the margin below turns 3 dp into pixels with the
        // resource density.
        int   screenWidth = displaymetrics.widthPixels;
        // three columns separated by four margins
        float margin      = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        AppConfig.tileWidth    = (int) ((screenWidth - 4 * margin) / 3);
        AppConfig.tileHeight = (int) ((double) AppConfig.tileWidth * 1.44);
    }

    public static void saveGifToGallery(AppCompatActivity appCompatActivity, byte[] bytesGif,
                                        String imageName) {
        // Results go to the private "status_app" preferences; the editor is created up front but
        // written only after a successful save.
        SharedPreferences getshared = appCompatActivity.getSharedPreferences("status_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor myeditor = getshared.edit();
        try {
            File wallpaperDirectory = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    appCompatActivity.getString(R.string.app_name));
            // mkdirs can fail, so existence is checked again; if the folder is still missing,
            // everything below is skipped without any message.
            if (!wallpaperDirectory.exists()) wallpaperDirectory.mkdirs();

            if (wallpaperDirectory.exists()) {
                File  fileFullName = new File(wallpaperDirectory, imageName);
                // try-with-resources closes the stream even if write throws; the outer catch then
                // logs and the rest is skipped.
                try (FileOutputStream out = new FileOutputStream(fileFullName)) {
                    out.write(bytesGif);
                    out.flush();
                }

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileFullName.getName());
                values.put(MediaStore.Images.Media.DESCRIPTION, "");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                // Below Android 10 the MediaStore row also records the absolute file path in the
                // DATA column; from Android 10 on only the descriptive columns are set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.Images.ImageColumns.DATA, fileFullName.getAbsolutePath());
                appCompatActivity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // gifFolder is rebuilt from the same public Pictures path and app name as the
                // directory, joined with '/'.
                AppConfig.gifFolder = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + "/"
                        + appCompatActivity.getString(R.string.app_name);
                AppConfig.gifFileName  = fileFullName.getName();

                // Clearing the current wallpaper can throw IOException, which is logged so the
                // live-wallpaper request still goes ahead.
                try {
                    WallpaperManager wallpaperManager =
                            WallpaperManager.getInstance(appCompatActivity);
                    wallpaperManager.clear();
                } catch (IOException e) { e.printStackTrace(); }

                // Opens the system live wallpaper preview for SetGIFAsWallpaperService; the user
                // decides there whether to apply it.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(appCompatActivity, SetGIFAsWallpaperService.class));
                startActivitySafely(appCompatActivity, intent);

                // The folder and file name are stored under "path" and "gif_name" in "status_app",
                // matching AppConfig.gifFolder and AppConfig.gifFileName.
                myeditor.putString("path", AppConfig.gifFolder);
                myeditor.putString("gif_name", AppConfig.gifFileName);
                myeditor.apply();

                Log.d("GIF_PATH", AppConfig.gifFolder);
                Log.d("GIF_NAME", AppConfig.gifFileName);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    /**
     * Linear scan of AppConfig.unlockedItems. An entry matches only when both itemId and imageUrl are
     * equal.
     */
    public static boolean hasEntry(String itemId, String imageUrl) {
        // Null arguments never match, but an entry with a null itemId, or a matching itemId with a
        // null imageUrl, throws NullPointerException.
        for (AdUnitEntry e : AppConfig.unlockedItems)
            if (e.itemId.equals(itemId) && e.imageUrl.equals(imageUrl)) return true;
        return false;
    }

    /**
     * Calls callback.onStart, then either shows an ad or reports completion at once. No ad is
     * shown when none is loaded, the app is in the background, or adAllowed is false.
     */
    public final void showAdThenAction(final int position, final String keyWord,
                                       boolean isImage, boolean isWallAd, boolean adAllowed) {
        // A new dialog is made on every call, even when no ad runs, because showInterstitial and
        // its fallbacks dismiss this field and would fail on null.
        progressDialog = new ProgressDialog(context);
        // onStart is called before the ad decision, so it comes before onAction on the immediate
        // paths too.
        callback.onStart();

        // Only this branch shows the dialog, non-cancelable so the user can't go on while an ad is
        // being fetched.
        if (AppConfig.interstitialAdsEnabled && !AppConfig.inBackground && adAllowed) {
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            if (isImage) {
                boolean shouldShow = false;
                // Image flows show an ad every adClickInterval / 2 wall calls, or every adClickInterval other
                // calls. With adClickInterval 6 that is the 3rd and 6th wall call, or only the 6th other
                // call. adClickInterval must be at least 2 for the wall counter and nonzero for the
                // other, or the modulo throws ArithmeticException.
                if (isWallAd) { AppConfig.wallAdCounter++; shouldShow = (AppConfig.wallAdCounter % (AppConfig.adClickInterval / 2)) == 0; }
                else           { AppConfig.imageAdCounter++; shouldShow = (AppConfig.imageAdCounter % AppConfig.adClickInterval) == 0; }
                if (shouldShow) showInterstitial(position, keyWord);
                else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    callback.onAction(position, keyWord);
                }
            } else {
                // Calls that are not images try an ad every time they reach this point.
                showInterstitial(position, keyWord);
            }
        } else {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            callback.onAction(position, keyWord);
        }
    }

    public final void showRewardDialog(final int position, final String keyWord) {
        // The dismiss icon only closes the dialog, calling neither onStart nor onAction; the
        // button starts the rewarded flow.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.vip_reward_dialog, null);
        builder.setView(customView);
        final AlertDialog dialog = builder.create();
        ImageView dismissIcon = customView.findViewById(R.id.dismiss_icon);
        dismissIcon.setOnClickListener(new DismissClickListener(dialog));
        Button button = customView.findViewById(R.id.dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Created before any ad path because showMaxRewarded and the branches below
                // dismiss it.
                rewardDialog = new ProgressDialog(context);
                // Reset on each attempt so a reward from an earlier ad doesn't carry over to this
                // one.
                AppConfig.rewardEarned = false;
                callback.onStart();
                rewardDialog.setMessage("Reward Loading...");
                rewardDialog.setCancelable(false);
                rewardDialog.show();
                // While in the background no ad is tried and completion is reported unrewarded.
                if (!AppConfig.inBackground) {
                    if (!AppConfig.useMaxAds) {
                        // A cached AdMob rewarded ad is shown at once. Otherwise a load is started
                        // for next time, and MAX serves this attempt when AppConfig.maxFallbackEnabled is
                        // set.
                        if (AppConfig.rewardedAd != null && !AppConfig.inBackground) {
                            if (rewardDialog.isShowing()) rewardDialog.dismiss();
                            AppConfig.rewardedAd.setFullScreenContentCallback(
                                    new RewardDismissListener(AdManager.this, position, keyWord));
                            // context must be an Activity to show the rewarded ad.
                            AppConfig.rewardedAd.show((Activity) context,
                                    new RewardEarnedListener());
                        } else {
                            loadRewarded();
                            if (AppConfig.maxFallbackEnabled) showMaxRewarded(position, keyWord);
                            else {
                                if (rewardDialog.isShowing()) rewardDialog.dismiss();
                                callback.onAction(position, keyWord);
                            }
                        }
                    } else if (AppConfig.maxFallbackEnabled) {
                        // With MAX selected, the AdMob cache is neither used nor refilled.
                        showMaxRewarded(position, keyWord);
                    } else {
                        if (rewardDialog.isShowing()) rewardDialog.dismiss();
                        callback.onAction(position, keyWord);
                    }
                } else {
                    if (rewardDialog.isShowing()) rewardDialog.dismiss();
                    callback.onAction(position, keyWord);
                }
            }
        });
        dialog.show();
    }

    public final void showErrorDialog(String title, String message) {
        // Not cancelable, so the close button is the only way out: it dismisses the dialog,
        // finishes stateListener.activity and then ends the whole process with System.exit(0).
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(false);
        builder.setTitle(title); builder.setMessage(message);
        builder.setPositiveButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        stateListener.activity.finish();
                        System.exit(0);
                    }
                });
        builder.create().show();
    }
}
