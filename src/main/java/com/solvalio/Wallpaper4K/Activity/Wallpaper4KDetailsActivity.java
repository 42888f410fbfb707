/*
 * Full-screen swipeable viewer for a list of wallpapers passed in the starting intent, with apply,
 * share and download actions and a bottom sheet of view, download, set and share counts. The
 * current page index in position drives everything: on each page change it refreshes imageUrl,
 * wallpaperId and lockType, then runs updateButtons and a "view" stat. Locked items (lockType 1)
 * put applying behind a rewarded ad from AdManager, whose callback marks the item unlocked and
 * continues into applyWallpaper. Each action reports a stat through reportStat, and StatsLoader
 * fetches fresh counts in the background and writes them back into the wallpaper list and the
 * labels.
 */
package com.solvalio.Wallpaper4K.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solvalio.Wallpaper4K.Utils.ClickableViewPager;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.safedk.android.utils.Logger;

import com.bumptech.glide.request.RequestListener;


import app.ads.AdManager;
import app.ads.AppConfig;
import app.wallpaper.BottomSheetToggleClickListener;
import app.wallpaper.BottomSheetToggleListener;
import app.wallpaper.SetWallpaperOptionListener;
import app.wallpaper.LiveWallpaperFileSaver;
import app.wallpaper.NoopBottomSheetCallback;
import app.wallpaper.WallpaperFileHandler;
import app.wallpaper.WallpaperFileSaver;
import app.wallpaper.WallpaperGallerySaver;
import wallpaper.WallpaperShareTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import callbacks.ItemActionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import rewards.WallpaperItem;

public class Wallpaper4KDetailsActivity extends AppCompatActivity {
    public WallpaperPagerAdapter pagerAdapter;
    public ClickableViewPager viewPager;
    public ArrayList<WallpaperItem> wallpapers;
    /**
     * Index of the page on screen, used for both wallpapers and AppConfig.itemList; the pager
     * listener, the button handlers, the ad callback and StatsLoader all read it.
     */
    public int position = ZERO;
    /**
     * reportStat builds every stat URL from this id rather than from the position it is given, so
     * it must be updated before a stat is reported.
     */
    public String wallpaperId;
    public ImageView fullImageView;
    public BottomSheetBehavior bottomSheetBehavior;
    public AlertDialog setDialog;
    // Options
    public CharSequence[] setOptions = {" Home Screen ", " Lock Screen ", " Both Screen "};
    public String imageUrl;
    public static final int ZERO = 0;
    public ImageButton applyButton;
    public ImageView shareButton;
    public ImageView downloadButton;
    public ImageView infoButton;
    public ImageView vipBadge;
    public TextView viewsText, downloadsText, setsText, sharesText;
    /**
     * Intent extra; updateButtons and the reward callback read unlock state from
     * AppConfig.itemList only on the "photo" branch.
     */
    public String imgType;
    /**
     * Cached by updateButtons from AppConfig.itemList for the current position; the apply handler
     * relies on it being refreshed after every page change.
     */
    public boolean isUnlocked;
    /**
     * A value of 1 marks an item that needs a rewarded ad before it can be applied, and it also
     * disables download and share until then.
     */
    public int lockType = ZERO;
    /**
     * Created first in onCreate because its callback drives both the reward unlock and the back
     * navigation.
     */
    public AdManager adHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_4kwallpaper_detail);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setTitle("");
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Lets the window extend past the screen edges, so the wallpaper can draw under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // AdManager reports a finished ad flow through onAction with an event name: "reward" after
        // the reward dialog, "back" after the navigation ad.
        adHelper = new AdManager(this, new ItemActionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAction(int pos, String event) {
                switch (event) {
                    case "reward":
                        // Only when AppConfig.rewardEarned is set is the item marked unlocked in
                        // the shared list at the current position. The buttons are then refreshed,
                        // and the wallpaper flow continues without a second tap.
                        if (AppConfig.rewardEarned) {
                            if (imgType.equals("photo")) {
                                AppConfig.itemList.get(position).setUnlocked(true);
                            } else {
                                // Non-photo items have no unlock list
                                throw new NullPointerException();
                            }
                            updateButtons();
                            applyWallpaper();
                        }
                        break;

                    case "back":
                        // Calls the superclass directly, because this activity's own onBackPressed
                        // would start the ad flow again and loop.
                        Wallpaper4KDetailsActivity.super.onBackPressed();
                        break;
                }
            }
        });


        viewPager = findViewById(R.id.viewPager);
        RelativeLayout rootLayout = findViewById(R.id.rootLayout);

        ImageView back = findViewById(R.id.ivImageView);
        LinearLayout apply = findViewById(R.id.lyt_action);
        applyButton = findViewById(R.id.tvApply);
        shareButton = findViewById(R.id.btnShare);
        downloadButton = findViewById(R.id.btnDownload);
        infoButton = findViewById(R.id.btnInfo);
        viewsText = findViewById(R.id.tvWallpaperViews);
        downloadsText = findViewById(R.id.tvWallpaperDownloads);
        setsText = findViewById(R.id.tvWallpaperSets);
        sharesText = findViewById(R.id.tvWallpaperShare);
        RelativeLayout shareLayout = findViewById(R.id.shareLayout);
        RelativeLayout downloadLayout = findViewById(R.id.downloadLayout);

        vipBadge = findViewById(R.id.ivVIP);
        pagerAdapter = new WallpaperPagerAdapter(this);
        Intent intent = getIntent();
        // Defaults to the first page when the intent carries no position.
        position = intent.getIntExtra("POSITION", 0);
        imgType = intent.getStringExtra("imgType");
        // The list must be assigned before setAdapter, because getCount and instantiateItem read
        // it.
        wallpapers = (ArrayList<WallpaperItem>) intent.getSerializableExtra("array");
        // Seeds the per-page fields for the starting page. The page listener is added only after
        // setCurrentItem, so it does not fire for this first selection.
        imageUrl = AppConfig.BASE_URL + wallpapers.get(position).path;
        wallpaperId = wallpapers.get(position).id;
        lockType = wallpapers.get(position).lockType;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, true);

        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                Log.e("scroll", "PageScrollStateChanged");
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                // All per-page fields are refreshed before updateButtons and reportStat, since
                // both read them. For example, swiping to index 3 sets imageUrl to BASE_URL plus
                // item 3's path and reports a view for item 3's id.
                position = pos;
                Log.d("Main", "Current position: " + pos);
                imageUrl = AppConfig.BASE_URL + wallpapers.get(position).path;
                wallpaperId = wallpapers.get(position).id;
                lockType = wallpapers.get(position).lockType;
                updateButtons();
                reportStat(position, "view");
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A locked item that is not yet unlocked opens the reward dialog, and the
                // wallpaper is applied later from the "reward" callback. Without permission the
                // tap ends here; hasStoragePermission may have just asked for it, so the user has
                // to tap again after granting.
                if (hasStoragePermission()) {
                    if (lockType == 1 && !isUnlocked) {
                        adHelper.showRewardDialog(position, "reward");
                    } else {
                       applyWallpaper();
                    }
                } else {
                    adHelper.showToast("no permission");
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share is counted at tap time, before anything loads. updateButtons disables
                // share and download while an item is locked, which is why these handlers do not
                // check lockType.
                reportStat(position, "share");
                // Image items load as a bitmap into WallpaperShareTarget; other types are
                // downloaded as a file by Glide and passed to WallpaperFileSaver.
                if (wallpapers.get(position).type.equals("image")) {
                    RequestBuilder<Bitmap> request = Glide.with(Wallpaper4KDetailsActivity.this)
                            .asBitmap()
                            .load(imageUrl);
                    request.into(new WallpaperShareTarget(Wallpaper4KDetailsActivity.this));
                } else {

                    // Spaces are escaped only for the request: a path ending in "my wall.jpg" is
                    // fetched as "my%20wall.jpg", while the saver gets the unescaped imageUrl.
                    String url = imageUrl.replace(" ", "%20");
                    Glide.with(Wallpaper4KDetailsActivity.this)
                            .download(url)
                            .listener(new WallpaperFileSaver(Wallpaper4KDetailsActivity.this, imageUrl))
                            .submit();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasStoragePermission()) {
                    if (wallpapers.get(position).type.equals("image")) {
                        // Images go through downloadImage; other types reuse the escaped-URL file
                        // download, this time with LiveWallpaperFileSaver.
                        downloadImage();
                    } else {
                        String url = imageUrl.replace(" ", "%20");
                        Glide.with(Wallpaper4KDetailsActivity.this)
                                .download(url)
                                .listener(new LiveWallpaperFileSaver(Wallpaper4KDetailsActivity.this, imageUrl))
                                .submit();
                    }
                    // Counted right after the asynchronous download starts, not when it finishes.
                    reportStat(position, "download");
                } else {
                    adHelper.showToast("no permission");
                }
            }
        });

        // Covers the first page, which onPageSelected never sees.
        updateButtons();

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        NoopBottomSheetCallback mBottomSheetBehaviorCallback = new NoopBottomSheetCallback();
        // Replace every registered callback with this one
        bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        RelativeLayout lytBehavior = findViewById(R.id.lyt_expand);
        // The expand strip and the info button each get a listener object that is given this
        // activity.
        lytBehavior.setOnClickListener(new BottomSheetToggleListener(this));
        infoButton.setOnClickListener(new BottomSheetToggleClickListener(this));
        // View stat for the first page; views of later pages are reported from onPageSelected.
        reportStat(position, "view");
    }

    /**
     * Syncs the lock UI with the current item by reading its unlocked flag into isUnlocked. While
     * lockType is 1 and the item is not unlocked, it shows the VIP badge and disables download and
     * share at 0.3 alpha; otherwise it hides the badge and restores full alpha. The apply button
     * is never disabled, so a locked item can still reach the reward dialog.
     */
    public final void updateButtons() {
        boolean clickable;
        float alphaValue;
        if (imgType.equals("photo")) {
            isUnlocked = AppConfig.itemList.get(position).unlocked;
        } else {
            // Non-photo items have no unlock list
            throw new NullPointerException();
        }
        if (lockType == 1 && !isUnlocked) {
            vipBadge.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            downloadButton.setAlpha(0.3f);
            clickable = false;
            alphaValue = 0.3f;
        } else {
            vipBadge.setVisibility(View.GONE);
            downloadButton.setEnabled(true);
            downloadButton.setAlpha(1.0f);
            clickable = true;
            alphaValue = 1;
        }
        shareButton.setEnabled(clickable);
        shareButton.setAlpha(alphaValue);
    }

    /**
     * Tells whether storage may be used now. From Android 11 (R) on it returns true without
     * checking. Below that, if write access is missing on Android 6 or later, it requests it with
     * code 102 and returns false at once, dropping the current tap. Before Android 6, permissions
     * are granted at install, so it returns true.
     */
    public final Boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Loads the current imageUrl as a bitmap and leaves the result to WallpaperGallerySaver.
     */
    private void downloadImage() {
        // Load the image using Glide
        RequestBuilder<Bitmap> request = Glide.with(Wallpaper4KDetailsActivity.this)
                .asBitmap()
                .load(imageUrl);
        request.into(new WallpaperGallerySaver(Wallpaper4KDetailsActivity.this));
    }

    /**
     * Images get a choice of home, lock or both screens, with nothing preselected (-1).
     * SetWallpaperOptionListener handles the pick. Other types are fetched as a file and handled by
     * WallpaperFileHandler. The "sets" stat is reported as soon as the flow starts, before any
     * choice is made.
     */
    public final void applyWallpaper() {
        if (wallpapers.get(position).type.equals("image")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Wallpaper4KDetailsActivity.this);
            builder.setTitle("Set us :");
            // SetWallpaperOptionListener receives the chosen index in setOptions order: 0 home, 1
            // lock, 2 both.
            builder.setSingleChoiceItems(setOptions, -1, new SetWallpaperOptionListener(this));
            setDialog = builder.create();
            setDialog.show();
        } else {
            adHelper.showToast("Processing...");
            // Same space escaping as sharing; WallpaperFileHandler gets the unescaped URL.
            String url = imageUrl.replace(" ", "%20");
            Glide.with(Wallpaper4KDetailsActivity.this)
                    .download(url)
                    .listener(new WallpaperFileHandler(Wallpaper4KDetailsActivity.this, imageUrl))
                    .submit();
        }
        reportStat(position, "sets");
    }

    /**
     * Builds one page per wallpaper from item_4kviewpager and loads its image with Glide. The view
     * it returns also serves as that page's key object.
     */
    public final class WallpaperPagerAdapter extends PagerAdapter {
        public Context context;
        public LayoutInflater inflater;

        public WallpaperPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.item_4kviewpager, container, false);
            LinearLayout linearLayout = view.findViewById(R.id.ll_viewpager);
            // This activity field is overwritten by each page that is built, so it points at the
            // page inflated last.
            fullImageView = view.findViewById(R.id.iv_full);
            ProgressBar progressBar = view.findViewById(R.id.pb_viewager);
            String path = AppConfig.BASE_URL + wallpapers.get(position).path;

            RequestBuilder request;
            RequestListener<Drawable> listener;
            // Images are center-cropped, while other types keep Glide's default scaling; both
            // listeners hide the page's progress bar on success.
            if (wallpapers.get(position).type.equals("image")) {
                request = Glide.with(context)
                        .load(path)
                        .placeholder(R.drawable.placeholder)
                        .centerCrop();
                listener = new ImageLoadListener(progressBar);
            } else {
                request = Glide.with(context)
                        .load(path)
                        .placeholder(R.drawable.placeholder);
                listener = new FallbackLoadListener(progressBar);
            }
            request.listener(listener).into(fullImageView);

            fullImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image toggles a full view. From collapsed it hides the sheet and
                    // the action bar; from any other state, including expanded, it returns to
                    // collapsed and shows the action bar.
                    int state = bottomSheetBehavior.getState();
                    if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        getSupportActionBar().hide();
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        getSupportActionBar().show();
                    }
                }
            });

            // The same view is added and returned, which lets isViewFromObject match it by
            // identity and destroyItem remove it.
            container.addView(linearLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            return linearLayout;
        }

        @Override
        public final int getCount() {
            return wallpapers.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Writes the bytes into a folder named after the app under the public Pictures directory,
     * creating the folder when missing and overwriting any file with the same name. The media
     * scanner broadcast makes the file visible to gallery apps. Any failure is printed and
     * swallowed, so callers get no signal.
     */
    public static void saveImage(Wallpaper4KDetailsActivity wallpaper4KDetailsActivity, @NonNull byte[] imageData, String imageName) {
        try {
            File imgFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), wallpaper4KDetailsActivity.getString(R.string.app_name));
            if (!imgFolder.exists()) {
                imgFolder.mkdirs();
            }
            File imgFile = new File(imgFolder, imageName);
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                fos.write(imageData);
                fos.flush();
            }
            wallpaper4KDetailsActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the file just as saveImage does, then opens a chooser to send it as an image. The
     * content URI comes from the provider whose authority is the package name plus
     * ".fileprovider", which has to match the provider declared for the app. If saving or building
     * the URI fails, nothing is shared and the error is only printed.
     */
    public static void saveAndShareImage(Wallpaper4KDetailsActivity wallpaper4KDetailsActivity, @NonNull byte[] imageData, String imageName) {
        try {
            File imgFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), wallpaper4KDetailsActivity.getString(R.string.app_name));
            if (!imgFolder.exists()) {
                imgFolder.mkdirs();
            }
            File imgFile = new File(imgFolder, imageName);
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                fos.write(imageData);
                fos.flush();
            }
            wallpaper4KDetailsActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // Other apps read the file through the app's FileProvider, with a read grant.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(wallpaper4KDetailsActivity, wallpaper4KDetailsActivity.getPackageName() + ".fileprovider", imgFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivitySafely(wallpaper4KDetailsActivity, Intent.createChooser(intent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Logs the call and skips a null intent
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Builds the counter URL as BASE_URL plus the event's path plus the current wallpaperId, so
     * "share" gives BASE_URL + COUNT_SHARE_URL + id. pos travels to StatsLoader as a string only
     * to name the list item that gets the returned counts. Nothing is sent when AdManager reports
     * no network.
     */
    public final void reportStat(int pos, String event) {
        String reportUrl = null;
        switch (event) {
            case "view":
                reportUrl = AppConfig.BASE_URL + AppConfig.COUNT_VIEW_URL + wallpaperId;
                break;

            case "sets":
                reportUrl = AppConfig.BASE_URL + AppConfig.COUNT_SET_URL + wallpaperId;
                break;

            case "share":
                reportUrl = AppConfig.BASE_URL + AppConfig.COUNT_SHARE_URL + wallpaperId;
                break;

            case "download":
                reportUrl = AppConfig.BASE_URL + AppConfig.COUNT_DOWNLOAD_URL + wallpaperId;
                break;
        }
        if (adHelper.isNetworkAvailable())
            new StatsLoader().execute(reportUrl, String.valueOf(pos));
    }

    /**
     * Raw AsyncTask that takes the stat URL and the page index as strings. reportStat creates a
     * new instance for every report, so the count fields and loaded start at their defaults each
     * time.
     */
    public final class StatsLoader extends AsyncTask {
        public int viewCount;
        public int downloadCount;
        public int setCount;
        public int shareCount;
        public boolean loaded;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            // The reply must be an object holding a "4K_WALLPAPER" array whose entries carry the
            // four counts, each read as a string and parsed with Integer.parseInt.
            String response = AdManager.fetchText((String) objects[0]);
            try {
                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("4K_WALLPAPER");
                // With several entries, the last one wins. Only a fetch that parses sets loaded;
                // otherwise the item keeps its counts.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    viewCount = Integer.parseInt(jsonObject.getString("view_count"));
                    downloadCount = Integer.parseInt(jsonObject.getString("download_count"));
                    setCount = Integer.parseInt(jsonObject.getString("set_count"));
                    shareCount = Integer.parseInt(jsonObject.getString("share_count"));
                }
                loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The index is returned even when parsing fails, so onPostExecute still runs its label
            // update.
            return objects[1];
        }

        @Override
        public final void onPostExecute(Object s) {
            super.onPostExecute(s);
            // Parses back the index given in reportStat; "4", for example, selects item 4.
            int position = Integer.parseInt((String) s);
            if (loaded) {
                wallpapers.get(position).downloadCount = downloadCount;
                wallpapers.get(position).viewCount = viewCount;
                wallpapers.get(position).setCount = setCount;
                wallpapers.get(position).shareCount = shareCount;
            }
            // The labels show the page still on screen; a late answer for another page only
            // updates that page's item.
            if (position != Wallpaper4KDetailsActivity.this.position) return;
            // When loaded is false, these labels still refresh, showing the counts the item
            // already had.
            viewsText.setText(AdManager.formatCount(wallpapers.get(position).viewCount));
            downloadsText.setText(AdManager.formatCount(wallpapers.get(position).downloadCount));
            setsText.setText(AdManager.formatCount(wallpapers.get(position).setCount));
            sharesText.setText(AdManager.formatCount(wallpapers.get(position).shareCount));
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is routed through AdManager with the navigation-ad setting; the actual back step
        // happens when AdManager answers with the "back" event handled in onCreate's callback.
        adHelper.showAdThenAction(ZERO, "back", true, false, AppConfig.navigationAdEnabled);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow takes the same ad-gated path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
