/*
 * Builds a one-column grid of GIF categories and routes taps through AdManager. onCreateView
 * creates the AdManager, whose action callback reads the results list, then starts the category
 * task with a GalleryFragmentHolder pointing back at this fragment. The callback,
 * onConfigurationChanged and onOptionsItemSelected all use fields set in onCreateView, so none of
 * them may run before it. Navigation always goes through adManager.openScreen, with AppConfig
 * carrying the chosen query and category to the next screen.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.MainActivity;

import java.util.ArrayList;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.task.GalleryCategoryTask;
import callbacks.ItemActionListener;
import rewards.GalleryCategoryItem;

/**
 * Lists GIF categories fetched by GalleryCategoryTask. Choosing one stores its name and id as the
 * last query and category, then opens the GIF search screen.
 */
public class GifCategoryFragment extends Fragment {
    /**
     * Created in onCreateView; onConfigurationChanged and onOptionsItemSelected call it, so they
     * throw NullPointerException if they run before the view exists.
     */
    public AdManager adManager;
    public ProgressBar progressBar;
    /**
     * A new task is created and started on every onCreateView.
     */
    public GalleryCategoryTask categoryTask;
    /**
     * Indexed by the position the AdManager callback receives, so its order must match the order
     * the categories are shown in.
     */
    public ArrayList<GalleryCategoryItem> results;
    public RecyclerView recyclerView;
    public View emptyView;

    public GifCategoryFragment() {
        // builds a search listener that is never attached to a view
        new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query goes into the shared AppConfig field before openScreen is called.
                AppConfig.lastQuery = query;
                adManager.openScreen("search_gif");
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default handling; only a submit navigates.
                return false;
            }
        };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the wallpaper layout, so the ids looked up below come from fragment_wallpaper.
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // The shared flag is false when the app starts on the home screen.
        if(AppConfig.startOnHome){
            // Set again on every view creation, so coming back to this fragment resets the shared
            // flag too.
            MainActivity.isCategoryShown = false;
        }else{
            MainActivity.isCategoryShown = true;
        }

        emptyView = rootView.findViewById(R.id.lyt_no_item);
        progressBar = rootView.findViewById(R.id.pb_wall);

        // A new AdManager and callback are built each time the view is created; getActivity() is
        // non-null here because onCreateView runs only while attached.
        adManager = new AdManager(getActivity(), new ItemActionListener() {
            @Override
            public void onAction(int position, String action) {
                // Only the "cats" action is handled; any other action string does nothing.
                switch (action) {
                    case "cats": {
                        // position indexes results, which CategoryClickHandler passes through
                        // showAdThenAction.
                        AppConfig.lastQuery = results.get(position).name;
                        // Both shared fields are set before openScreen, so the next screen starts
                        // with this category's name and id in AppConfig.
                        AppConfig.lastCategory = results.get(position).id;
                        adManager.openScreen("search_gif");
                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getActivity().isInMultiWindowMode();
                }
            }
        });

        // The list starts empty so the action callback never sees a null results list.
        results = new ArrayList<>();
        // One column at creation whatever the orientation; onConfigurationChanged switches to two
        // only after a configuration change.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(layoutManager);
        // The holder is the task's callback, so results reach this fragment through it rather than
        // directly.
        categoryTask = new GalleryCategoryTask(getActivity(), new GalleryFragmentHolder(this));
        // The category list is loaded asynchronously from BASE_URL + GIFS_CAT_LIST_URL.
        categoryTask.execute(AppConfig.BASE_URL + AppConfig.GIFS_CAT_LIST_URL);

        // Without this, the options menu callbacks below are not called.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Relies on adManager and recyclerView set in onCreateView. The layout manager gets 2 columns
     * in landscape and 1 otherwise.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RecyclerView.LayoutManager mLayoutManager;
        if (adManager.isLandscape()) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items itself; the ids checked in onOptionsItemSelected must come from a menu
        // inflated elsewhere.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true so the event is not passed on; any other id goes to the default
        // handling, which returns false.
        int i = item.getItemId();
        if (i == R.id.nav_fav) {
            // Each menu item maps to one openScreen tag; the tag strings must match those
            // AdManager recognises.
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
