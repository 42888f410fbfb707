/*
 * Sets up a screen of three swipeable wallpaper-list pages with linked tabs, and sends three of
 * its menu items to an AdManager. The base context is wrapped first, in attachBaseContext.
 * onCreate then sets up the window, the toolbar, the pager and its adapter, and links the pager
 * and tabs in both directions. It jumps to the starting page last. Each page's fragment reads its
 * index from its own arguments, not from this activity's fields.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.android.material.tabs.TabLayout;

import contextutil.LocaleWrapper;

import app.fragment.WallpaperListFragment;

import callbacks.ItemActionListener;

import app.ads.AppConfig;
import app.ads.AdManager;
import app.ads.ScalePageTransformer;

/**
 * Shows three WallpaperListFragment pages in a swipeable pager with linked tabs. It opens on the page
 * given by the "pos" extra.
 */
public class WallpaperActivity extends AppCompatActivity {

    /**
     * Built in onCreate. The menu handler uses it to open screens by string key.
     */
    public AdManager actionHandler;
    /**
     * Index of the first page shown, taken from the "pos" extra. It is 0 when the extra is
     * missing.
     */
    public int startPosition;

    public WallpaperActivity() {
        // Search listener is created but never attached to a view
        new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                AppConfig.lastQuery = s;
                Intent intent = new Intent(WallpaperActivity.this, SearchWallActivity.class);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        };
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wrapping happens here, before onCreate, so every later resource lookup goes through the
        // context that LocaleWrapper.wrap returns, setContentView included.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        // onAction has an empty body, so nothing AdManager reports back changes this screen.
        actionHandler = new AdManager(this, new ItemActionListener() {
            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    boolean isInMultiWindowMode = isInMultiWindowMode();
                    if (isInMultiWindowMode || AppConfig.appVersionCode == 0) {
                        return;
                    }
                }
            }

            @Override
            public void onAction(int from, String state) {
            }
        });
        AdManager.setFullscreenFlags(getWindow());
        actionHandler.setRtlDirection(getWindow());

        startPosition = getIntent().getIntExtra("pos", 0);

        Toolbar tool = findViewById(R.id.toolbar_wallpaper);
        setSupportActionBar(tool);

        // getSupportActionBar returns the toolbar that setSupportActionBar has just installed, so
        // this call must stay after it or it gets null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.container);
        // The limit is 3 and there are only 3 pages, so every page's fragment stays alive and
        // swiping never rebuilds a list.
        viewPager.setOffscreenPageLimit(3);
        // Passing true reverses the drawing order, so pages are drawn from last to first while
        // ScalePageTransformer animates them.
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        viewPager.setAdapter(adapter);

        TabLayout tabs = findViewById(R.id.tabs);
        // Together with the next line this links both directions: swiping changes the selected
        // tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // This runs after the listeners are attached, so the tab indicator follows the jump.
        // ViewPager clamps an index outside 0..2, so a pos of 5 lands on page 2.
        viewPager.setCurrentItem(startPosition);
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_noads, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. The three nav items go to AdManager.openScreen by key and return true
        // to mark the event as handled. Any other id falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.nav_fav:
                actionHandler.openScreen("favorite");
                return true;
            case R.id.nav_rate:
                actionHandler.openScreen("rateapp");
                return true;
            case R.id.nav_shareapp:
                actionHandler.openScreen("shareapp");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final class WallpaperPagerAdapter extends FragmentPagerAdapter {
        public WallpaperPagerAdapter(FragmentManager ft) {
            super(ft);
        }

        /**
         * Each position gets a fresh WallpaperListFragment with its index as "pos".
         * FragmentPagerAdapter calls this only when the manager holds no fragment for that
         * position.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new WallpaperListFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count is fixed at three pages, so getItem only ever sees positions 0, 1 and 2.
            return 3;
        }
    }

}
