/*
 * Builds a three-column wallpaper grid and fills it from one of two sources. With a network, a
 * WallpaperListTask fetches the chosen list's URL and reports to a WallpaperLoadListener that is
 * given this fragment, so that listener can reach the public fields. Without a network,
 * WallpaperDatabase is read at once and the adapter is built straight away. A tap on an item with
 * lockType 1 that AdManager has no entry for opens the reward dialog, and its callback opens
 * details later. Any other tap opens details directly, and openDetails passes the list on through
 * a static list.
 */
package app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.gallery.WallAdapter;
import app.task.WallpaperListTask;
import callbacks.ItemActionListener;
import callbacks.ItemClickListener;
import callbacks.LoadListener;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import rewards.AdUnitEntry;
import rewards.WallpaperItem2;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.MainActivity;
import com.solvalio.gallery.wallpaper.Activity.WallPaperDetailsActivity;

import java.util.ArrayList;

/**
 * Three-column grid for one list, chosen by the "pos" argument: 0 latest, 1 most viewed, 2 top
 * rated. It fetches online and otherwise reads the local cache.
 */
public class WallpaperListFragment extends Fragment {
    public GridLayoutManager gridManager;
    /**
     * Backs the adapter and is what openDetails copies. The offline branch replaces the whole
     * list, so an adapter built earlier would still point at the old list.
     */
    public ArrayList<WallpaperItem2> wallpapers;
    public ScaleInAnimationAdapter wallAdapter;
    public RecyclerView wallRecycler;
    public View emptyView;
    public ProgressBar loadingBar;
    public AdManager navigator;

    public WallpaperDatabase database;
    public WallpaperListTask wallLoader;
    public int category;
    /**
     * Set on each tap. A value of 1, with no entry in AdManager, sends the tap through the reward
     * dialog.
     */
    public int unlockType = 0;
    public boolean unlocked = false;
    /**
     * itemId and itemUrl keep the last tapped item, because the reward callback receives only pos
     * and type and must record that item itself.
     */
    public String itemId;
    public String itemUrl;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        MainActivity.isCategoryShown = false;
        // With no arguments, category stays 0, the latest list.
        if (getArguments() != null) {
            category = this.getArguments().getInt("pos");
        }

        // The listener's pos is the same position that setupAdapter's click handler passed to
        // showRewardDialog, so it indexes wallpapers.
        navigator = new AdManager(getActivity(), new ItemActionListener() {
            @Override
            public void onAction(int pos, String type) {
                // Only "reward", the type this fragment passes to showRewardDialog, opens details.
                // When ads are on, it first records the unlocked item.
                if (type.equals("reward")) {
                    if (AppConfig.rewardEarned) {
                        AppConfig.unlockedItems.add(new AdUnitEntry(itemId, itemUrl));
                    }
                    openDetails(WallpaperListFragment.this, pos);
                }
            }

            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getActivity().isInMultiWindowMode();
                }
            }
        });

        database = new WallpaperDatabase(getActivity());
        // Starts non-null and empty, so onResume always builds an adapter, even before the online
        // load has returned.
        wallpapers = new ArrayList<>();

        emptyView = rootView.findViewById(R.id.lyt_no_item);
        loadingBar = rootView.findViewById(R.id.pb_wall);

        // The span lookup returns 1 or 3, so every tenth cell fills a whole row.
        gridManager = new GridLayoutManager(getActivity(), 3);
        gridManager.setSpanSizeLookup(new WallpaperListSpanSizeLookup());

        wallRecycler = rootView.findViewById(R.id.rv_wall);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size,
        // which lets it skip a full layout pass on item updates.
        wallRecycler.setHasFixedSize(true);
        wallRecycler.setLayoutManager(gridManager);

        if (navigator.isNetworkAvailable()) {
            // The listener is built with this fragment so the fetched items can be written into
            // its fields after the task finishes.
            LoadListener wallListener = new WallpaperLoadListener(this);
            wallLoader = new WallpaperListTask(wallListener);
            // A category outside 0 to 2 starts no load, so the grid only gets an empty adapter
            // from onResume.
            if (category == 0) {
                String url = AppConfig.BASE_URL+AppConfig.LATEST_URL;
                wallLoader.execute(url);
            } else if (category == 1) {
                String url = AppConfig.BASE_URL+AppConfig.MOST_VIEWED_URL;
                wallLoader.execute(url);
            } else if (category == 2) {
                String url = AppConfig.BASE_URL+AppConfig.MOST_RATED_URL;
                wallLoader.execute(url);
            }
        } else {
            if (category == 0) {
                // All three reads pass "latest" as the first argument; only the second argument
                // ("", "views" or "rate") differs between the lists.
                wallpapers = database.getWallpapers("latest", "");
            } else if (category == 1) {
                wallpapers = database.getWallpapers("latest", "views");
            } else if (category == 2) {
                wallpapers = database.getWallpapers("latest", "rate");
            }
            // The adapter is set even when the cache is empty, and emptyView is not shown in this
            // branch.
            setupAdapter();
            // The cache read is synchronous, so nothing is pending and the loading bar can be
            // hidden at once.
            loadingBar.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    /**
     * Wraps a WallAdapter over the current wallpapers list in a scale-in animation and installs
     * it. Each call replaces the RecyclerView's adapter with a new one.
     */
    public final void setupAdapter() {
        WallAdapter wAdapter = new WallAdapter(getActivity(), wallpapers, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Same unlock rule as HomeFragment; the fields are stored first for the reward
                // callback.
                unlockType = wallpapers.get(pos).lockType;
                itemId = wallpapers.get(pos).id;
                itemUrl = wallpapers.get(pos).imageUrl;
                // Looks the item up in AdManager by id and URL. If it was recorded earlier through
                // AppConfig.unlockedItems, a locked item opens without a new reward.
                unlocked = navigator.hasEntry(itemId, itemUrl);
                if (unlockType == 1 && !unlocked) {
                    navigator.showRewardDialog(pos, "reward");
                } else {
                    openDetails(WallpaperListFragment.this, pos);
                }
            }
        });
        wallAdapter = new ScaleInAnimationAdapter(wAdapter);
        // With setFirstOnly(true), each item animates only on its first appearance, a 500 ms scale
        // with an overshoot tension of 0.9, and not again when it scrolls back into view.
        wallAdapter.setFirstOnly(true);
        wallAdapter.setDuration(500);
        wallAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        wallRecycler.setAdapter(wallAdapter);
    }

    /**
     * Copies the whole list into the static AppConfig.detailWallpapers, which the details screen
     * reads. pos indexes into it.
     */
    public static void openDetails(WallpaperListFragment fragment, int pos) {
        Intent intent = new Intent(fragment.getActivity(), WallPaperDetailsActivity.class);
        intent.putExtra("pos", pos);
        // Clear then addAll makes the shared list equal this fragment's list, so items from
        // another list opened earlier never stay behind. The copy happens before startActivity so
        // the details screen finds it filled.
        AppConfig.detailWallpapers.clear();
        AppConfig.detailWallpapers.addAll(fragment.wallpapers);
        fragment.startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new adapter is built on every resume from the current list.
        if (wallpapers != null) {
            setupAdapter();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

}
