/*
 * Runs the GIF gallery screen: a ViewPager of four pages kept in step with a TabLayout, a toolbar
 * menu whose entries open screens or an exit dialog, and a search box. Favorites and search go
 * through adManager.showAdThenAction with action strings that match the cases of the
 * ItemActionListener given to AdManager, and those cases turn them into openScreen calls. onCreate
 * must run first, since it builds adManager, toolbar and adContainer, which the pager adapter and
 * the listener classes read from static fields. The exit dialog fills its ad panel from AppConfig
 * values, either as a promo panel with text and a link or as a native ad.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.android.material.tabs.TabLayout;
import com.safedk.android.utils.Logger;

import app.fragment.GifCategoryFragment;
import app.fragment.GifListFragment;

import callbacks.ItemActionListener;

import app.ads.AppConfig;
import app.ads.AdManager;

import app.listeners.ExitGifListener;
import app.listeners.CancelGifDialogListener;

import contextutil.LocaleWrapper;

/**
 * Hosts four tabs: three GifListFragment pages, then the GIF categories. toolbar, adContainer
 * and adManager are static so the pager adapter and the listener classes can reach them without a
 * reference to this activity; each onCreate overwrites them.
 */
public class GIFActivity extends AppCompatActivity {
    public int startPosition;
    public static Toolbar toolbar;
    public static LinearLayout adContainer;
    public static AdManager adManager;
    /**
     * Built once per activity instance and attached to the toolbar SearchView each time
     * onCreateOptionsMenu runs.
     */
    public final GIFActivitySearchListener searchListener;

    public GIFActivity() {
        searchListener = new GIFActivitySearchListener();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        //region INIT ADS MANAGER
        adManager = new AdManager(this, new ItemActionListener() {
            @Override
            public void onStart() {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                    isInMultiWindowMode();
                }
            }

            @Override
            public void onAction(int pos, String action) {
                // Action strings other than "favorite" and "search_gif" match no case and do
                // nothing.
                switch (action) {
                    case "favorite": {
                        adManager.openScreen("favorite");
                        break;
                    }
                    case "search_gif": {
                        adManager.openScreen("search_gif");
                        break;
                    }
                }
            }
        });
        //endregion
        AdManager.setFullscreenFlags(getWindow());
        adManager.setRtlDirection(getWindow());

        // Interstitial and rewarded ads are preloaded only while AppConfig.useMaxAds is false.
        if (!AppConfig.useMaxAds) {
            adManager.loadInterstitial();
            adManager.loadRewarded();
        }

        Intent intent = getIntent();
        // Tab to open first; an intent without a "pos" extra gives 0, the first GifListFragment
        // page.
        startPosition = intent.getIntExtra("pos", 0);

        //region INIT VIEWS
        toolbar = findViewById(R.id.toolbar_gifs);
        setSupportActionBar(toolbar);
        // getItem overwrites this with "Recent" whenever the adapter creates a page fragment.
        toolbar.setTitle("Gallery");
        adContainer = findViewById(R.id.ads);
        //endregion

        //region VIEWPAGER AND TAB LAYOUT
        ActionBar actionBar = getSupportActionBar();
        // The up arrow then reaches onOptionsItemSelected as android.R.id.home, which handles it
        // like the back key.
        actionBar.setDisplayHomeAsUpEnabled(true);

        RecentPagerAdapter sectionsPagerAdapter = new RecentPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.container_gifs);
        viewPager.setAdapter(sectionsPagerAdapter);
        // With four pages and a limit of 3, every page's fragment stays alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // Must follow setAdapter; ViewPager clamps the value into 0..3.
        viewPager.setCurrentItem(startPosition);

        TabLayout tabs = findViewById(R.id.tabs_gifs);
        // Swiping a page moves the tab indicator and tapping a tab moves the pager; the third
        // listener only hides the ad container.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabs.addOnTabSelectedListener(new GIFActivityTabListener());
        //endregion
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Called on every resume, including the first one right after onCreate, so
        // loadRemoteConfig runs again each time the screen returns to the foreground.
        adManager.loadRemoteConfig();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_exit, menu);
        // Both menus are inflated into the same Menu, so ids from main_exit and
        // activity_main_drawer can all be found through menu.findItem.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        // Hides the nav_gif entry of the drawer menu on this screen.
        menu.findItem(R.id.nav_gif).setVisible(false);
        // Only the search action of main_exit is handled here.
        menu.findItem(R.id.menu_wall4k).setVisible(false);
        menu.findItem(R.id.menu_exit).setVisible(false);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(searchListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource this activity loads, including
        // its layouts and menus, goes through the context returned by LocaleWrapper.wrap.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }
            case R.id.nav_about: {
                adManager.openScreen("about");
                return true;
            }
            case R.id.nav_fav: {
                // Uses the same "favorite" action string that onAction handles.
                adManager.showAdThenAction(0, "favorite", true, false, AppConfig.navigationAdEnabled);
                return true;
            }
            case R.id.nav_priacy: {
                adManager.openScreen("privacy");
                return true;
            }
            case R.id.nav_rate: {
                adManager.openScreen("rateapp");
                return true;
            }
            case R.id.nav_setting: {
                adManager.openScreen("setting");
                return true;
            }
            case R.id.nav_shareapp: {
                adManager.openScreen("shareapp");
                return true;
            }
            case R.id.nav_exit: {
                Dialog customDialog = new Dialog(this);
                // Mode 1 always uses the promo layout and mode 2 always the native-ad banner
                // layout; any other value picks one through AdManager.randomInt(1, 2), where a
                // result of 1 means the promo layout. Example: mode 0 with randomInt returning 2
                // gives custom_exit_dialog_banner with setupBannerDialog.
                int exitType = AppConfig.exitDialogMode;
                switch (exitType) {
                    case 1: {
                        customDialog.setContentView(R.layout.custom_exit_dialog);
                        setupAdsDialog(customDialog);
                    }
                    break;
                    case 2: {
                        customDialog.setContentView(R.layout.custom_exit_dialog_banner);
                        setupBannerDialog(customDialog);
                    }
                    break;
                    default: {
                        int dialogNo = AdManager.randomInt(1, 2);
                        if (dialogNo == 1) {
                            customDialog.setContentView(R.layout.custom_exit_dialog);
                            setupAdsDialog(customDialog);
                        } else {
                            customDialog.setContentView(R.layout.custom_exit_dialog_banner);
                            setupBannerDialog(customDialog);
                        }
                    }
                }
                // These lookups run after either branch, so both exit layouts need button_yes and
                // button_no; confirm hands the activity to ExitGifListener and cancel hands the
                // dialog to CancelGifDialogListener.
                Button buttonConfirm = customDialog.findViewById(R.id.button_yes);
                Button buttonCancel = customDialog.findViewById(R.id.button_no);
                buttonConfirm.setOnClickListener(new ExitGifListener(this));
                buttonCancel.setOnClickListener(new CancelGifDialogListener(customDialog));
                customDialog.show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The promo panel shows only when exitAdsEnabled is set and promoTitle and promoUrl are non-null.
     * promoTitle becomes the title, promoBody the body, and promoUrl the URI opened on tap. Otherwise
     * the panel is hidden.
     */
    public final void setupAdsDialog(Dialog dialog) {
        RelativeLayout layout = dialog.findViewById(R.id.dialog_ads);
        if (AppConfig.exitAdsEnabled && AppConfig.promoTitle != null && AppConfig.promoUrl != null) {
            TextView title = dialog.findViewById(R.id.text_ads_title);
            TextView desc = dialog.findViewById(R.id.text_ads_body);
            LinearLayout adBox = dialog.findViewById(R.id.ads_box);
            Button closeBtn = dialog.findViewById(R.id.bt_close);
            title.setText(AppConfig.promoTitle);
            desc.setText(AppConfig.promoBody);
            // The lambda reads AppConfig.promoUrl at tap time, not at setup, and each tap starts a
            // new ACTION_VIEW intent.
            adBox.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.promoUrl));
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                GIFActivity.this.startActivity(intent);
            });
            // The close button hides only the promo panel; the dialog itself stays open.
            closeBtn.setOnClickListener(new GIFActivityCloseListener(layout));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public final void setupBannerDialog(Dialog dialog) {
        RelativeLayout layout = dialog.findViewById(R.id.dialog_ads);
        LinearLayout adView = dialog.findViewById(R.id.adView);
        FrameLayout adPlaceholder = dialog.findViewById(R.id.fl_adplaceholder);
        // A native ad is loaded into fl_adplaceholder only when exitAdsEnabled is set; otherwise
        // the whole panel is hidden.
        if (AppConfig.exitAdsEnabled) {
            adManager.loadMaxNativeAd(adPlaceholder);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet, so each page is normally built once and then reused.
     */
    public static final class RecentPagerAdapter extends FragmentPagerAdapter {
        public RecentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // getItem treats 3 as the last position, so changing this count means changing getItem
            // as well.
            return 4;
        }

        @Override
        public final Fragment getItem(int position) {
            // Reads the static toolbar, so it relies on onCreate having set it, and it replaces
            // the "Gallery" title.
            toolbar.setTitle("Recent");
            // Position 3, the last tab, is the category page; positions 0 to 2 each get a
            // GifListFragment that receives its index as the "pos" argument, e.g. position 1
            // builds a GifListFragment with pos 1.
            if (position == 3) return new GifCategoryFragment();
            Fragment fragment = new GifListFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
