/*
 * Runs a GIF search and shows the results in an animated grid, where locked items need a rewarded
 * ad first. onCreate builds the AdManager, the toolbar and the grid, then starts GifListTask on
 * the search URL, or shows the empty view when there is no network. onResume builds a fresh
 * adapter over the items list each time. A tap stores the tapped item's type, name and code in
 * fields, then either opens details or asks AdManager for a reward dialog. The dialog's "reward"
 * action comes back to onAction, which reads those stored fields.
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
import app.gallery.GifAdapter;

import app.listeners.GifSpanSizeLookup;
import app.listeners.SearchGifCallback;

import app.task.GifListTask;


import callbacks.ItemActionListener;
import callbacks.ItemClickListener;

import contextutil.LocaleWrapper;

import java.util.ArrayList;

import rewards.GifItem;
import rewards.AdUnitEntry;

/**
 * Shows GIF search results for AppConfig.lastQuery in a three-column grid. GifListTask fills items
 * through SearchGifCallback.
 */
public class SearchGIFActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Set only when the network check passes; it stays null offline.
     */
    public GifListTask loader;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Created empty in onCreate. The adapter, the tap handler and openDetails all read this same
     * list object.
     */
    public ArrayList<GifItem> items;
    public ProgressBar progressBar;
    public View emptyView;
    public AdManager adManager;
    /**
     * These fields hold the last tapped item. onAction reads itemName and itemCode later, so a
     * newer tap replaces what a reward is recorded against.
     */
    public int selectedItemType = 0;
    public String itemName, itemCode;
    public boolean rewardUnlocked = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_by_cat);

        adManager = new AdManager(SearchGIFActivity.this, new ItemActionListener() {
            // Acts only on "reward". It uses itemName and itemCode from the last grid tap, so it
            // must follow onItemClick. The entry is recorded only when rewardEarned, but details
            // open either way.
            @Override
            public void onAction(int position, String action) {
                if (action.equals("reward")) {
                    if (AppConfig.rewardEarned)
                        AppConfig.unlockedItems.add(new AdUnitEntry(itemName, itemCode));
                    openDetails(SearchGIFActivity.this, position);
                }
            }

            @Override
            public void onStart() {
                // isInMultiWindowMode exists only from API 24 (N), hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SearchGIFActivity.this.isInMultiWindowMode();
                }
            }
        });


        AdManager.setFullscreenFlags(getWindow());
        adManager.setRtlDirection(getWindow());

        toolbar = findViewById(R.id.toolbar_wall_by_cat);
        toolbar.setTitle(AppConfig.lastQuery);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just run. The up
        // arrow then arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.lyt_no_item);
        progressBar = findViewById(R.id.pb_wallcat);
        items = new ArrayList<>();
        // Each row has three spans, and GifSpanSizeLookup decides how many spans each position
        // takes.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GifSpanSizeLookup());
        recyclerView = findViewById(R.id.rv_wall_by_cat);
        // setHasFixedSize tells the grid that its own size does not change when the adapter
        // contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        if (adManager.isNetworkAvailable()) {
            loader = new GifListTask(new SearchGifCallback(this));
            // The query is URL-encoded. For example, query "good morning" with category 5 ends in
            // "good%20morning&gcat_id=5".
            String url = AppConfig.BASE_URL + AppConfig.GIF_SEARCH_URL + Uri.encode(AppConfig.lastQuery) + "&gcat_id="+AppConfig.lastCategory;

            // The result reaches this activity through the callback, not as a return value.
            loader.execute(url);
        } else {
            // Offline, the empty view shows and the grid is hidden. onResume still attaches an
            // adapter over the empty list.
            showEmptyState(true);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    /**
     * true shows the empty view and hides the grid, and false does the reverse, so exactly one of
     * the two is visible after each call.
     */
    public final void showEmptyState(boolean flag) {
        if (flag) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_noads, menu);
        menu.findItem(R.id.nav_rate);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Share, rate and favourites go through AdManager.openScreen, and the up arrow is handled
        // as a back press.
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
        // items is set in onCreate, so this holds after it. A new adapter is built on every
        // resume, so coming back from details rebinds the grid to the current list.
        if (items != null) {
            setupAdapter();
        }
    }

    public final void setupAdapter() {
        GifAdapter adapter = new GifAdapter(this, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes items. Type 1 stays locked until AdManager.hasEntry reports a
                // stored entry for that name and code.
                selectedItemType = items.get(position).type;
                itemName = items.get(position).name;
                itemCode = items.get(position).code;
                // rewardUnlocked is checked again on every tap, not cached, so an entry added by
                // onAction counts on the next tap of that item.
                rewardUnlocked = AdManager.hasEntry(itemName, itemCode);
                if (selectedItemType == 1 && !rewardUnlocked)
                    adManager.showRewardDialog(position, "reward");
                else
                    openDetails(SearchGIFActivity.this, position);
            }
        });
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        // setFirstOnly(true) animates each position only the first time it is bound. The scale-in
        // lasts 500 ms with a slight overshoot at tension 0.9.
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
     * Replaces the contents of AppConfig.detailGifs with these results. The "pos" extra is an
     * index into that shared list, so the copy is made before the details screen starts.
     */
    public static void openDetails(SearchGIFActivity activity, int position) {
        Intent intent = new Intent(activity, GIFsDetailsActivity.class);
        // The position is valid in the copy because the whole list is copied in the same order.
        intent.putExtra("pos", position);
        AppConfig.detailGifs.clear();
        AppConfig.detailGifs.addAll(activity.items);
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
