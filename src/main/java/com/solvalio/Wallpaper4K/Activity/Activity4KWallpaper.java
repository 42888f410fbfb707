/*
 * onCreate binds the progress bar, the list and the empty view. It then empties the shared
 * AppConfig.fourKWallpapers and points AppConfig.itemList at it. Next it builds the adapter and a
 * grid whose ad rows span all three columns. Last it starts FourKWallpaperTask through a
 * WallpaperScreen that holds this activity.
 */
package com.solvalio.Wallpaper4K.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import java.util.ArrayList;

import app.ads.AppConfig;
import app.gallery.WallpaperGridAdapter;
import app.task.FourKWallpaperTask;
import screen.WallpaperScreen;

/**
 * The 4K wallpaper list: AppConfig.fourKWallpapers in a three-column grid with a full-width ad row
 * after every nine items. A tap opens Wallpaper4KDetailsActivity at that item, with
 * AppConfig.itemList set to the same list so the details screen's unlock state lines up with it.
 */
public class Activity4KWallpaper extends AppCompatActivity {
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public View emptyView;
    public WallpaperGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wallpaper);
        progressBar = findViewById(R.id.pb_wall);
        recyclerView = findViewById(R.id.rv_wall);
        emptyView = findViewById(R.id.lyt_no_item);

        // Clearing first drops items left from an earlier visit. itemList is given the same list
        // object, not a copy, so both names stay in step as the list fills.
        AppConfig.fourKWallpapers.clear();
        AppConfig.itemList = AppConfig.fourKWallpapers;
        adapter = new WallpaperGridAdapter(this, AppConfig.fourKWallpapers, 0);
        adapter.clickListener = new WallpaperGridAdapter.WallpaperClickListener() {
            @Override
            public void onItemClick(java.util.List items, int position) {
                Intent intent = new Intent(Activity4KWallpaper.this, Wallpaper4KDetailsActivity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("imgType", "photo");
                // A new ArrayList snapshot goes into the extra, so the details screen gets the
                // items as they stand at the tap.
                intent.putExtra("array", new ArrayList<>(AppConfig.fourKWallpapers));
                startActivity(intent);
            }
        };
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows (view type 1) take all 3 spans and items take 1. For example, nine items
                // fill three rows and the ad after them fills a fourth row alone.
                return adapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Started last, once the adapter and layout manager exist.
        new FourKWallpaperTask(new WallpaperScreen(this)).execute(AppConfig.BASE_URL + AppConfig.WALLPAPER_LOAD_URL);
    }
}
