/*
 * Runs the app's main screen: a toolbar, a navigation drawer, a fragment container and a banner
 * ad, with AdManager handling ads and screen launches. onCreate builds the ad helper first and
 * sets the window flags. It then links the toolbar to the drawer toggle and puts the first
 * fragment into frame_layout through replaceFragment. Drawer items and toolbar menu items go
 * either to AdManager.openScreen by a string key or to showExitDialog. Back presses close an open
 * drawer, return to the home fragment while the static isCategoryShown is false, or show the exit
 * dialog, whose layout decides whether setupAdsDialog or setupBannerDialog fills it.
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.android.material.navigation.NavigationView;
import com.safedk.android.utils.Logger;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.fragment.CategoryFragment;
import app.fragment.HomeFragment;


import callbacks.ItemActionListener;

import contextutil.LocaleWrapper;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so its value outlives any one activity instance. onBackPressed reads it: false sends
     * back to a new home fragment, and true shows the exit dialog.
     */
    public static boolean isCategoryShown = true;

    /**
     * Set in onCreate from getSupportFragmentManager, then passed to replaceFragment by onCreate
     * and onBackPressed. It is null before onCreate runs.
     */
    public FragmentManager fragmentManager;

    /**
     * Static, so it holds the toolbar of the most recently created MainActivity.
     * setSupportActionBar makes it the action bar that the setTitle calls act on.
     */
    public static Toolbar toolbar;

    /**
     * Created at the start of onCreate because the window setup, the banner, both menus and the
     * exit dialog all call it. Its listener's onAction does nothing for this screen.
     */
    public AdManager adHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        adHelper = new AdManager(MainActivity.this, new ItemActionListener() {
            @Override
            public void onAction(int position, String action) {
            }

            @Override
            public void onStart() {
                // isInMultiWindowMode exists only from API 24 (N), so the call sits behind the
                // version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    MainActivity.this.isInMultiWindowMode();
                }
            }
        });

        // Interstitial and rewarded ads are preloaded only while AppConfig.useMaxAds is false.
        if (!AppConfig.useMaxAds) {
            adHelper.loadInterstitial();
            adHelper.loadRewarded();
        }

        AdManager.setFullscreenFlags(getWindow());
        adHelper.setRtlDirection(getWindow());

        toolbar = findViewById(R.id.toolbar);
        // This must run before getSupportActionBar is used. Without an action bar that call
        // returns null, and the requireNonNull calls below would throw.
        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Passing the toolbar lets the toggle put its drawer icon there. addDrawerListener keeps
        // the icon in step as the drawer slides, and syncState sets its first state to match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer taps are delivered to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);
        // The GIF entry is hidden from the drawer each time onCreate runs.
        navigationView.getMenu().findItem(R.id.nav_gif).setVisible(false);

        // The starting fragment depends on AppConfig.startOnHome: home when true, categories
        // otherwise. The title is set to match.
        if (AppConfig.startOnHome) {
            replaceFragment(new HomeFragment(), getResources().getString(R.string.menu_home), fragmentManager);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.menu_home));
        } else {
            replaceFragment(new CategoryFragment(), getResources().getString(R.string.menu_categories), fragmentManager);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.menu_categories));
        }


        // The banner comes last, after the layout and the first fragment are set. AdManager gets
        // both the placeholder and its container view.
        LinearLayout adView = findViewById(R.id.adView);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        adHelper.showBanner(fl_adplaceholder, adView);
    }

    /**
     * Swaps out whatever fragment occupies frame_layout, tags the new one with tagFragmentName and
     * uses the standard open transition. commit schedules the change, so the new fragment is not
     * yet attached when this returns. Nothing is added to the back stack, so back presses reach
     * onBackPressed instead of popping fragments.
     */
    public final void replaceFragment(Fragment fragment, String tagFragmentName, FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_layout, fragment, tagFragmentName);
        transaction.commit();
    }

    @Override
    public final void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate. Wrapping the base context here means
        // setContentView and every later resource lookup use the context that LocaleWrapper.wrap
        // returns.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    /**
     * Builds a new Dialog on each call. The layout has to be set before any findViewById. Both
     * layouts need button_yes and button_no, because those lookups run whichever layout was
     * chosen.
     */
    public final void showExitDialog() {
        Dialog dialog = new Dialog(MainActivity.this);
        // AppConfig.exitDialogMode selects the layout: 1 gives the ads layout and 2 the banner layout. Any
        // other value picks at random, and any draw other than 1 gives the banner.
        switch (AppConfig.exitDialogMode) {
            case 1:
                dialog.setContentView(R.layout.custom_exit_dialog);
                setupAdsDialog(dialog);
                break;
            case 2:
                dialog.setContentView(R.layout.custom_exit_dialog_banner);
                setupBannerDialog(dialog);
                break;
            default:
                int diaNo = AdManager.randomInt(1, 2);
                if (diaNo == 1) {
                    dialog.setContentView(R.layout.custom_exit_dialog);
                    setupAdsDialog(dialog);
                } else {
                    dialog.setContentView(R.layout.custom_exit_dialog_banner);
                    setupBannerDialog(dialog);
                }
                break;
        }
        Button yes = dialog.findViewById(R.id.button_yes);
        Button no = dialog.findViewById(R.id.button_no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends this activity, then System.exit(0) stops the whole process, so other
                // activities and in-memory state such as the static fields are gone too.
                finish();
                System.exit(0);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel dismisses only the dialog and leaves the activity showing.
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Hides the promo panel when AppConfig.exitAdsEnabled is false or promoTitle or promoUrl is null.
     * Otherwise promoTitle becomes the title, promoBody the body, and a tap opens promoUrl as an
     * ACTION_VIEW URI.
     */
    public final void setupAdsDialog(Dialog dialog) {
        // The panel is looked up first so that either early return can hide it.
        RelativeLayout dialog_ads = dialog.findViewById(R.id.dialog_ads);
        if (!AppConfig.exitAdsEnabled) {
            dialog_ads.setVisibility(View.GONE);
            return;
        }
        if (AppConfig.promoTitle == null || AppConfig.promoUrl == null) {
            dialog_ads.setVisibility(View.GONE);
            return;
        }

        TextView title = dialog.findViewById(R.id.text_ads_title);
        TextView body = dialog.findViewById(R.id.text_ads_body);
        LinearLayout adsBox = dialog.findViewById(R.id.ads_box);
        Button bt_close = dialog.findViewById(R.id.bt_close);
        title.setText(AppConfig.promoTitle);
        // promoBody is not part of the null check above, only the title and URL are.
        body.setText(AppConfig.promoBody);
        adsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // promoUrl is read when the user taps, not when the dialog was built.
                startActivityLogged(MainActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.promoUrl)));
            }
        });
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides only the promo panel; the dialog and its yes and no buttons stay.
                dialog_ads.setVisibility(View.GONE);
            }
        });
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Loads a native ad into the placeholder only while AppConfig.exitAdsEnabled is true; otherwise
     * the ad panel is hidden.
     */
    public final void setupBannerDialog(Dialog dialog) {
        RelativeLayout dialog_ads = dialog.findViewById(R.id.dialog_ads);
        LinearLayout adView = dialog.findViewById(R.id.adView);
        FrameLayout fl_adplaceholder = dialog.findViewById(R.id.fl_adplaceholder);
        if (AppConfig.exitAdsEnabled)
            adHelper.loadMaxNativeAd(fl_adplaceholder);
        else
            dialog_ads.setVisibility(View.GONE);
    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the press: it only closes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // While isCategoryShown is false, back puts a new HomeFragment in place and resets the
        // title; while it is true, back shows the exit dialog. super.onBackPressed is never
        // called, so back alone never finishes the activity.
        if (!isCategoryShown) {
            replaceFragment(new HomeFragment(), getResources().getString(R.string.menu_home), fragmentManager);
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_home));
        } else {
            showExitDialog();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each item opens its screen (nav_gif stays hidden) or the exit dialog; the drawer closes.
        int id = item.getItemId();
        // The ids are compared one by one. An id that matches none of them still closes the drawer
        // and returns true.
        if (id == R.id.nav_gif) adHelper.openScreen("act_gif");
        else if (id == R.id.nav_fav) adHelper.openScreen("favorite");
        else if (id == R.id.nav_setting) adHelper.openScreen("setting");
        else if (id == R.id.nav_rate) adHelper.openScreen("rateapp");
        else if (id == R.id.nav_shareapp) adHelper.openScreen("shareapp");
        else if (id == R.id.nav_priacy) adHelper.openScreen("privacy");
        else if (id == R.id.nav_about) adHelper.openScreen("about");
        else if (id == R.id.nav_exit) showExitDialog();
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_exit, menu);
        // menu_wall4k is made visible after inflating, whatever the menu XML sets.
        menu.findItem(R.id.menu_wall4k).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_exit and menu_wall4k are handled here; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_exit:
                showExitDialog();
                return true;
            case R.id.menu_wall4k:
                adHelper.openScreen("act_4kwall");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Remote config is requested on every resume, including the first one right after
        // onCreate.
        AdManager.loadRemoteConfig();
    }
}
