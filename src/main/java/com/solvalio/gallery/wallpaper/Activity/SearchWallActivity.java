/*
 * Runs a wallpaper search and shows the results in an animated three-column grid, where locked
 * items need a rewarded ad first. onCreate builds the AdManager, the toolbar and the grid, then
 * starts WallpaperListTask on the search URL, or attaches an adapter over the empty list when
 * there is no network. onResume rebuilds the adapter from the items list each time. A tap stores
 * the item's type, name and code, then either opens WallPaperDetailsActivity or asks AdManager for
 * a reward dialog, whose "reward" action comes back to onAction.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.safedk.android.utils.Logger;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.gallery.WallListAdapter;

import app.listeners.SearchSpanSizeLookup;
import app.listeners.SearchWallCallback;

import app.task.WallpaperListTask;


import callbacks.ItemActionListener;
import callbacks.ItemClickListener;

import contextutil.LocaleWrapper;

import java.util.ArrayList;

import rewards.WallpaperItem2;
import rewards.AdUnitEntry;

/**
 * Shows wallpaper search results for AppConfig.lastQuery in a three-column grid. WallpaperListTask
 * fills items through SearchWallCallback.
 */
public class SearchWallActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Set only when the network check passes; it stays null offline.
     */
    public WallpaperListTask loader;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Created empty in onCreate. The adapter, the tap handler and openDetails share this one list
     * object.
     */
    public ArrayList<WallpaperItem2> items;
    public View emptyView;
    public ProgressBar progressBar;
    public AdManager adManager;
    public int selectedItemType = 0;
    /**
     * These fields hold the last tapped item. onAction reads itemName and itemCode, so a later tap
     * replaces what a reward is recorded against.
     */
    public String itemName, itemCode;
    public boolean rewardUnlocked = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);
        // The reward path matches the GIF search screen and records entries in AppConfig.unlockedItems.
        // itemName and itemCode come from the last grid tap.
        adManager = new AdManager(SearchWallActivity.this, new ItemActionListener() {
            @Override
            public void onAction(int position, String action) {
                if (action.equals("reward")) {
                    if (AppConfig.rewardEarned)
                        AppConfig.unlockedItems.add(new AdUnitEntry(itemName, itemCode));
                    openDetails(SearchWallActivity.this, position);
                }
            }

            @Override
            public void onStart() {
                // isInMultiWindowMode exists only from API 24 (N), hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SearchWallActivity.this.isInMultiWindowMode();
                }
            }
        });

        AdManager.setFullscreenFlags(getWindow());
        adManager.setRtlDirection(getWindow());

        toolbar = findViewById(R.id.toolbar_wall_by_cat);
        toolbar.setTitle(AppConfig.lastQuery);
        setSupportActionBar(toolbar);

        // Non-null because setSupportActionBar has just run. The up arrow comes back as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.lyt_no_item);
        items = new ArrayList<>();
        progressBar = findViewById(R.id.pb_wallcat);
        layoutManager = new GridLayoutManager(this, 3);
        // Three spans per row, with SearchSpanSizeLookup deciding each position's span count.
        layoutManager.setSpanSizeLookup(new SearchSpanSizeLookup());
        recyclerView = findViewById(R.id.rv_wall_by_cat);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        if (adManager.isNetworkAvailable()) {
            loader = new WallpaperListTask(new SearchWallCallback(this));
            // The query is URL-encoded, and no category is sent. For example, "blue sky" becomes
            // "blue%20sky" after SEARCH_URL.
            String url = AppConfig.BASE_URL + AppConfig.SEARCH_URL + Uri.encode(AppConfig.lastQuery);

            // Results arrive through SearchWallCallback, not as a return value.
            loader.execute(url);
        } else {
            // Offline, an adapter is attached over the still-empty list and the spinner is hidden.
            // Unlike the GIF search, no empty view is switched on here.
            setupAdapter();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_noads, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Share, rate and favourites go through AdManager.openScreen, and the up arrow acts as a
        // back press.
        switch (item.getItemId()) {
            case R.id.nav_shareapp:
                adManager.openScreen("shareapp");
                return true;
            case R.id.nav_rate:
                adManager.openScreen("rateapp");
                return true;
            case R.id.nav_fav:
                adManager.openScreen("favorite");
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new adapter is built on every resume, including the first one right after onCreate, so
        // returning from details rebinds the grid.
        if (items != null)
            setupAdapter();
    }

    public final void setupAdapter() {
        WallListAdapter adapter = new WallListAdapter(this, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedItemType = items.get(position).type;
                itemName = items.get(position).name;
                itemCode = items.get(position).code;
                // rewardUnlocked is looked up again on each tap, so an entry that onAction adds
                // takes effect on the next tap.
                rewardUnlocked = AdManager.hasEntry(itemName, itemCode);
                // Type 1 items open the reward dialog until AdManager.hasEntry reports a stored
                // entry.
                if (selectedItemType == 1 && !rewardUnlocked)
                    adManager.showRewardDialog(position, "reward");
                else
                    openDetails(SearchWallActivity.this, position);
            }
        });
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        // Each position animates only on its first bind: a 500 ms scale-in with an overshoot of
        // tension 0.9.
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        recyclerView.setAdapter(animationAdapter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the contents of AppConfig.detailWallpapers with these results. The "pos" extra indexes
     * that list in WallPaperDetailsActivity.
     */
    public static void openDetails(SearchWallActivity activity, int position) {
        Intent intent = new Intent(activity, WallPaperDetailsActivity.class);
        // The whole list is copied in the same order, so this index points at the tapped item in
        // the shared list.
        intent.putExtra("pos", position);
        AppConfig.detailWallpapers.clear();
        AppConfig.detailWallpapers.addAll(activity.items);
        startActivityLogged(activity, intent);
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
