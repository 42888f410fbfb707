/*
 * Shows a swipeable pager over AppConfig.detailWallpapers, starting at the intent's "pos" index,
 * with a bottom sheet giving the views, tags, downloads and rating of the page on screen. Each
 * page change refreshes those labels, the favourite icon and the menu, and when the network is up
 * it starts a StatsUpdateTask. That task writes its result back into the shared list entry and
 * into three database tables. The set, share and save menu actions pass a storage permission
 * check, then run an ImageActionTask that downloads the image, inserts it into the MediaStore and
 * acts on the resulting Uri. The fields menu, action, bitmap and imageUri carry state between
 * these steps.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.utils.TouchImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.listeners.WallRateClickListener;
import app.listeners.WallRatingLoader;
import app.task.RateLoadTask;
import app.task.RateSubmitTask;
import callbacks.ItemActionListener;
import contextutil.LocaleWrapper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import rewards.AdUnitEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallPaperDetailsActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the two must stay equal.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 102;
    private static final int INITIAL_INDEX=0;

    // ui widgets
    public RatingBar ratingBar;
    private TextView viewsText,tagsText,downloadsText;
    public Dialog ratingDialog;
    private Toolbar toolbar;
    public ViewPager viewPager;
    private Menu menu;
    public CoordinatorLayout rootLayout;

    // data objects
    private String action,currentId,currentUrl;
    /**
     * Written by downloadImage on the background thread and read by the "set" branch of
     * onPostExecute.
     */
    private Bitmap bitmap;
    /**
     * Gallery Uri of the last inserted image; null means the current task stored nothing.
     */
    private Uri imageUri;
    /**
     * Cached by updateFavIcon and read by the favourite toggle to decide between add and remove.
     */
    private boolean isFavourite;
    private WallpaperDatabase database;
    /**
     * Index taken from the intent; page changes update currentId, currentUrl and the pager but
     * leave this field as it is.
     */
    private int position;

    //other
    public AdManager helper;
    public RateSubmitTask rateSubmitTask;
    private BottomSheetBehavior bottomSheet;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes the activity's base, so resources and strings resolve
        // through whatever LocaleWrapper returns.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);
        toolbar = findViewById(R.id.toolbar_wall_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, content is laid out under a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WallPaperDetailsActivity.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            // These RelativeLayout params replace the toolbar's XML params, so the toolbar's
            // parent must be a RelativeLayout. The 55 margin is in pixels, not dp.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.topMargin=55;
            toolbar.setLayoutParams(rlParams);
        }
        //initialize objects
        database = new WallpaperDatabase(this);

        // helper callbacks
        helper = new AdManager(this,new ItemActionListener() {
            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) isInMultiWindowMode();
            }

            @SuppressLint("SwitchIntDef")
            @Override
            public void onAction(int id, String action) {
                switch (action) {
                    // A reward only unlocks when AppConfig.rewardEarned is set; the current id and
                    // url are recorded in unlockedItems and all actions are shown. The id argument
                    // is not used.
                    case "reward": if (AppConfig.rewardEarned){AppConfig.unlockedItems.add(new AdUnitEntry(currentId, currentUrl));setActionsVisible(true);}break;
                    // This is the only place super.onBackPressed runs, so leaving the screen
                    // depends on helper delivering the "back" action.
                    case "back": WallPaperDetailsActivity.super.onBackPressed();break; } }
        });
        helper.setRtlDirection(getWindow());
        helper.setFullscreenFlags(getWindow());

        LinearLayout adView = findViewById(R.id.adView);
        FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);
        helper.showBanner(adPlaceholder, adView);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no "pos" extra the first entry is shown. The value must be a valid index into
        // detailWallpapers.
        position = getIntent().getIntExtra("pos", INITIAL_INDEX);
        currentId = AppConfig.detailWallpapers.get(position).id;
        currentUrl = AppConfig.detailWallpapers.get(position).imageUrl;

        // bottom sheet
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.ll_hideshow));
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // ui object init
        rootLayout = findViewById(R.id.bgLayout);
        viewsText = findViewById(R.id.tv_wall_details_views);
        tagsText = findViewById(R.id.tv_wall_details_tags);
        downloadsText = findViewById(R.id.tv_wall_details_downloads);
        ratingBar = findViewById(R.id.rating_wall_details);
        // Starts the stats fetch for the first page; the rating bar is filled only when its result
        // arrives.
        fetchStats(position);

        // update ui items data  onstart
        viewsText.setText(helper.formatCompact(Double.parseDouble(AppConfig.detailWallpapers.get(position).views)));
        tagsText.setText(AppConfig.detailWallpapers.get(position).tags);
        WallpaperPagerAdapter pagerAdapter = new WallpaperPagerAdapter();
        viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(pagerAdapter);
        // The listener is added after setCurrentItem, so the initial page never reaches
        // onPageSelected; onCreate and onCreateOptionsMenu fill its data instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int page = viewPager.getCurrentItem();
                currentId = AppConfig.detailWallpapers.get(page).id;
                currentUrl = AppConfig.detailWallpapers.get(page).imageUrl;
                // updateFavIcon and updateMenuForItem dereference menu, so they rely on
                // onCreateOptionsMenu having run before the first swipe.
                updateFavIcon();
                updateMenuForItem(page);
                // Shows the cached average straight away; fetchStats may replace it once fresher
                // data arrives.
                ratingBar.setRating(Float.parseFloat(AppConfig.detailWallpapers.get(page).rateAvg));
                viewsText.setText(helper.formatCompact(Double.parseDouble(AppConfig.detailWallpapers.get(page).views)));
                tagsText.setText(AppConfig.detailWallpapers.get(page).tags);
                fetchStats(page);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Example: an entry with vip 1 and no unlock entry shows only the vip item, while vip 0 shows
     * all five actions. The check uses the currentId and currentUrl fields, so these must already
     * point at position.
     */
    private void updateMenuForItem(int position) {
        // vip items keep their actions hidden until unlocked
        if (AppConfig.detailWallpapers.get(position).vip == 1 && !helper.hasEntry(currentId, currentUrl)) {
            setActionsVisible(false);
            return;
        }
        setActionsVisible(true);
    }

    /**
     * Reads the favourite state from the database for the page on screen, then caches it and swaps
     * the icon to match.
     */
    private void updateFavIcon() {
        isFavourite = database.isFavorite(AppConfig.detailWallpapers.get(viewPager.getCurrentItem()).id);
        if (isFavourite) {
            menu.findItem(R.id.menu_favourite).setIcon(R.drawable.fav_round_hover);
        } else {
            menu.findItem(R.id.menu_favourite).setIcon(R.drawable.fav_round);
        }
    }

    /**
     * The position goes in as the task's second string parameter, so the result updates the right
     * list entry even if the user has swiped since. The empty action marks a view fetch, not a
     * download report.
     */
    private void fetchStats(int position) {
        if (helper.isNetworkAvailable()) {
            // fetch the wallpaper's stats by id
            String url = AppConfig.BASE_URL + AppConfig.WALLPAPER_ID_URL + AppConfig.detailWallpapers.get(position).id;
            new StatsUpdateTask("").execute(url, String.valueOf(position));
        }
    }

    private void runImageAction(final String act) {
        // Uses the pager's current item, which matches currentUrl after any page change.
        new ImageActionTask(act).execute(AppConfig.detailWallpapers.get(viewPager.getCurrentItem()).imageUrl);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: onBackPressed();return true;
            case R.id.menu_setwall:
                // Each of set, share and save stores its action first, because the permission path
                // may resume it later in onRequestPermissionsResult.
                action = "set";
                checkPermissionAndRun();
                return true;
            case R.id.menu_share:
                action = "share";
                checkPermissionAndRun();
                return true;
            case R.id.menu_vip:
                // The "reward" tag matches the listener's "reward" case in onCreate, which unlocks
                // the item.
                helper.showRewardDialog(position,"reward");return true;
            case R.id.menu_download:
                action = "save";
                checkPermissionAndRun();
                return true;
            case R.id.menu_favourite:
                // The choice comes from the cached flag; updateFavIcon then rereads the database
                // so both icon and flag follow the stored state.
                if (isFavourite) {
                    database.removeFavorite(AppConfig.detailWallpapers.get(viewPager.getCurrentItem()).id);
                    helper.showSnackbar(rootLayout, getString(R.string.removed_from_fav));
                } else {
                    database.addFavorite(AppConfig.detailWallpapers.get(viewPager.getCurrentItem()));
                    helper.showSnackbar(rootLayout, getString(R.string.added_to_fav));
                }
                updateFavIcon();
                return true;
            case R.id.menu_rating:
                // A new dialog is built on each tap and kept in the public ratingDialog field.
                ratingDialog = new Dialog(this);
                //dialog
                ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ratingDialog.setContentView(R.layout.layout_rating);
                //ui widgets in rate dialog
                RatingBar ratingInput = ratingDialog.findViewById(R.id.rating_add);
                // Five stars is the starting value until the loader fills in the rating it
                // fetched.
                ratingInput.setRating(5f);
                Button submitButton = ratingDialog.findViewById(R.id.button_submit_rating);
                TextView rateText = ratingDialog.findViewById(R.id.tv_rate_dialog);
                // The device id is appended to the rate URL, so the rating fetched belongs to this
                // device.
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String url = AppConfig.BASE_URL + AppConfig.GET_WALLPAPER_RATE_URL + AppConfig.detailWallpapers.get(viewPager.getCurrentItem()).id + "&device_id=" + deviceId;
                new RateLoadTask(new WallRatingLoader(this, ratingInput, rateText)).execute(url);
                submitButton.setOnClickListener(new WallRateClickListener(this, ratingInput));
                ratingDialog.show();
                // The layout is set after show() so the dialog spans the screen width.
                ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    private void checkPermissionAndRun() {
        // The action runs at once on Android 11 and later, when the permission is already granted,
        // or below Android 6 where permissions are granted at install. Otherwise the request is
        // made and runImageAction continues from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || ContextCompat.checkSelfPermission(WallPaperDetailsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            runImageAction(action);
        } else {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu mMenu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, mMenu);
        // Stores the menu for the helpers that change icons and visibility; both calls below need
        // it to be set.
        menu = mMenu;
        updateFavIcon();
        // Uses the intent's start index, because the menu is built for the page first shown.
        updateMenuForItem(position);
        menu.findItem(R.id.menu_setwall).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // MenuBuilder is a restricted support API, hence the lint suppression; it makes icons show
        // in the overflow menu too.
        if (mMenu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) mMenu;
            menuBuilder.setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_WRITE_EXTERNAL_STORAGE) {
            // grantResults is empty when the request is cancelled, so the length check is needed
            // before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runImageAction(action);
            } else {
                helper.showSnackbar(rootLayout, getResources().getString(R.string.no_permission));
            }
        }
    }


    /**
     * Example: false shows the vip item and hides download, favourite, share, rating and
     * set-wallpaper; true does the reverse.
     */
    private void setActionsVisible(boolean visible) {
        // the vip item shows only while the other actions are hidden
        menu.findItem(R.id.menu_vip).setVisible(!visible);
        menu.findItem(R.id.menu_download).setVisible(visible);
        menu.findItem(R.id.menu_favourite).setVisible(visible);
        menu.findItem(R.id.menu_share).setVisible(visible);
        menu.findItem(R.id.menu_rating).setVisible(visible);
        menu.findItem(R.id.menu_setwall).setVisible(visible);
    }

    @Override
    public void onBackPressed() {
        // Back goes through helper, which may show an ad first; the screen closes only through the
        // listener's "back" case.
        helper.showAdThenAction(0,"back",true,false, AppConfig.navigationAdEnabled);
    }

    /**
     * Runs in three steps: onPreExecute shows a progress dialog, doInBackground downloads the
     * image and inserts it into the gallery, and onPostExecute confirms the file is on disk and
     * then saves, shares or sets it.
     */
    private class ImageActionTask extends AsyncTask<String, Void, String> {
        // asynctask to download image and enable its action
        private String action;
        private ProgressDialog progressDialog;
        ImageActionTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(WallPaperDetailsActivity.this ,ProgressDialog.THEME_HOLO_LIGHT);
            // The "save" action gets a downloading message; every other action gets a generic wait
            // message.
            String msg = action.equals("save")?getResources().getString(R.string.downloading_wallpaper):getResources().getString(R.string.please_wait);
            progressDialog.setMessage(msg);
            // Only this download may set imageUri, so a failed one is not taken for an earlier image.
            imageUri = null;
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... path) {
            return downloadImage(path[0], action);
        }

        @Override
        protected void onPostExecute(String code) {
            // check that the inserted gallery image exists on disk
            boolean isFileAvail = false;
            String fullPath = null;
            ContentResolver contentResolver = getContentResolver();
            String[] projection = { MediaStore.Images.Media.DATA };
            // With no imageUri there is nothing to query, so the cursor stays null and isFileAvail
            // stays false.
            Cursor cursor = imageUri == null ? null : contentResolver.query(imageUri,projection,null,null,null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The DATA column gives the file path on disk behind the MediaStore Uri.
                    int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    fullPath = cursor.getString(dataColumn);
                    File image = new File(fullPath);
                    // confirm the file exists
                    isFileAvail = image != null && image.exists();
                }
                cursor.close();
            }

            if (isFileAvail) {
                // "set" is matched by value even though it is written after default, so share and
                // unknown actions share one block and "set" keeps its own.
                switch (action) {
                    case "save":
                        // code is downloadImage's return value; "2" takes the already-saved
                        // message, and any other value reports the download and confirms the save.
                        if (code.equals("2"))
                            helper.showSnackbar(rootLayout, getResources().getString(R.string.wallpaper_already_saved));
                        else {
                            // report the download to the server
                            if (helper.isNetworkAvailable()) {
                                // The "download" action makes the stats task skip the view count
                                // and rating update; the page index goes in as the second
                                // parameter.
                                new StatsUpdateTask("download").execute(AppConfig.BASE_URL + AppConfig.WALLPAPER_DOWNLOAD_URL + AppConfig.detailWallpapers.get(viewPager.getCurrentItem()).id,String.valueOf(viewPager.getCurrentItem()));
                            }
                            helper.showSnackbar(rootLayout, "Image Saved Successful");
                        }
                        break;
                    case "share":
                    default:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // Read permission on the content Uri lets the receiving app open the
                        // gallery image.
                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setDataAndType(imageUri, "image/jpeg");
                        // EXTRA_STREAM is added only when some activity can resolve the intent.
                        if (share.resolveActivity(getPackageManager()) != null) {
                            share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        }
                        startActivity(Intent.createChooser(share, "Share Image"));
                        progressDialog.dismiss(); break;
                    case "set":
                        try{
                            // Reloads the bitmap from the gallery Uri; if that throws, bitmap
                            // keeps the one downloadImage decoded.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
                        }catch (IOException e){e.printStackTrace();}
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                        try{ wallpaperManager.setWallpaperOffsetSteps(1, 1);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int height = displayMetrics.heightPixels ;
                            int width = displayMetrics.widthPixels ;
                            // The image is stretched to the display's pixel size without keeping
                            // its aspect ratio: a 1920×1080 image on a 1080×2400 display becomes
                            // 1080×2400.
                            wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
                            helper.showSnackbar(rootLayout, getResources().getString(R.string.wallpaper_set));
                        }catch (IOException e){e.printStackTrace();} break;
                } }

            else {
                // Only share and save report a failure; a failed "set" just closes the dialog.
                switch (action){
                    case "share":
                        helper.showSnackbar(rootLayout, "ERRS2: Can't share no image found!!");
                        break;
                    case "save":
                        helper.showSnackbar(rootLayout, "ERRS1: Image can not save!!");
                        break;
                }
            }
            // Runs on every path, including after the share block's own dismiss.
            progressDialog.dismiss();
        }

        /**
         * Returns "0" on failure, "1" when the image was stored, and "2" when it was stored for
         * the "set" action; imageUri is assigned only on success.
         */
        private String downloadImage(String path, String action) {
            String imageName;
            try {
                URL url = new URL(path);
                String urlPath = url.getPath();
                // The title is the URL's last path segment without its extension:
                // "/uploads/sunrise.jpg" gives "sunrise", so that segment needs a dot.
                imageName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
                imageName = imageName.substring(0, imageName.lastIndexOf("."));
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // Decoding runs on the background thread and writes the shared bitmap field
                    // that the "set" branch may read later.
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    // gallery uri; insertImage returns null when nothing could be stored, e.g. no
                    // image was decoded
                    String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, imageName, "");
                    if (inserted == null) return "0";
                    imageUri = Uri.parse(inserted);
                    // Both success codes mean imageUri now points at the inserted image.
                    return action.equals("set") ? "2" : "1";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } return "0";
        } }

    /**
     * The parameters are the stats URL and the page index as a string. The index is passed through
     * as the result, so onPostExecute can update that list entry whichever page is on screen by
     * then.
     */
    private class StatsUpdateTask extends AsyncTask<String, Void, String> {
        private String action;
        /**
         * Both stay empty strings unless the response is parsed.
         */
        private String downloadCount="",rateAvg ="";
        /**
         * Set only after the whole response has parsed; any exception leaves it false.
         */
        private boolean loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        StatsUpdateTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... path) {
            String s = AdManager.fetchText(path[0]);
            try {
                JSONObject obj = new JSONObject(s);
                // Each element overwrites the two values, so with several elements the last one
                // wins.
                JSONArray wallpaperArray = obj.getJSONArray("HD_WALLPAPER");
                for(int i=0;i<wallpaperArray.length();i++){
                    JSONObject wallpaperJson = wallpaperArray.getJSONObject(i);
                    downloadCount = wallpaperJson.getString("total_download");
                    rateAvg = wallpaperJson.getString("rate_avg");
                }
                loaded = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The position is returned whether or not the fetch worked; loaded decides whether it
            // is used.
            return path[1];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed fetch, or an answer without the stats, changes nothing.
            if (!loaded) return;
            // The index comes back as the string given to execute, and it must still be valid for
            // detailWallpapers.
            int pos = Integer.parseInt(result);
            AppConfig.detailWallpapers.get(pos).totalDownload = downloadCount;
            AppConfig.detailWallpapers.get(pos).rateAvg = rateAvg;
            // The labels show the page still on screen; a late answer for another page only
            // updates that page's item and rows.
            boolean shown = pos == viewPager.getCurrentItem();
            if (shown) {
                downloadsText.setText(helper.formatCompact(Double.parseDouble(downloadCount)));
                downloadsText.setText(downloadCount);
            }
            //update into the lists and db
            if(!action.equals("download")){
                // Any fetch other than a download report counts as one view, e.g. "41" becomes
                // "42". views must be an integer string here, because parseInt rejects decimals.
                AppConfig.detailWallpapers.get(pos).views = String.valueOf(Integer.parseInt(AppConfig.detailWallpapers.get(pos).views)+1);
                if (shown) ratingBar.setRating(Float.parseFloat(rateAvg));
            }
            // sqlEscapeString quotes and escapes each value, so it can sit in the SQL text as a
            // string literal.
            String views = DatabaseUtils.sqlEscapeString(String.valueOf(AppConfig.detailWallpapers.get(pos).views));
            String totalDownload = DatabaseUtils.sqlEscapeString(String.valueOf(AppConfig.detailWallpapers.get(pos).totalDownload));
            String pid = DatabaseUtils.sqlEscapeString(String.valueOf(AppConfig.detailWallpapers.get(pos).id));
            // The same views and download totals go to the catlist, fav and latest tables, matched
            // by pid, so every stored copy of the wallpaper agrees.
            database.execSql("update catlist set views = "+views+", total_download = "+totalDownload+"  where pid = "+pid);
            database.execSql("update fav set views = "+views+", total_download = "+totalDownload+" where pid = "+pid);
            database.execSql("update latest set views = "+views+", total_download = "+totalDownload+" where pid = "+pid);

        }
    }

    /**
     * Pages are the inflated views themselves, which is why isViewFromObject compares the view
     * with the object.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        WallpaperPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // The view is inflated without attaching, then added to the container at index 0.
            View view = inflater.inflate(R.layout.layout_vp_wall, container, false);
            TouchImageView ivWallDetails = view.findViewById(R.id.iv_wall_details);
            ProgressBar pbWallDetailsLoading = view.findViewById(R.id.pb_wall_details);
            // Picasso shows a placeholder while loading, and ProgressHider hides the page's
            // spinner when the load ends.
            RequestCreator request = Picasso.get().load(AppConfig.detailWallpapers.get(position).imageUrl);
            request.placeholder(R.drawable.placeholder_wall);
            request.into(ivWallDetails, new ProgressHider(pbWallDetailsLoading));
            container.addView(view, 0);
            // Tapping the image cycles the sheet from expanded to hidden to collapsed and back to
            // expanded; taps during dragging or settling change nothing.
            ivWallDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int state = bottomSheet.getState();

                    // Check the current state of the bottom sheet
                    if (state == BottomSheetBehavior.STATE_EXPANDED) {
                        // If the bottom sheet is expanded, hide it
                        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                        // If the bottom sheet is collapsed, expand it
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else if (state == BottomSheetBehavior.STATE_HIDDEN) {
                        // If the bottom sheet is hidden, collapse it
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // Removes exactly the view returned by instantiateItem for this page.
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // The page count follows detailWallpapers directly, so any change to that list needs
            // notifyDataSetChanged on this adapter.
            return AppConfig.detailWallpapers.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }
    }



}
