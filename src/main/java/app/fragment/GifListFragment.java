/*
 * Loads one GIF list over the network and shows it in a three-column grid with a scale-in
 * animation. onCreateView reads the list index from its arguments, builds an AdManager whose
 * callback handles both the reward flow and gallery taps, and starts a GifListTask whose callback
 * holds this fragment. setUpAdapter runs on every resume, so the adapter always reflects items. A
 * tap stores the item's type, id and path in fields that the AdManager callback reads later, which
 * ties the reward dialog and the callback to the same item.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.GIFsDetailsActivity;
import com.solvalio.gallery.wallpaper.Activity.MainActivity;
import com.safedk.android.utils.Logger;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import app.gallery.GifAdapter;
import app.task.GifListTask;
import callbacks.ItemActionListener;
import callbacks.ItemClickListener;
import rewards.AdUnitEntry;
import rewards.GalleryCategoryItem;
import rewards.GifItem;

import java.util.ArrayList;

/**
 * Shows one GIF list chosen by the "pos" argument: 0 latest, 1 most viewed, 2 most rated.
 */
public class GifListFragment extends Fragment {
    public ProgressBar progressBar;
    public View emptyView;
    public ArrayList<GifItem> items;
    public ArrayList<GalleryCategoryItem> galleries;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;
    /**
     * Index of the list from the "pos" argument; inside onAction the callback's own position
     * parameter hides this field.
     */
    public int position;
    public View rootView;
    /**
     * Written on every tap and read back in onAction to build the unlock entry, so they always
     * describe the most recently tapped item.
     */
    public String selectedPath, selectedId;
    public AdManager adManager;
    public int selectedType = 0;
    public boolean unlocked = false;

    /**
     * Builds a new adapter from items on every call. Tapping a type 1 item goes through the reward
     * dialog unless hasEntry is true for it. Any other tap opens details directly.
     */
    public final void setUpAdapter() {
        // A new GifAdapter over the same items list, so changes to items show after the next
        // setUpAdapter call.
        GifAdapter adapter = new GifAdapter(getActivity(), items, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes items directly, so the adapter's positions must line up one to one
                // with this list.
                selectedType = items.get(pos).type;
                selectedId = items.get(pos).id;
                selectedPath = items.get(pos).path;

                // unlocked holds hasEntry's result for this id and path. Only when it is true
                // does a type 1 item skip the dialog.
                unlocked = adManager.hasEntry(selectedId, selectedPath);

                if (selectedType == 1 && !unlocked) {
                    // The "reward" tag routes the AdManager callback to the branch of onAction
                    // that opens details.
                    adManager.showRewardDialog(pos, "reward");
                } else openDetails(GifListFragment.this, pos);
            }
        });
        // Wrapping adds the scale-in effect; with setFirstOnly(true) each item animates only the
        // first time it appears, not again when scrolled back into view.
        AnimationAdapter ad = new ScaleInAnimationAdapter(adapter);
        // Animation setup: 500 ms duration and an overshoot tension of 0.9.
        ad.setFirstOnly(true);
        ad.setDuration(500);
        ad.setInterpolator(new OvershootInterpolator(.9f));
        // Setting a new adapter replaces the previous one, so the grid redraws from the current
        // list each time this runs.
        recyclerView.setAdapter(ad);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Cleared on every view creation, unlike GifCategoryFragment, which sets it from
        // AppConfig.startOnHome.
        MainActivity.isCategoryShown = false;
        if (getArguments() != null) {
            // Without arguments, position stays 0, so the latest list loads.
            position = getArguments().getInt("pos");
        }

        // The callback runs after the ad flow finishes and reads selectedId and selectedPath as
        // they stand at that moment.
        adManager = new AdManager(getActivity(), new ItemActionListener() {
            @Override
            public void onAction(int position, String from) {
                // "reward" arrives after the reward dialog. When ads are enabled, the id and path
                // pair is added to AppConfig.unlockedItems before details open. Any other tag uses
                // position as an index into galleries.
                if (from.equals("reward")) {
                    // rewardEarned is the shared flag that RewardEarnedListener sets; details open
                    // whether or not a reward was earned, and only the unlock entry depends on it.
                    if (AppConfig.rewardEarned) {
                        AppConfig.unlockedItems.add(new AdUnitEntry(selectedId, selectedPath));
                    }
                    openDetails(GifListFragment.this, position);
                } else {
                    // galleries is indexed by the callback's position; an index past its end
                    // throws IndexOutOfBoundsException.
                    AppConfig.lastQuery = galleries.get(position).query;
                    AppConfig.lastCategory = galleries.get(position).category;
                    adManager.openScreen("search_gif");
                }
            }

            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getActivity().isInMultiWindowMode();
                }
            }
        });
        // The interstitial is preloaded only when AppConfig.useMaxAds is false.
        if (!AppConfig.useMaxAds) adManager.loadInterstitial();

        WallpaperDatabase databaseOffline = new WallpaperDatabase(getActivity());
        // New lists on every view creation; items is the list that openDetails later copies into
        // AppConfig.detailGifs.
        items = new ArrayList<>();
        galleries = new ArrayList<>();

        emptyView = rootView.findViewById(R.id.lyt_no_item);
        progressBar = rootView.findViewById(R.id.pb_wall);

        // Three spans per row; GifListSpanSizeLookup decides how many of them each item takes.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GifListSpanSizeLookup());

        recyclerView = rootView.findViewById(R.id.rv_wall);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relaying out its parent.
        recyclerView.setHasFixedSize(true);

        // Without a network no request is made. The empty view is shown and the spinner hidden.
        if (adManager.isNetworkAvailable()) {
            // The task's results are delivered to a GifListLoadCallback built on this fragment.
            GifListTask task = new GifListTask(new GifListLoadCallback(this));
            // The "&nogifcat" variants are used only when dark mode is off. Dark mode requests the
            // bare URL.
            String mLatestGifList = AppConfig.BASE_URL + AppConfig.LATEST_GIF_URL + "&nogifcat";
            String mLatestGifListDark = AppConfig.BASE_URL + AppConfig.LATEST_GIF_URL;
            String mMostViewedGifList = AppConfig.BASE_URL + AppConfig.MOST_VIEWED_GIF_URL + "&nogifcat";
            String mMostViewedGifListDark = AppConfig.BASE_URL + AppConfig.MOST_VIEWED_GIF_URL;
            String mMostRatedGifList = AppConfig.BASE_URL + AppConfig.MOST_RATED_GIF_URL + "&nogifcat";
            String mMostRatedGifListDark = AppConfig.BASE_URL + AppConfig.MOST_RATED_GIF_URL;
            // A position outside 0 to 2 sets no layout manager and starts no task.
            if (position == 0) {
                recyclerView.setLayoutManager(gridLayoutManager);
                // For example, position 0 with useGifCategories true requests BASE_URL +
                // LATEST_GIF_URL with no suffix; with it false the URL ends in "&nogifcat".
                task.execute(AppConfig.useGifCategories ? mLatestGifListDark : mLatestGifList);
            } else if (position == 1) {
                recyclerView.setLayoutManager(gridLayoutManager);
                task.execute(AppConfig.useGifCategories ? mMostViewedGifListDark : mMostViewedGifList);
            } else if (position == 2) {
                recyclerView.setLayoutManager(gridLayoutManager);
                task.execute(AppConfig.useGifCategories ? mMostRatedGifListDark : mMostRatedGifList);
            }
        } else {
            // Hides the grid; the spinner is made INVISIBLE, so it keeps its space in the layout.
            showEmptyState(true);
            progressBar.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }


    /**
     * The "pos" extra indexes this fragment's items, which are copied into the shared
     * AppConfig.detailGifs before the activity starts.
     */
    public static void openDetails(GifListFragment fragment, int position) {
        // Static so the anonymous callbacks can call it with GifListFragment.this; the fragment
        // must be attached, since getActivity() supplies the intent's context.
        Intent intent = new Intent(fragment.getActivity(), GIFsDetailsActivity.class);
        // The tapped index in items is also the item's index in detailGifs, because the whole list
        // is copied in order.
        intent.putExtra("pos", position);
        // Clearing first leaves the shared list holding only this fragment's items.
        AppConfig.detailGifs.clear();
        AppConfig.detailGifs.addAll(fragment.items);
        startActivitySafely(fragment, intent);
    }

    // Logs the call before starting the activity; a null intent is ignored
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * The empty view and the list are always shown one at a time, never both.
     */
    public final void showEmptyState(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden view takes no space.
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the adapter on every resume, so items added while paused are shown. An empty
        // list gives an empty adapter.
        if (items != null) setUpAdapter();
    }
}
