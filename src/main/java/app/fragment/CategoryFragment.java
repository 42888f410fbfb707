/*
 * Shows a one-column list of categories, filled either by a CategoryTask from the server URL when
 * the network is available or from the cached "cat" table otherwise. Taps go through
 * AdManager.showAdThenAction, whose onAction callback finds the tapped category and starts
 * WallpaperByCatActivity with its cid and cname. updateList must run after categories is replaced,
 * since it builds a fresh adapter from that field and toggles the empty view. Menu items for
 * favorites, rate and share go to AdManager.openScreen, and rotation switches the grid between one
 * and two columns.
 */
package app.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.MainActivity;
import com.solvalio.gallery.wallpaper.Activity.WallpaperByCatActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import app.ads.AdManager;
import app.ads.AppConfig;
import appcore.RecyclerItemTouchListener;
import app.ads.WallpaperDatabase;
import app.gallery.CategoryAdapter;
import app.task.CategoryTask;
import callbacks.ItemActionListener;
import rewards.CategoryItem;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class CategoryFragment extends Fragment {
    /**
     * Fallback index used when a tapped category's id is not found in categories, so the first
     * category opens instead.
     */
    public static final int DEFAULT_POSITION = 0;
    public WallpaperDatabase database;
    public ArrayList<CategoryItem> categories;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    public ProgressBar progressBar;
    public TextView emptyView;
    public CategoryTask loadTask;
    public AdManager adManager;

    public CategoryFragment() {
        // builds a search listener that is never attached to a view
        new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                throw new NullPointerException();
            }
        };
    }


    /**
     * Replaces the adapter on each call, so it shows whatever list categories holds now; the
     * scale-in animation plays only on an item's first appearance, for 500 ms with an overshoot
     * tension of 0.9.
     */
    public final void updateList() {
        adapter = new CategoryAdapter(categories);
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recyclerView.setAdapter(animationAdapter);

        // An empty list hides the RecyclerView and shows the empty text, for example when offline
        // with no cached rows.
        if(categories.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // isCategoryShown ends up as the opposite of AppConfig.startOnHome.
        if(AppConfig.startOnHome){
            MainActivity.isCategoryShown = false;
        }else{
            MainActivity.isCategoryShown = true;
        }

        adManager = new AdManager(getActivity(), new ItemActionListener() {
            @Override
            public void onAction(int position, String action) {
                // Maps the adapter position back to an index in categories by matching id; with
                // both built from the same list, position 2 gives pos 2, and an unmatched id
                // leaves pos at 0.
                String cid = adapter.items.get(position).id;
                int pos = DEFAULT_POSITION;
                for (int i = 0; i < categories.size(); i++) {
                    if (cid.equals(categories.get(i).id)) {
                        pos = i;
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), WallpaperByCatActivity.class);
                intent.putExtra("cid", categories.get(pos).id);
                intent.putExtra("cname", categories.get(pos).name);
                safeStartActivity(CategoryFragment.this, intent);
            }

            @Override
            public void onStart() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getActivity().isInMultiWindowMode();
                }
            }
        });

        database = new WallpaperDatabase(getActivity());

        categories = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.tv_empty_cat);

        // Starts with one column whatever the orientation; only onConfigurationChanged switches to
        // two.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView = rootView.findViewById(R.id.rv_cat);
        recyclerView.setLayoutManager(layoutManager);

        // Online, the task fetches BASE_URL + CAT_LIST_URL and reports through
        // CategoryFragmentHolder; offline, the cached rows are read synchronously here.
        if (adManager.isNetworkAvailable()) {
            loadTask = new CategoryTask(getActivity(), new CategoryFragmentHolder(this));
            loadTask.execute(AppConfig.BASE_URL + AppConfig.CAT_LIST_URL);
        } else {
            ArrayList<CategoryItem> list = new ArrayList<>();
            Cursor cursor = database.query("select * from cat");
            // A null or empty cursor leaves list empty, so updateList shows the empty view; each
            // row's cid, cname, img and tot_wall columns become one CategoryItem.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String id = cursor.getString(cursor.getColumnIndex("cid"));
                    String name = cursor.getString(cursor.getColumnIndex("cname"));
                    String image = cursor.getString(cursor.getColumnIndex("img"));
                    String total = cursor.getString(cursor.getColumnIndex("tot_wall"));
                    list.add(new CategoryItem(id, name, image, total));
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not it held rows, and the progress bar is hidden
            // here once the cached list is shown.
            if (cursor != null) cursor.close();
            categories = list;
            updateList();
            progressBar.setVisibility(View.GONE);
        }

        // Taps take the same ad-then-action route as the onAction callback above, with action
        // "cats"; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new RecyclerItemTouchListener.RecyclerTouchCallback() {
            @Override
            public void onClickItem(View v, int position) {
                adManager.showAdThenAction(position, "cats", true, true, AppConfig.listAdEnabled);
            }

            @Override
            public void onLongClickItem(View v, int position) {
            }
        }));

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Returns quietly on a null intent; the log line is written before that check, so it appears
     * even then.
     */
    public static void safeStartActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RecyclerView.LayoutManager mLayoutManager;
        // Landscape gets two columns and portrait one; a new layout manager is set each time,
        // replacing the one from onCreateView.
        if (adManager.isLandscape()) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_noads, menu);
        // Search belongs to the home screen alone (HomeFragment attaches its listener).
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each recognised item is handed to AdManager.openScreen by name and consumed with true; any
     * other id falls through to the default handling.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.nav_fav) {
            adManager.openScreen("favorite");
            return true;
        } else if (i == R.id.nav_rate) {
            adManager.openScreen("rateapp");
            return true;
        } else if (i == R.id.nav_shareapp) {
            adManager.openScreen("shareapp");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
