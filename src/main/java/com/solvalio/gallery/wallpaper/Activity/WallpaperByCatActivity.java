/*
 * Shows the wallpapers of one category, named by the "cid" and "cname" extras, in a three-column
 * grid, and opens a details screen on tap. If AdManager reports a network, a WallpaperListTask
 * built with WallpaperByCatCallback fetches the category URL. Otherwise onCreate reads the catlist
 * table and builds the adapter itself. A tap on a locked VIP item goes through AdManager's reward
 * dialog, and its onAction callback records the unlock and opens details. The click handler and
 * that callback share the wallpaperId and imageUrl fields. The details screen gets the list
 * through the static AppConfig.detailWallpapers.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import contextutil.LocaleWrapper;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;

import app.gallery.WallAdapter;

import app.listeners.WallpaperSpanSizeLookup;
import app.listeners.WallpaperByCatCallback;

import callbacks.ItemClickListener;
import callbacks.ItemActionListener;

import rewards.WallpaperItem2;
import rewards.AdUnitEntry;

import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.ads.AdManager;

import app.task.WallpaperListTask;

public class WallpaperByCatActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ProgressBar progressBar;
    public WallpaperListTask loadTask;
    /**
     * The list now on screen. The click handler indexes into it and openDetails copies it, so grid
     * positions must follow this list's order.
     */
    public ArrayList<WallpaperItem2> wallpapers;
    public WallpaperDatabase dbHelper;
    public Toolbar toolbar;
    /**
     * wallpaperId and imageUrl hold the item tapped last. The reward callback reads them later, so
     * onItemClick must set them before the dialog reports back.
     */
    public String catId, catName, imageUrl, wallpaperId;
    public View noItemView;
    public int itemVip = 0;
    public boolean unlocked = false;
    public AdManager actionHandler;

    public WallpaperByCatActivity() {
        // Search listener is created but never attached to a view
        new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                AppConfig.lastQuery = s;
                Intent intent = new Intent(WallpaperByCatActivity.this, SearchWallActivity.class);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        };
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);

        actionHandler = new AdManager(this, new ItemActionListener() {
            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    boolean isInMultiWindowMode = isInMultiWindowMode();
                    if (isInMultiWindowMode || AppConfig.appVersionCode == 0) {
                        return;
                    }
                }
            }

            @Override
            public void onAction(int from, String state) {
                // Only the "reward" state does anything. Details open whether or not the reward
                // was earned. AppConfig.rewardEarned only decides whether an AdUnitEntry built
                // from wallpaperId and imageUrl is added to AppConfig.unlockedItems.
                if (state.equals("reward")) {
                    if (AppConfig.rewardEarned) {
                        AppConfig.unlockedItems.add(new AdUnitEntry(wallpaperId, imageUrl));
                    }
                    // from is used as the list position to open.
                    openDetails(from);
                }
            }
        });
        AdManager.setFullscreenFlags(getWindow());
        actionHandler.setRtlDirection(getWindow());

        dbHelper = new WallpaperDatabase(this);
        dbHelper.open();

        noItemView = findViewById(R.id.lyt_no_item);

        catId = getIntent().getStringExtra("cid");
        catName = getIntent().getStringExtra("cname");
        toolbar = findViewById(R.id.toolbar_wall_by_cat);
        toolbar.setTitle(catName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wallpapers = new ArrayList<>();
        progressBar = findViewById(R.id.pb_wallcat);
        // Three spans per row. WallpaperSpanSizeLookup decides how many of the three each item
        // takes.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new WallpaperSpanSizeLookup());
        recyclerView = findViewById(R.id.rv_wall_by_cat);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        if (actionHandler.isNetworkAvailable()) {
            loadTask = new WallpaperListTask(new WallpaperByCatCallback(this));
            // catId is appended as it is, so a cid of "12" gives BASE_URL + CATEGORY_URL + "12". A
            // null catId is appended as the text null.
            String url = AppConfig.BASE_URL + AppConfig.CATEGORY_URL + catId;
            loadTask.execute(url);
        } else {
            // Offline: read the category's wallpapers from the local database
            ArrayList<WallpaperItem2> list = new ArrayList<>();
            // Single quotes are doubled so the id stays inside the quoted SQL literal, so a'b
            // becomes a''b. A null catId turns into the text null, which matches only rows whose
            // cid is that text.
            String safeCatId = catId == null ? null : catId.replace("'", "''");
            Cursor cursor = dbHelper.query("select * from 'catlist' where cid = '" + safeCatId + "'");
            // A null or empty cursor skips the loop and leaves an empty list, so the grid shows no
            // items.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Starting from the first row, the loop runs getCount times and moves to the next
                // row after each read.
                for (int i = 0; i < cursor.getCount(); i++) {
                    String pid = cursor.getString(cursor.getColumnIndex("pid"));
                    String cid = cursor.getString(cursor.getColumnIndex("cid"));
                    String cname = cursor.getString(cursor.getColumnIndex("cname"));
                    String img = cursor.getString(cursor.getColumnIndex("img"));
                    String imgThumb = cursor.getString(cursor.getColumnIndex("img_thumb"));
                    String views = cursor.getString(cursor.getColumnIndex("views"));
                    String totalRate = cursor.getString(cursor.getColumnIndex("total_rate"));
                    String avgRate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                    String totalDownload = cursor.getString(cursor.getColumnIndex("total_download"));
                    String tags = cursor.getString(cursor.getColumnIndex("tags"));
                    // itemvip is stored as text and parsed here; onItemClick treats 1 as a VIP
                    // item. A null or non-numeric value makes parseInt throw, which ends onCreate
                    // with an exception.
                    int vip = Integer.parseInt(cursor.getString(cursor.getColumnIndex("itemvip")));
                    list.add(new WallpaperItem2(pid, cid, cname, img, imgThumb, views, totalRate, avgRate,
                            totalDownload, tags, vip));
                    cursor.moveToNext();
                }
            }
            if (cursor != null) cursor.close();
            // In the offline branch the list is filled and the adapter built inside onCreate
            // before the progress bar is hidden. The online branch does neither here.
            wallpapers = list;
            setupAdapter();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setupAdapter() {
        WallAdapter adapter = new WallAdapter(this, wallpapers, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // These fields are stored before the VIP check so the reward callback can read
                // them later. For example, itemVip 0 opens at once. itemVip 1 with an entry found
                // by AdManager.hasEntry also opens at once. itemVip 1 without an entry shows the
                // reward dialog.
                itemVip = wallpapers.get(pos).itemVip;
                wallpaperId = wallpapers.get(pos).id;
                imageUrl = wallpapers.get(pos).image;
                unlocked = AdManager.hasEntry(wallpaperId, imageUrl);
                // Locked VIP items open only after a rewarded ad
                if (itemVip == 1 && !unlocked) {
                    actionHandler.showRewardDialog(pos, "reward");
                    return;
                }
                openDetails(pos);
            }
        });
        // The click listener belongs to the inner WallAdapter. The RecyclerView holds the
        // ScaleInAnimationAdapter wrapper, configured with the values below.
        AnimationAdapter overshootAnimationAdapter =
                new ScaleInAnimationAdapter(adapter);
        // First-only means each position animates only the first time it is bound, not each time
        // it scrolls back into view. Each item animates for 500 ms, and a tension of 0.5 makes it
        // overshoot full size slightly.
        overshootAnimationAdapter.setFirstOnly(true);
        overshootAnimationAdapter.setDuration(500);
        overshootAnimationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(overshootAnimationAdapter);
    }

    /**
     * Only the index is sent to the details screen. The list travels through the static
     * AppConfig.detailWallpapers, which is cleared and refilled just before startActivity so pos
     * indexes the same items shown here.
     */
    public void openDetails(int pos) {
        Intent i = new Intent(this, WallPaperDetailsActivity.class);
        i.putExtra("pos", pos);
        AppConfig.detailWallpapers.clear();
        AppConfig.detailWallpapers.addAll(wallpapers);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_noads, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same routing as the pager screen: home goes back, the three nav items go to
        // AdManager.openScreen by key, and any other id falls through.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.nav_fav:
                actionHandler.openScreen("favorite");
                return true;
            case R.id.nav_rate:
                actionHandler.openScreen("rateapp");
                return true;
            case R.id.nav_shareapp:
                actionHandler.openScreen("shareapp");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate always assigns a non-null list, so each resume builds a new WallAdapter and
        // animation wrapper over the list as it stands at that moment.
        if (wallpapers != null) {
            setupAdapter();
        }
    }
}
