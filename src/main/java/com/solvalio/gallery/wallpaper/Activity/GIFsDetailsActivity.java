/*
 * Shows the GIFs of the shared list AppConfig.detailGifs in a ViewPager, starting at the index
 * passed in the "pos" extra. Each page first downloads its image on a background thread to measure
 * the aspect ratio, then hands the URI to a Fresco controller that plays the animation. Selecting
 * a page refreshes the favourite icon, the premium gating of the menu and the stats labels, and
 * starts a StatsTask that writes server numbers back into the list item and the local gif table.
 * Download and share go through a storage permission check into SaveGifTask, which caches files in
 * a public Pictures folder. The menu field stays null until onCreateOptionsMenu runs, so anything
 * that touches the menu must come after it.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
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
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import app.image.FrescoInitializer;
import app.listeners.GifRateClickListener;
import app.listeners.GifRatingLoader;
import app.listeners.SaveGifListener;
import app.task.RateLoadTask;
import app.task.RateSubmitTask;
import callbacks.ItemActionListener;
import contextutil.LocaleWrapper;
import com.squareup.picasso.Picasso;
import rewards.AdUnitEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen that pages through AppConfig.detailGifs. The gid and imageUrl fields follow the
 * page on screen. The position field keeps the index the screen was opened with. Menu actions read
 * viewPager.getCurrentItem() at the time they run.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public WallpaperDatabase dbHelper;
    /**
     * Holds "save" or "share" from the menu so the same action can be resumed in
     * onRequestPermissionsResult after the system permission prompt.
     */
    public String pendingAction;
    public ViewPager viewPager;
    public BottomSheetBehavior bottomSheet;
    public TextView viewsText, tagsText, downloadsText;
    public RatingBar ratingBar;
    public Dialog ratingDialog;
    public Menu menu;
    /**
     * Cached by updateFavouriteIcon; the favourite menu item decides between add and remove from
     * this value, so it must be refreshed after every page change or toggle.
     */
    public boolean isFavourite;
    /**
     * Assigned on SaveGifTask's background thread and read back in its onPostExecute on the UI
     * thread to build the share URI.
     */
    public File gifFile;
    /**
     * Ad, snackbar, number-formatting, network and fetch helper; the listener passed to it below
     * receives the "reward" and "back" outcomes.
     */
    public AdManager utils;
    public String gid, imageUrl;
    public int position;
    public CoordinatorLayout rootLayout;
    /**
     * Fallback index when the intent carries no "pos" extra.
     */
    public static final int DEFAULT_POS = 0;
    public RateSubmitTask rateSubmitTask;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        // Backs the favourites menu action and the gif table that StatsTask updates.
        dbHelper = new WallpaperDatabase(this);

        // The callback is how ad flows return: "reward" unlocks the page now on screen, and "back"
        // finishes the screen once the ad step in onBackPressed is done.
        utils = new AdManager(GIFsDetailsActivity.this, new ItemActionListener() {
            @Override
            public void onAction(int position, String action) {
                switch (action) {
                    case "reward":
                        if (AppConfig.rewardEarned) {
                            // Uses gid and imageUrl as they are when the callback fires, so the
                            // unlock applies to the page on screen, not to the index passed to
                            // showRewardDialog.
                            AppConfig.unlockedItems.add(new AdUnitEntry(gid, imageUrl));
                            setActionsVisible(true);
                        }
                        break;

                    case "back":
                        // Calls the superclass directly because this class overrides onBackPressed
                        // to go through the ad manager; calling the override here would start the
                        // ad flow again instead of leaving.
                        GIFsDetailsActivity.super.onBackPressed();
                        break;
                }
            }

            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isInMultiWindowMode();
                }
            }
        });

        LinearLayout adView = findViewById(R.id.adView);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);

        utils.showBanner(fl_adplaceholder, adView);

        toolbar = findViewById(R.id.toolbar_wall_details);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under a transparent status bar; the toolbar is then pushed down by
            // a top margin of 55 raw pixels so it sits below the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params1.topMargin = 55;
            toolbar.setLayoutParams(params1);
        }

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which routes it
        // through the ad-aware back handling.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The index must be valid for detailGifs, or the get calls below throw.
        position = getIntent().getIntExtra("pos", DEFAULT_POS);
        gid = AppConfig.detailGifs.get(position).id;
        imageUrl = AppConfig.detailGifs.get(position).imageUrl;

        // Hideable so that taps on the image can move the stats sheet through the hidden state as
        // well.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.ll_hideshow));
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        rootLayout = findViewById(R.id.bgLayout);

        viewsText = findViewById(R.id.tv_wall_details_views);
        tagsText = findViewById(R.id.tv_wall_details_tags);
        downloadsText = findViewById(R.id.tv_wall_details_downloads);
        ratingBar = findViewById(R.id.rating_wall_details);

        // Runs only when a network is available; until it answers, the labels show the cached item
        // values set below, and the rating bar is set only by this task on the first page.
        fetchStats(position);

        String views = AppConfig.detailGifs.get(position).views;
        // The views string must parse as a number, or onCreate throws; formatCompact turns it into
        // the short label.
        viewsText.setText(utils.formatCompact(Double.parseDouble(views)));
        tagsText.setText(AppConfig.detailGifs.get(position).tags);

        WallpaperPagerAdapter galleryAdapter = new WallpaperPagerAdapter();
        viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(galleryAdapter);
        viewPager.setCurrentItem(position);
        // The listener is added after setCurrentItem, so it does not fire for the first page; that
        // page's state comes from the code above and from onCreateOptionsMenu.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int pos) {
                // This local shadows the field, so the field position keeps the opening index
                // while only gid and imageUrl follow the swipe.
                int position = viewPager.getCurrentItem();
                gid = AppConfig.detailGifs.get(position).id;
                imageUrl = AppConfig.detailGifs.get(position).imageUrl;
                // Needs the menu, so a page change before onCreateOptionsMenu has run would fail
                // here.
                updateFavouriteIcon();
                // gid and imageUrl are updated first because updateVipState checks unlocks with
                // those fields, not with its argument.
                updateVipState(position);
                ratingBar.setRating(Float.parseFloat(AppConfig.detailGifs.get(position).rateAvg));
                viewsText.setText(utils.formatCompact(Double.parseDouble(AppConfig.detailGifs.get(position).views)));
                tagsText.setText(AppConfig.detailGifs.get(position).tags);
                // Runs on every selection, so swiping back to a page fetches again and counts
                // another view for it.
                fetchStats(position);
            }
        });
    }

    // Premium items only show their actions once they have been unlocked.
    public void updateVipState(int position) {
        if(AppConfig.detailGifs.get(position).premium == 1) {
            if (!utils.hasEntry(gid, imageUrl)) setActionsVisible(false);
            else setActionsVisible(true);
        }else{
            setActionsVisible(true);
        }
    }

    /**
     * getCount reads the live list size, so any change to detailGifs needs notifyDataSetChanged
     * on this adapter.
     */
    public class WallpaperPagerAdapter extends PagerAdapter {
        /**
         * The activity's inflater; every page is inflated fresh in instantiateItem, with no view
         * reuse.
         */
        LayoutInflater inflater = getLayoutInflater();

        /** The views of one page that its GIF load listener updates. */
        public final class ItemHolder {
            public final View loadingView;

            ItemHolder(View loadingView) {
                this.loadingView = loadingView;
            }
        }

        @Override
        public int getCount() {
            return AppConfig.detailGifs.size();
        }

        @NonNull
        @SuppressLint({"StaticFieldLeak"})
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // The page view itself is the key object returned to the pager, which matches
            // isViewFromObject below.
            View view = inflater.inflate(R.layout.layout_vp_gif, container, false);
            final SimpleDraweeView imageView = view.findViewById(R.id.imagegif);
            final ProgressBar loading = view.findViewById(R.id.loading);

            // The image is fetched once here only to read its size, and again by Fresco below for
            // the animated display.
            new AsyncTask<String, String, String>() {

                // Stays 0 when the download throws, so a failed measurement takes the
                // ratio-below-0.6 branch in onPostExecute.
                float ratio;

                @Override
                protected String doInBackground(String... strings) {
                    String pos = strings[0];
                    try {

                        Bitmap bitmap = Picasso.get()
                                .load(AppConfig.detailGifs.get(Integer.parseInt(pos))
                                        .imageUrl.replace(" ", "%20")).get();

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        ratio = (float) width / (float) height;

                    }
                    catch (IOException e) { e.printStackTrace(); }

                    // Returns the index even after a failure so that onPostExecute still lays out
                    // the view and starts the Fresco load.
                    return pos;
                }

                @Override
                protected void onPostExecute(String pos) {
                    RelativeLayout.LayoutParams params;

                    // Picks which side fills the parent. In portrait, ratio 0.6 or more fills the
                    // width: 800x600 gives 1.33, so full width with wrapped height, while 300x600
                    // gives 0.5, so full height. Landscape swaps the two cases.
                    if(utils.isLandscape()){
                        if(ratio >= 0.6){
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }else{
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                        }
                    }else{
                        if(ratio >= 0.6){
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                        }else{
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                        }
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                    imageView.setLayoutParams(params);
                    // With one side wrapping, the drawee uses this ratio to work out that side
                    // from the one that fills the parent.
                    imageView.setAspectRatio(ratio);

                    // The load listener gets the page's progress bar through an ItemHolder.
                    GifDetailsLoadListener controllerListener = new GifDetailsLoadListener(new ItemHolder(loading));
                    Uri uri = Uri.parse(AppConfig.detailGifs.get(Integer.parseInt(pos))
                            .imageUrl.replace(" ", "%20"));
                    // Each page configures its own controller with this URI and autoplay, so the
                    // GIF starts animating once it is loaded.
                    PipelineDraweeControllerBuilder builder = FrescoInitializer.instance.get();
                    builder.setCallerContext(null);
                    builder.setUri(uri);
                    builder.setControllerListener(controllerListener);
                    builder.setAutoPlayAnimations(true);

                    imageView.setController(builder.build());

                    super.onPostExecute(pos);
                }
            }.execute(String.valueOf(position));

            // The view is added before the click listener is attached; the listener only runs on
            // later taps, so the order does not matter.
            container.addView(view, 0);

            // Tapping the image cycles the bottom sheet: expanded -> hidden -> collapsed -> expanded.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the sheet is in none of the three states, a tap does nothing.
                    if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED){
                        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }else if(bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED){
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }else if(bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN){
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            });
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Goes through the overridden onBackPressed so the up arrow follows the same ad
                // rule as the system back key.
                onBackPressed();
                return true;

            case R.id.menu_download:

                // Must be set before the check, because the permission result callback reads it
                // again.
                pendingAction = "save";
                checkStoragePermission();

                return true;

            case R.id.menu_favourite:
                // The cached flag chooses the direction of the toggle, and updateFavouriteIcon
                // below re-reads the database so the icon and the flag match the new state.
                if (isFavourite) {
                    // Removal goes by id, while adding stores the whole list item.
                    dbHelper.removeFavorite(AppConfig.detailGifs.get(viewPager.getCurrentItem()).id);
                    utils.showSnackbar(rootLayout, getString(R.string.removed_from_fav));
                } else {
                    dbHelper.addFavorite(AppConfig.detailGifs.get(viewPager.getCurrentItem()));
                    utils.showSnackbar(rootLayout, getString(R.string.added_to_fav));
                }
                updateFavouriteIcon();
                return true;

            case R.id.menu_share:
                pendingAction = "share";
                checkStoragePermission();

                return true;

            case R.id.menu_rating:

                // A new dialog is built on each tap; the views are looked up inside it, not in the
                // activity layout.
                ratingDialog = new Dialog(GIFsDetailsActivity.this);
                ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ratingDialog.setContentView(R.layout.layout_rating);

                final RatingBar ratingInput = ratingDialog.findViewById(R.id.rating_add);
                // Input starts at five stars before the rating loader runs.
                ratingInput.setRating(5.0f);

                Button submitButton = ratingDialog.findViewById(R.id.button_submit_rating);
                TextView tvRate = ratingDialog.findViewById(R.id.tv_rate_dialog);

                // The secure device id goes in as the device_id query parameter so the server can
                // tell which device the rating comes from.
                String deviceid = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // The GIF id is appended directly after GET_GIF_RATE_URL, so that constant must
                // end where an id value can follow, and device_id comes after it as a further
                // parameter.
                String url = AppConfig.BASE_URL
                        + AppConfig.GET_GIF_RATE_URL
                        + AppConfig.detailGifs.get(viewPager.getCurrentItem()).id
                        + "&device_id=" + deviceid;

                new RateLoadTask(new GifRatingLoader(this, ratingInput, tvRate)).execute(url);

                // Submission is handled by GifRateClickListener with the same input bar the loader
                // filled.
                submitButton.setOnClickListener(new GifRateClickListener(
                        this,
                        ratingInput
                ));

                ratingDialog.show();
                // The sizes are applied after show() so they take effect on the visible window.
                ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return true;

            case R.id.menu_setwall:
                utils.showToast("Processing...");

                // The raw link goes to SaveGifListener, while Glide downloads the space-escaped
                // form in the background after the toast.
                final String imageLink = AppConfig.detailGifs.get(viewPager.getCurrentItem()).imageUrl;
                    Glide.with(this)
                            .download(imageLink.replace(" ", "%20"))
                            .listener(new SaveGifListener(this, imageLink))
                            .submit();
                return true;

            case R.id.menu_vip:

                // Passes the opening index, but the reward callback unlocks by the gid and
                // imageUrl of the page on screen.
                utils.showRewardDialog(position, "reward");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Reads the page on screen from the pager, caches the result in isFavourite and swaps the
     * icon; menu must already be inflated.
     */
    public void updateFavouriteIcon() {

        isFavourite = dbHelper.isFavorite(AppConfig.detailGifs.get(viewPager.getCurrentItem()).id);

        if (isFavourite) {
            menu.findItem(R.id.menu_favourite).setIcon(R.drawable.fav_round_hover);
        } else {
            menu.findItem(R.id.menu_favourite).setIcon(R.drawable.fav_round);
        }
    }

    /**
     * From API 30 the write permission is skipped and the save starts at once; on API 23 to 29 it
     * is a runtime permission that may be requested; below 23 it was granted at install.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveGif(pendingAction);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permission = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );

            if (permission != PackageManager.PERMISSION_GRANTED) {

                String[] PERMISSIONS = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                // Request code 102 is the one matched in onRequestPermissionsResult, which then
                // resumes pendingAction.
                requestPermissions(
                        PERMISSIONS,
                        102
                );

            } else {
                saveGif(pendingAction);
            }

        } else {
            saveGif(pendingAction);
        }
    }

    public void saveGif(String action) {
        // Takes the URL of the page on screen when the action runs, not when the menu was opened.
        new SaveGifTask(action).execute(AppConfig.detailGifs.get(viewPager.getCurrentItem()).imageUrl);
    }

    public class SaveGifTask extends AsyncTask<String, Void, String> {
        private String action;
        private ProgressDialog progressDialog;
        // The page whose GIF this task saves, so its counter is the one updated after a swipe.
        private final int pos = viewPager.getCurrentItem();

        SaveGifTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for both actions, with a message that depends on whether it is a save or a
            // share.
            progressDialog = new ProgressDialog(GIFsDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            if (action.equals("save")) {
                progressDialog.setMessage(getResources().getString(R.string.downloading_gif));
            } else {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread; the file name, download and media scan all happen in
            // saveImage.
            return saveImage(strings[0], action);
        }

        @Override
        protected void onPostExecute(String result) {
            // For a save, "2" only reports that the file is already saved and "1" also records a
            // download; for a share, both "1" and "2" share the file; "0" shows a retry message.
            if (result.equals("1") || result.equals("2")) {
                if ("save".equals(action)) {
                    if (result.equals("2")) {
                        utils.showSnackbar(rootLayout, getResources().getString(R.string.gif_already_saved));
                    } else {
                        if (utils.isNetworkAvailable()) {
                            // Counts the download on the server and passes the captured page
                            // index, so the answer updates the page that was saved even after a
                            // swipe.
                            new StatsTask("download").execute(AppConfig.BASE_URL + AppConfig.GIF_DOWNLOAD_URL + AppConfig.detailGifs.get(pos).id,
                                    String.valueOf(pos));
                        }
                        utils.showSnackbar(rootLayout, getResources().getString(R.string.gif_saved) + " to /SampleStudio_Gifs");
                    }
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    // gifFile was assigned in saveImage on the background thread. Sharing works
                    // for both a new file and an existing one; other apps read it through the
                    // app's FileProvider, with a read grant.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GIFsDetailsActivity.this, getPackageName() + ".fileprovider", gifFile));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_wallpaper)));
                    progressDialog.dismiss();
                }
            } else {
                utils.showSnackbar(rootLayout, getResources().getString(R.string.please_try_again));
            }
            progressDialog.dismiss();
        }

        // Returns "1" when downloaded, "2" when the file already exists and "0" on failure.
        protected String saveImage(String src, String action) {
            try {

                URL url = new URL(src);
                String name = url.getPath();
                name = name.substring(name.lastIndexOf('/') + 1);

                final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + "/SampleStudio_Gifs";

                File folder = new File(dir);
                // If the folder cannot be created, the FileOutputStream below throws and the
                // result is "0".
                if (!folder.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    folder.mkdirs();
                }

                gifFile = new File(folder, name);

                // An existing file acts as a cache: it is neither downloaded again nor rescanned,
                // and can still be shared.
                if (!gifFile.exists()) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();

                        FileOutputStream output = new FileOutputStream(gifFile);

                        // Copies in 4 KB chunks until read returns -1 at end of stream; the
                        // finally block closes both streams even if a write fails.
                        byte[] buffer = new byte[4096];
                        int n;

                        try {
                            while ((n = input.read(buffer)) != -1) {
                                output.write(buffer, 0, n);
                            }
                        } finally {
                            input.close();
                            output.close();
                        }

                        Uri uri = Uri.fromFile(gifFile);
                        // The broadcast asks the media scanner to index the new file so gallery
                        // apps can see it.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanFileIntent);

                        return "1";
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A partial file would later count as already saved.
                        gifFile.delete();
                        return "0";
                    }
                } else {
                    if (action.equals("set")) {
                        BitmapFactory.decodeFile(gifFile.getAbsolutePath());
                    }
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }
    }

    /**
     * A fetch or JSON parse that fails changes nothing. With several array elements, the last one
     * wins.
     */
    public class StatsTask extends AsyncTask<String, Void, String> {

        /**
         * Defaults kept when the array is empty; they are applied only once the whole parse has
         * succeeded.
         */
        String totalDownload = "0";
        String rateAvg = "4";
        private boolean loaded;
        private String action;

        StatsTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The fetch runs on the background thread; the parse below expects an object with an
            // "HD_WALLPAPER" array whose elements carry total_download and rate_avg strings.
            String content = utils.fetchText(strings[0]);

            try {
                JSONObject mainJson = new JSONObject(content);
                JSONArray jsonArray = mainJson.getJSONArray("HD_WALLPAPER");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    totalDownload = objJson.getString("total_download");

                    rateAvg = objJson.getString("rate_avg");
                }
                // Set only after the loop completes, so an empty array still counts as loaded and
                // applies "0" downloads and a "4" rating.
                loaded = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The second argument is the page index, handed on to onPostExecute.
            return strings[1];
        }

        @Override
        protected void onPostExecute(String pos) {
            super.onPostExecute(pos);
            // A failed fetch leaves the list item, the labels and the table untouched.
            if (!loaded) return;
            AppConfig.detailGifs.get(Integer.parseInt(pos)).totalDownload = totalDownload;
            AppConfig.detailGifs.get(Integer.parseInt(pos)).rateAvg = rateAvg;

            // The labels show the page still on screen; a late answer for another page only
            // updates that page's item.
            boolean shown = Integer.parseInt(pos) == viewPager.getCurrentItem();
            // Only the downloads label is refreshed here; the views label keeps its value until
            // the page is selected again.
            if (shown) downloadsText.setText(utils.formatCompact(Double.parseDouble(totalDownload)));

            // A page-view fetch (empty action) adds one to the in-memory count, so "41" becomes
            // "42", and updates the rating bar; a download fetch changes neither. The count must
            // be an integer string here.
            if (!action.equals("download")) {
                String views = AppConfig.detailGifs.get(Integer.parseInt(pos)).views;
                int viewCount = Integer.parseInt(views);
                viewCount++;
                AppConfig.detailGifs.get(Integer.parseInt(pos)).views = "" + viewCount;
                if (shown) ratingBar.setRating(Float.parseFloat(rateAvg));
            }
            // The table gets the in-memory count plus one: a page view with "41" stores 43, and a
            // download with "41" stores 42.
            int storedViews = Integer.parseInt(AppConfig.detailGifs.get(Integer.parseInt(pos)).views) + 1;
            // The view count is an int built in code, while the download total and id are wrapped
            // with sqlEscapeString so quotes in them cannot break the statement.
            dbHelper.execSql("update gif set views = '" + storedViews + "', total_download = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(AppConfig.detailGifs.get(Integer.parseInt(pos)).totalDownload))
                    + " where gid = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(AppConfig.detailGifs.get(Integer.parseInt(pos)).id)));
        }
    }

    /**
     * An empty action marks a page-view fetch; with no network nothing is fetched and the labels
     * keep the cached values.
     */
    public void fetchStats(int position) {
        if (utils.isNetworkAvailable()) {
            String url = AppConfig.BASE_URL + AppConfig.GIF_ID_URL
                    + AppConfig.detailGifs.get(position).id;
            new StatsTask("").execute(url, String.valueOf(position));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the activity uses it, so resources and strings come from
        // the locale LocaleWrapper selects.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    public void onBackPressed() {
        // Nothing finishes here; the screen closes only when the ad manager reports "back" to the
        // callback set up in onCreate.
        utils.showAdThenAction(0, "back", true, false, AppConfig.navigationAdEnabled);
    }



    /**
     * The VIP item is always the opposite of the five action items, so a locked page shows only
     * the unlock entry.
     */
    public void setActionsVisible(boolean visible) {
        menu.findItem(R.id.menu_vip).setVisible(!visible);
        menu.findItem(R.id.menu_download).setVisible(visible);
        menu.findItem(R.id.menu_favourite).setVisible(visible);
        menu.findItem(R.id.menu_share).setVisible(visible);
        menu.findItem(R.id.menu_rating).setVisible(visible);
        menu.findItem(R.id.menu_setwall).setVisible(visible);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        // Stored before the two calls below, because both read this field.
        this.menu = menu;
        updateFavouriteIcon();
        updateVipState(position);
        // MenuBuilder is a restricted AppCompat class, hence the lint suppression; this makes
        // icons show in the overflow list.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102:
                // An interrupted request can deliver an empty result array, so the length is
                // checked before reading the first grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveGif(pendingAction);
                } else {
                    utils.showSnackbar(rootLayout, getResources().getString(R.string.no_permission));
                }
                break;
        }
    }
}
