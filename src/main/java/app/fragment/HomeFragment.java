/*
 * Builds a wallpaper home screen with one "today" image and three horizontal rows: latest, most
 * viewed and top rated. When the network is available it fetches them with a HomeWallpaperTask;
 * otherwise it reads them from the local WallpaperDatabase. Buttons and the today image call
 * AdManager.showAdThenAction with a type string. A locked row item calls showRewardDialog. Those
 * type strings match the cases of the ItemActionListener given to AdManager, which opens the
 * chosen screen. The details and search screens read their data from static AppConfig fields,
 * which openDetails and the search listener fill just before starting them.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.gallery.HomeAdapter;
import app.task.HomeWallpaperTask;
import com.like.OnLikeListener;
import callbacks.ItemActionListener;
import callbacks.ItemClickListener;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import rewards.AdUnitEntry;
import rewards.WallpaperItem2;

import com.bumptech.glide.Glide;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.MainActivity;
import com.solvalio.gallery.wallpaper.Activity.SearchWallActivity;
import com.solvalio.gallery.wallpaper.Activity.WallPaperDetailsActivity;
import com.solvalio.gallery.wallpaper.Activity.WallpaperActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeFragment extends Fragment {
    /**
     * Created empty in onCreateView, so setupAdapters and onResume never meet a null list; the
     * today section uses only its first item for the image and the like button.
     */
    public ArrayList<WallpaperItem2> todayWalls;
    public ArrayList<WallpaperItem2> latestWalls;
    public ArrayList<WallpaperItem2> viewedWalls;
    public ArrayList<WallpaperItem2> ratedWalls;

    public RecyclerView latestRecycler;
    public RecyclerView viewedRecycler;
    public RecyclerView ratedRecycler;
    public RoundedImageView todayImage;
    public SimpleDraweeView todayGifImage;
    public LinearLayout mainLayout;

    public ProgressBar progressBar;
    public ProgressBar todayProgressBar;
    public FragmentManager fragmentManager;
    public AdManager navigator;
    public WallpaperDatabase database;
    public HomeWallpaperTask homeLoader;
    /**
     * Lock type, id and image URL of the last tapped row item. onWallpaperClick writes them and
     * onAction reads them after a reward; lock type 1 means locked.
     */
    public int unlockType = 0;
    public String itemId;
    public String itemUrl;
    public TextView latestEmptyText;
    public TextView viewedEmptyText;
    public TextView ratedEmptyText;
    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is sent as the day
     * parameter of the home request.
     */
    public int dayOfWeek;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // This static flag is shared with the other fragments. It is true while home is shown and
        // cleared by the "cats" action and by WallpaperListFragment.
        MainActivity.isCategoryShown = true;

        database = new WallpaperDatabase(getActivity());
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // The switch keys match the type strings this class passes to showAdThenAction and
        // showRewardDialog, and pos indexes the list named by the type; any other type string does
        // nothing.
        navigator = new AdManager(getActivity(), new ItemActionListener() {
            @Override
            public void onAction(int pos, String type) {
                switch (type) {
                    case "today": {
                        openDetails(todayWalls, pos);
                        break;
                    }
                    case "latest":
                        // With ads on, the item stored by onWallpaperClick is added to
                        // AppConfig.unlockedItems under the same id and URL that hasEntry is later asked
                        // about.
                        if (AppConfig.rewardEarned) {
                            AppConfig.unlockedItems.add(new AdUnitEntry(itemId, itemUrl));
                        }
                        openDetails(latestWalls, pos);
                        break;
                    case "viewed":
                        if (AppConfig.rewardEarned) {
                            AppConfig.unlockedItems.add(new AdUnitEntry(itemId, itemUrl));
                        }
                        openDetails(viewedWalls, pos);
                        break;
                    case "rated":
                        if (AppConfig.rewardEarned) {
                            AppConfig.unlockedItems.add(new AdUnitEntry(itemId, itemUrl));
                        }
                        openDetails(ratedWalls, pos);
                        break;
                    case "cats":
                        // Clearing the flag before the swap tells other fragments that home is
                        // gone; CategoryFragment then replaces this fragment in frame_layout,
                        // tagged with the localized title.
                        MainActivity.isCategoryShown = false;
                        Fragment catFragment = new CategoryFragment();
                        String title = getResources().getString(R.string.menu_categories);
                        // fragmentManager is assigned further down, after this listener is built,
                        // so it is set by the time any click reaches this case.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.replace(R.id.frame_layout, catFragment, title);
                        transaction.commit();
                        String title1 = getResources().getString(R.string.menu_categories);
                        MainActivity.toolbar.setTitle(title1);
                        break;
                    case "4kwall":
                        navigator.openScreen("act_4kwall");
                        break;
                }
            }

            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getActivity().isInMultiWindowMode();
                }
            }
        });

        fragmentManager = getActivity().getSupportFragmentManager();

        latestWalls = new ArrayList<>();
        viewedWalls = new ArrayList<>();
        ratedWalls = new ArrayList<>();
        todayWalls = new ArrayList<>();

        Button latestButton = rootView.findViewById(R.id.button_latest_all);
        Button viewedButton = rootView.findViewById(R.id.button_mostview_all);
        Button ratedButton = rootView.findViewById(R.id.button_rated_all);
        latestEmptyText = rootView.findViewById(R.id.tv_empty_home_latest);
        viewedEmptyText = rootView.findViewById(R.id.tv_empty_home_mostview);
        ratedEmptyText = rootView.findViewById(R.id.tv_empty_home_rated);

        Button catButton = rootView.findViewById(R.id.button_goto_cat);
        catButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.showAdThenAction(0, "cats", true, true, true);
            }
        });

        Button wallButton = rootView.findViewById(R.id.button_goto_wall);
        wallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the category button, the last flag here follows AppConfig.listAdEnabled
                // instead of being fixed at true.
                navigator.showAdThenAction(0, "4kwall", true, true, AppConfig.listAdEnabled);
            }
        });

        latestRecycler = rootView.findViewById(R.id.rv_home_latest);
        // Rows are declared fixed in size, so item changes do not make RecyclerView re-measure the
        // row itself.
        latestRecycler.setHasFixedSize(true);
        LinearLayoutManager latestLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(latestLayoutManager);

        viewedRecycler = rootView.findViewById(R.id.rv_home_mostview);
        viewedRecycler.setHasFixedSize(true);
        LinearLayoutManager viewedLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        viewedRecycler.setLayoutManager(viewedLayoutManager);

        ratedRecycler = rootView.findViewById(R.id.rv_home_rated);
        ratedRecycler.setHasFixedSize(true);
        LinearLayoutManager ratedLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        ratedRecycler.setLayoutManager(ratedLayoutManager);

        LikeButton todayLikeButton = rootView.findViewById(R.id.button_today_fav);
        // Both callbacks work on todayWalls.get(0). The today list is empty offline and until the
        // home load ends; a like then has nothing to store and the button stays unliked.
        todayLikeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                database.removeFavorite(todayWalls.get(0).id);
                navigator.showSnackbar(rootView, getString(R.string.removed_from_fav));
            }

            @Override
            public void liked(LikeButton likeButton) {
                if (todayWalls.isEmpty()) {
                    likeButton.setLiked(false);
                    return;
                }
                database.addFavorite(todayWalls.get(0));
                navigator.showSnackbar(rootView, getString(R.string.added_to_fav));
            }
        });

        todayImage = rootView.findViewById(R.id.iv_home_today);
        todayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is passed because the today section always opens todayWalls at its
                // first item; the GIF view below uses the same action.
                navigator.showAdThenAction(0, "today", true, false, false);
            }
        });

        todayGifImage = rootView.findViewById(R.id.iv_home_today_gif);
        todayGifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.showAdThenAction(0, "today", true, false, false);
            }
        });

        mainLayout = rootView.findViewById(R.id.ll_main_home);
        progressBar = rootView.findViewById(R.id.pb_home);
        todayProgressBar = rootView.findViewById(R.id.pb_today);

        latestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                // The "pos" extra selects the list: 0 latest, 1 most viewed, 2 top rated. These
                // are the same codes WallpaperListFragment reads as its category.
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        });

        viewedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                intent.putExtra("pos", 1);
                startActivity(intent);
            }
        });

        ratedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                intent.putExtra("pos", 2);
                startActivity(intent);
            }
        });

        // Online, nothing is read from the cache here; the task is given a listener that holds
        // this fragment.
        if (navigator.isNetworkAvailable()) {
            HomeFragmentListener homeListener = new HomeFragmentListener(this);
            homeLoader = new HomeWallpaperTask(getActivity(), homeListener);
            // Example: on a Tuesday dayOfWeek is 3, so the URL ends with "&day=3".
            String url = AppConfig.BASE_URL+AppConfig.HOME_URL+"&day="+dayOfWeek;
            homeLoader.execute(url);
        } else {
            // All three offline rows come from the same cached "latest" table and differ only in
            // the second argument. todayWalls is not filled, so no today image is loaded.
            latestWalls = database.getWallpapers("latest", "");
            viewedWalls = database.getWallpapers("latest", "views");
            ratedWalls = database.getWallpapers("latest", "rate");
            // With no cached latest items setupAdapters is skipped, so the progress bar and main
            // layout keep their layout state even if the other two lists have rows.
            if (latestWalls.size() > 0) {
                setupAdapters();
            }
        }

        // Receive options menu callbacks
        setHasOptionsMenu(true);
        return rootView;
    }

    // Locked wallpapers need a rewarded ad unless they were already unlocked
    public static void onWallpaperClick(HomeFragment fragment, String type, int pos,
                                        ArrayList<WallpaperItem2> walls) {
        // These fields are set before the dialog so that the reward callback for "latest",
        // "viewed" or "rated" records this exact id and URL.
        fragment.unlockType = walls.get(pos).lockType;
        fragment.itemId = walls.get(pos).id;
        fragment.itemUrl = walls.get(pos).imageUrl;
        boolean unlocked = fragment.navigator.hasEntry(fragment.itemId, fragment.itemUrl);
        // Example: lock type 1 with no matching entry shows the reward dialog. Lock type 0, or
        // lock type 1 whose id and URL hasEntry finds, opens details at once.
        if (fragment.unlockType == 1 && !unlocked) {
            fragment.navigator.showRewardDialog(pos, type);
        } else {
            fragment.openDetails(walls, pos);
        }
    }

    /**
     * Builds new adapters for all three rows on every call, so onResume can run it again. It hides
     * the GIF view and shows the first today item through Glide, then sets each row's empty state.
     */
    public final void  setupAdapters() {
        todayGifImage.setVisibility(View.GONE);

        HomeAdapter latestAdapter = new HomeAdapter(getActivity(), latestWalls, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The row's name goes in as the type so that a later reward callback reaches the
                // matching case and opens this same list.
                onWallpaperClick(HomeFragment.this, "latest", pos, latestWalls);
            }
        });
        AnimationAdapter latestAnimationAdapter = new ScaleInAnimationAdapter(latestAdapter);
        // setFirstOnly scales each item in only on its first appearance, not again when it scrolls
        // back; the animation lasts 500 ms with an overshoot tension of 0.9.
        latestAnimationAdapter.setFirstOnly(true);
        latestAnimationAdapter.setDuration(500);
        latestAnimationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        latestRecycler.setAdapter(latestAnimationAdapter);

        HomeAdapter viewedAdapter = new HomeAdapter(getActivity(), viewedWalls, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                onWallpaperClick(HomeFragment.this, "viewed", pos, viewedWalls);
            }
        });
        AnimationAdapter viewedAnimationAdapter = new ScaleInAnimationAdapter(viewedAdapter);
        viewedAnimationAdapter.setFirstOnly(true);
        viewedAnimationAdapter.setDuration(500);
        viewedAnimationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        viewedRecycler.setAdapter(viewedAnimationAdapter);

        HomeAdapter ratedAdapter = new HomeAdapter(getActivity(), ratedWalls, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                onWallpaperClick(HomeFragment.this, "rated", pos, ratedWalls);
            }
        });
        AnimationAdapter ratedAnimationAdapter = new ScaleInAnimationAdapter(ratedAdapter);
        ratedAnimationAdapter.setFirstOnly(true);
        ratedAnimationAdapter.setDuration(500);
        ratedAnimationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        ratedRecycler.setAdapter(ratedAnimationAdapter);

        if (todayWalls.size() > 0) {
            Glide.with(this)
                    .load(todayWalls.get(0).imageUrl)
                    .thumbnail(0.5f)
                    .into(todayImage);
        }

        // The content is shown and the loader hidden, then each row shows either its RecyclerView
        // or its empty text. For example, an empty ratedWalls shows ratedEmptyText and hides
        // ratedRecycler.
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (latestWalls.size() == 0) {
            latestEmptyText.setVisibility(View.VISIBLE);
            latestRecycler.setVisibility(View.GONE);
        } else {
            latestEmptyText.setVisibility(View.GONE);
            latestRecycler.setVisibility(View.VISIBLE);
        }
        if (viewedWalls.size() == 0) {
            viewedEmptyText.setVisibility(View.VISIBLE);
            viewedRecycler.setVisibility(View.GONE);
        } else {
            viewedEmptyText.setVisibility(View.GONE);
            viewedRecycler.setVisibility(View.VISIBLE);
        }
        if (ratedWalls.size() == 0) {
            ratedEmptyText.setVisibility(View.VISIBLE);
            ratedRecycler.setVisibility(View.GONE);
        } else {
            ratedEmptyText.setVisibility(View.GONE);
            ratedRecycler.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The details screen reads its list from the static AppConfig.detailWallpapers, not from the
     * intent. That list is replaced here, and pos indexes into the copy.
     */
    public final void openDetails(ArrayList<WallpaperItem2> walls, int pos) {
        Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
        // Clearing first makes pos index the given walls alone; without it, items from an earlier
        // opening would sit in front of them.
        AppConfig.detailWallpapers.clear();
        AppConfig.detailWallpapers.addAll(walls);
        intent.putExtra("pos", pos);
        startActivity(intent);
    }

    /**
     * The query reaches SearchWallActivity through the static AppConfig.lastQuery, not through an
     * intent extra.
     */
    private SearchView.OnQueryTextListener onQuerySearchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.lastQuery = query;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            // Returning true marks the submit as handled, so SearchView does not start its own
            // search intent.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to SearchView's default handling.
            return false;
        }
    };

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_noads, menu);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(onQuerySearchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Lint flags switching on resource ids because they are not final in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Three ids are handled, each by a named AdManager screen; any other item goes to super,
        // which returns false in Fragment.
        switch (item.getItemId()) {
            case R.id.nav_rate:
                navigator.openScreen("rateapp");
                return true;
            case R.id.nav_shareapp:
                navigator.openScreen("shareapp");
                return true;
            case R.id.nav_fav:
                navigator.openScreen("favorite");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds only when all four lists have items. Offline, todayWalls is never filled in
        // this class, so only the call in onCreateView shows the cached rows.
        if (todayWalls != null && latestWalls != null && viewedWalls != null && ratedWalls != null) {
            if (todayWalls.size() > 0 && latestWalls.size() > 0 && viewedWalls.size() > 0
                    && ratedWalls.size() > 0) {
                setupAdapters();
            }
        }
    }

}
