/*
 * Holds the app's shared settings and runtime state as static fields that any class reads and
 * overwrites without an instance. Final fields are relative request paths with their query
 * parameters. Non-final fields carry base addresses, ad ids, flags, counters, loaded ad objects
 * and content lists that change at runtime. ConsentFormManager and ConsentUpdateListener write
 * CONSENT_STATUS. Fields with no initializer start as Java defaults: null for objects, false for
 * booleans and zero for numbers.
 */
package app.ads;

import android.os.Build;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rewards.AboutInfo;
import rewards.AdUnitEntry;
import rewards.GifItem;
import rewards.WallpaperItem;
import rewards.WallpaperItem2;

/**
 * 应用全局配置
 */
public final class AppConfig implements Serializable {
    /**
     * Paths ending in "=" carry an empty last parameter, so a caller must append an id or search
     * text before sending them.
     */
    public static final String CAT_LIST_URL = "api.php?appid=24&cat_list";
    /**
     * Image taps between interstitials, from the server's "interstital_ad_click".
     */
    public static int adClickInterval = 12;

    public static final String GIFS_CAT_LIST_URL = "api.php?appid=24&gifs_cat_lists";
    public static final String ADTXT_URL = "api.php?appid=24&adtxt";

    /**
     * Unlike its neighbours this path is not final and has no initializer, so it stays null until
     * some code assigns it.
     */
    public static String LATEST_WALLPAPER_LIST_URL;
    public static final String WALLPAPER_RATE_URL = "api.php?appid=24&wallpaper_rate&post_id=";
    /**
     * Both base addresses end in a slash, while the relative paths here start without one.
     */
    public static String BASE_URL = "https://api.example/";
    public static final String GIF_RATE_URL = "api.php?appid=24&gif_rate&post_id=";

    public static String BACKUP_BASE_URL = "https://backup.example/";

    public static final String GET_WALLPAPER_RATE_URL = "api.php?get_wallpaper_rate&post_id=";

    public static String serverTag = "H";

    public static final String GET_GIF_RATE_URL = "api.php?get_gif_rate&post_id=";

    public static final String WALLPAPER_ID_URL = "api.php?wallpaper_id=";

    public static final String GIF_ID_URL = "api.php?gif_id=";

    /**
     * The consent code writes only "PERSONALIZED" or "NON_PERSONALIZED" here. It reads as
     * personalized until consent is resolved.
     */
    public static String CONSENT_STATUS = "PERSONALIZED";

    /**
     * Ad unit and partner ids are non-final, so code can replace them after start-up.
     */
    public static String ADMOB_BANNER_UNIT_ID = "YOUR_AD_UNIT_ID_1";
    public static String ADMOB_INTERSTITIAL_UNIT_ID = "YOUR_AD_UNIT_ID_2";
    public static String ADMOB_NATIVE_UNIT_ID = "YOUR_AD_UNIT_ID_3";
    public static String PARTNER_APP_ID = "YOUR_APP_ID";

    public static String PARTNER_ZONE_ID = "YOUR_ZONE_ID_1";
    public static String PARTNER_ZONE_ID_2 = "YOUR_ZONE_ID_2";
    public static final String HOME_URL = "api.php?appid=24&vip&home";
    public static final String HOME_GIF_URL = "api.php?appid=24&vip&homegif";

    public static boolean startOnHome = true;
    public static boolean useGifCategories = true;
    public static String altStoreFlag = "N";
    public static int minUpdateCheckSdk = Build.VERSION_CODES.KITKAT;
    public static boolean useGlide = true;
    public static boolean bannerAdsEnabled = true;
    public static int adMode = 1;
    public static String featureFlags = "011011";
    public static String packageName;
    public static String promoUrl;
    public static String serverAppVersion;
    public static String appVersionName;
    public static String altStoreUrl;
    public static String promoTitle;
    public static String statusText;
    public static String promoBody;
    public static String backupServerTag;
    public static boolean useMaxAds;
    public static boolean listAdEnabled;
    public static boolean rewardEarned;
    public static AboutInfo aboutInfo;
    public static long timerStartMillis;
    public static double timerSeconds;
    public static boolean navigationAdEnabled;
    public static List<WallpaperItem> itemList;
    public static int sdkInt;
    public static final String LATEST_GIF_URL = "api.php?appid=24&vip&latest_gif";
    public static final String MOST_VIEWED_GIF_URL = "api.php?appid=24&vip&get_gif_wallpaper_most_viewed";
    public static final String MOST_RATED_GIF_URL = "api.php?appid=24&vip&get_gif_wallpaper_most_rated";

    /**
     * Ad and item counters start at zero and are shared by every screen that touches them.
     */
    public static int wallAdCounter;
    public static int imageAdCounter;
    public static int totalCount;

    /**
     * Both ad objects are null until some code loads and stores one, so readers must check for
     * null first.
     */
    public static InterstitialAd interstitialAd;
    public static RewardedAd rewardedAd;
    public static boolean interstitialAdsEnabled = true;
    public static boolean openAdEnabled;
    public static boolean inBackground;
    public static final String GIF_SEARCH_URL = "api.php?appid=24&vip&gif_search_text=";
    public static final String GIF_DOWNLOAD_URL = "api.php?vip&gif_download_id=";
    public static final String LATEST_URL = "api.php?appid=24&vip&latest";
    public static final String MOST_VIEWED_URL = "api.php?appid=24&vip&get_wallpaper_most_viewed";
    public static final String MOST_RATED_URL = "api.php?appid=24&vip&get_wallpaper_most_rated";
    public static final String CATEGORY_URL = "api.php?vip&cat_id=";

    public static final String WALLPAPER_DOWNLOAD_URL = "api.php?vip&wallpaper_download_id=";
    public static final String SEARCH_URL = "api.php?appid=24&vip&search_text=";
    public static double scrollRatio;
    public static boolean maxFallbackEnabled;
    public static int exitDialogMode;
    public static boolean exitAdsEnabled;
    public static boolean isLoading = false;
    /**
     * These strings start empty rather than null; networkCountryIso and lastQuery start null.
     */
    public static String storeAppUrl = "";
    public static String storeWebUrl = "";

    /**
     * Both detail lists start empty rather than null and are shared mutable instances.
     */
    public static ArrayList<WallpaperItem2> detailWallpapers = new ArrayList<>();

    public static ArrayList<GifItem> detailGifs = new ArrayList<>();

    /**
     * Grid tile width and height in pixels, set by AdManager.computeLayoutSizes.
     */
    public static int tileWidth = 0;
    public static int tileHeight = 0;
    public static int appVersionCode;
    public static String lastQuery;
    public static String lastCategory;
    /**
     * Starts as an empty list and is shared by every reader.
     */
    public static ArrayList<AdUnitEntry> unlockedItems = new ArrayList<>();

    public static ArrayList<WallpaperItem> fourKWallpapers = new ArrayList<>();
    public static String gifFileName = "";
    public static String networkCountryIso;
    /**
     * These "4k" paths form a group of their own; the counting paths end in "id=" and need an item
     * id appended.
     */
    public static final String WALLPAPER_LOAD_URL = "api.php?appid=24&4k&act=load&type=image";
    public static final String COUNT_VIEW_URL = "api.php?4k&act=count_view&id=";
    public static final String COUNT_SET_URL = "api.php?4k&act=count_set&id=";
    public static final String COUNT_SHARE_URL = "api.php?4k&act=count_share&id=";
    public static final String COUNT_DOWNLOAD_URL = "api.php?4k&act=count_download&id=";
    public static String gifFolder = "";
}
