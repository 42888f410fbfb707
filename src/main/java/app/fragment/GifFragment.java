/*
 * Lists GIFs read from the local database in a three-column grid where every tenth item spans the
 * whole row. A tap on a rewardType 1 item with no unlock entry opens a reward dialog through
 * AdManager, and the reward callback records the unlock and opens the details screen; other taps
 * open details at once. The tapped item's id and code wait in fields between the tap and that
 * callback, so only the last tap is remembered. onResume reloads the list from the database each
 * time the fragment returns.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.GIFsDetailsActivity;
import com.solvalio.gallery.wallpaper.Activity.MainActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import rewards.AdUnitEntry;
import app.gallery.GifAdapter;
import rewards.GifItem;
import callbacks.ItemActionListener;
import callbacks.ItemClickListener;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class GifFragment extends Fragment {
    public WallpaperDatabase database;
    public ArrayList<GifItem> gifs;
    public RecyclerView recyclerView;
    public GridLayoutManager mGrid;
    public AdManager adManager;
    public View emptyView;
    public View rootView;
    /**
     * Copied from the tapped item; the value 1 sends the tap through the reward dialog unless the
     * item is already unlocked.
     */
    public int rewardType = 0;
    /**
     * Last tapped item's id and code, read later by the reward callback to build the unlock entry.
     */
    public String gifId, gifUrl;
    public boolean unlocked = false;

    /**
     * Builds a new adapter on each call. A tap stores the item's rewardType, id and code (URL) in
     * fields, and the reward callback in onCreateView later reads those fields.
     */
    public final void updateList() {
        GifAdapter adapter = new GifAdapter(getActivity(), gifs, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                rewardType = gifs.get(position).rewardType;
                gifId  = gifs.get(position).id;
                gifUrl= gifs.get(position).code;
                // The id and code pair checked here is the same pair the reward callback stores in
                // AppConfig.unlockedItems.
                unlocked = AdManager.hasEntry(gifId, gifUrl);

                // Example: rewardType 1 and not unlocked shows the dialog; rewardType 0, or 1
                // already unlocked, opens details directly.
                if(rewardType == 1 && !unlocked){
                    adManager.showRewardDialog(position, "reward");
                } else{
                    openDetails(GifFragment.this, position); //start details activity
                }
            }
        });

        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(animationAdapter);

        // An empty database result shows the no-item layout instead of the grid.
        if (gifs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_wallpaper, viewGroup, false);
        MainActivity.isCategoryShown = false;
        getArguments().getInt("pos");

        adManager = new AdManager(getActivity(), new ItemActionListener() {
            @Override
            public void onAction(int position, String action) {
                // Runs after a reward. When rewardEarned, it records an entry for the last tapped
                // GIF (gifId, gifUrl), then opens details in either case.
                if(action.equals("reward")){
                    if (AppConfig.rewardEarned) {
                        AppConfig.unlockedItems.add(new AdUnitEntry(gifId, gifUrl));
                    }
                    openDetails(GifFragment.this, position); //start details activity
                }
            }

            @Override
            public void onStart() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getActivity().isInMultiWindowMode();
                }
            }
        });

        database = new WallpaperDatabase(getActivity());
        gifs = new ArrayList<>();
        gifs.addAll(database.getGifs());
        emptyView = rootView.findViewById(R.id.lyt_no_item);
        ProgressBar progressBar = rootView.findViewById(R.id.pb_wall);
        // The GIFs come from the local database synchronously, so the progress bar is hidden
        // straight away.
        progressBar.setVisibility(View.GONE);

        mGrid = new GridLayoutManager(getActivity(), 3);

        // With 3 spans, GifSpanSizeLookup gives positions 9, 19, 29 and so on the whole row.
        mGrid.setSpanSizeLookup(new GifSpanSizeLookup());
        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(mGrid);
        recyclerView.setHasFixedSize(true);

        // Runs last because it needs gifs, emptyView and recyclerView already assigned.
        updateList();
        return rootView;
    }

    /**
     * Copies all of gifs into the shared AppConfig.detailGifs and passes only pos, so pos must
     * be an index into gifs.
     */
    public static void openDetails(GifFragment fragment, int pos) {
        Intent intent = new Intent(fragment.getActivity(), GIFsDetailsActivity.class);
        intent.putExtra("pos", pos);
        AppConfig.detailGifs.clear();
        AppConfig.detailGifs.addAll(fragment.gifs);
        safeStartActivity(fragment, intent);
    }

    /**
     * Skips a null intent; the log call comes before the check.
     */
    public static void safeStartActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The null check skips the reload if onCreateView has not run; otherwise the list is
        // rebuilt so changes made on other screens appear.
        if (gifs != null) {
            gifs = new ArrayList<>();
            gifs.addAll(database.getGifs());
            updateList();
        }
    }
}
