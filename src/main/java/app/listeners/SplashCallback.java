/*
 * Handles the app-config load on the splash screen, timing it as "s1" from onStart to onResult. On
 * success it rewrites the about table as one row built from AppConfig values, then runs
 * initializeSdks and checkUpdateAndConsent. On failure it switches BASE_URL and serverTag to their
 * backups and runs a second AppConfigTask, timed as "s2". If that retry succeeds, startup
 * continues the same way; if it fails, an error dialog shows a diagnostic tag and the local time.
 */
package app.listeners;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.SplashActivity;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.task.AppConfigTask;

import callbacks.ConfigCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SplashCallback implements ConfigCallback
{
    public final SplashActivity activity;
    
    public SplashCallback(final SplashActivity activity) {
        this.activity = activity;
    }

    // Escapes single quotes so the value stays inside a quoted SQL literal
    private static String escapeSql(final Object value) {
        return String.valueOf(value).replace("'", "''");
    }
    
    @Override
    public final void onResult(final Boolean success) {
        if (success) {
            this.activity.adHelper.getClass();
            AdManager.trackTimer("end", "s1");
            final WallpaperDatabase database = this.activity.storage;
            database.getClass();
            try {
                // The delete runs first, so the insert leaves a single row. An exception from
                // either statement is only printed, and startup continues below.
                database.execSql("delete from about");
                // Every value, flags and numbers included, becomes text through escapeSql and is
                // written as a quoted literal.
                database.execSql("insert into about (name,logo,version,author,contact,email,website,desc,developed,privacy, ad_pub, ad_banner, ad_inter, isbanner, isinter, click) values ('" + escapeSql(AppConfig.aboutInfo.name) + "','" + escapeSql(AppConfig.aboutInfo.logo) + "','" + escapeSql(AppConfig.aboutInfo.version) + "','" + escapeSql(AppConfig.aboutInfo.author) + "','" + escapeSql(AppConfig.aboutInfo.contact) + "','" + escapeSql(AppConfig.aboutInfo.email) + "','" + escapeSql(AppConfig.aboutInfo.website) + "','" + escapeSql(AppConfig.aboutInfo.desc) + "','" + escapeSql(AppConfig.aboutInfo.developed) + "','" + escapeSql(AppConfig.aboutInfo.privacy) + "','pub-0000000000000000','" + escapeSql(AppConfig.ADMOB_BANNER_UNIT_ID) + "','" + escapeSql(AppConfig.ADMOB_INTERSTITIAL_UNIT_ID) + "','" + escapeSql(AppConfig.bannerAdsEnabled) + "','" + escapeSql(AppConfig.interstitialAdsEnabled) + "','" + escapeSql(AppConfig.adClickInterval) + "')");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs after the database write, whether or not that write succeeded.
            SplashActivity.initializeSdks(this.activity);
            SplashActivity.checkUpdateAndConsent(this.activity);
        }
        else {
            this.activity.adHelper.getClass();
            AdManager.trackTimer("end", "s1");
            // From here on, every request in this process uses the backup base URL. serverTag is
            // replaced before the retry builds its request.
            AppConfig.BASE_URL = AppConfig.BACKUP_BASE_URL;
            AppConfig.serverTag = AppConfig.backupServerTag;
            // The retry task is stored on the activity, replacing the reference to the first
            // loader.
            this.activity.configLoader = new AppConfigTask(new ConfigCallback() {
                @Override
                public final void onResult(final Boolean success) {
                    SplashCallback.this.activity.adHelper.getClass();
                    AdManager.trackTimer("end", "s2");
                    if (success) {
                        SplashActivity.initializeSdks(SplashCallback.this.activity);
                        SplashActivity.checkUpdateAndConsent(SplashCallback.this.activity);
                    }
                    else {
                        // Local time in the pattern yyyy-MM-dd HH:mm and the default locale, shown
                        // in parentheses at the end of the dialog body.
                        final String format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
                        // Builds "[A" + sdkInt + "." + networkCountryIso + "." + scrollRatio + ":"
                        // + appVersionName + ":" + serverTag + "]". With sdkInt 33 and country
                        // "in" it starts "[A33.in.". By this point serverTag already holds the
                        // backup tag.
                        final StringBuilder builder = new StringBuilder("[A");
                        builder.append(AppConfig.sdkInt);
                        builder.append(".");
                        builder.append(AppConfig.networkCountryIso);
                        builder.append(".");
                        builder.append(AppConfig.scrollRatio);
                        builder.append(":");
                        builder.append(AppConfig.appVersionName);
                        builder.append(":");
                        final String string = builder.append(AppConfig.serverTag).append("]").toString();
                        // The title is "ERR01: " plus failed_server. The body is the tag, a
                        // newline, failed_server_msg and the time in parentheses.
                        SplashCallback.this.activity.adHelper.showErrorDialog(new StringBuilder("ERR01: ").append(SplashCallback.this.activity.getString(R.string.failed_server)).toString(), new StringBuilder(string).append("\n").append(SplashCallback.this.activity.getString(R.string.failed_server_msg)).append(" (").append(format).append(")").toString());
                    }
                }
                
                @Override
                public final void onStart() {
                    // A toast says the retry is connecting, and then timer "s2" starts.
                    SplashCallback.this.activity.adHelper.showToast("Connecting to server...");
                    SplashCallback.this.activity.adHelper.getClass();
                    AdManager.trackTimer("start", "s2");
                }
            });
            // The task takes no arguments, so an empty array is passed.
            this.activity.configLoader.execute(new String[0]);
        }
    }
    
    @Override
    public final void onStart() {
        // Both branches of onResult end this timer.
        this.activity.adHelper.getClass();
        AdManager.trackTimer("start", "s1");
    }
}
