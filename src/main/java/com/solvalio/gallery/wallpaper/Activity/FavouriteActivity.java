/*
 * Shows the user's favourites in a two-page ViewPager. FavouritePagerAdapter creates a
 * WallpaperFragment for page 0 and a GifFragment for page 1, each told its page through a "pos"
 * argument. The activity wraps its base context with LocaleWrapper, sets window options through
 * AdManager and adds a toolbar whose up arrow acts as back.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import contextutil.LocaleWrapper;

import app.fragment.GifFragment;
import app.fragment.WallpaperFragment;

import app.ads.AppConfig;
import app.ads.AdManager;

public class FavouriteActivity extends AppCompatActivity {
    public AdManager tools;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour_gifs);
        tools = new AdManager(this);
        AdManager.setFullscreenFlags(getWindow());
        tools.setRtlDirection(getWindow());
        Toolbar toolbar = this.findViewById(R.id.toolbar_fav);
        toolbar.setTitle(getString(R.string.menu_favourite));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just set the toolbar, so the action bar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FavouritePagerAdapter pagerAdapter = new FavouritePagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = this.findViewById(R.id.container_fav);
        viewPager.setAdapter(pagerAdapter);
        // getCount returns 2, so with a limit of 3 every page is created.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow reports android.R.id.home and is handled like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final class FavouritePagerAdapter extends FragmentPagerAdapter {

        /**
         * This constructor takes no behavior argument, so the superclass default applies.
         */
        public FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The favourite wallpapers (pos 0), then the favourite GIFs (GifFragment, pos 1).
            return 2;

        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            // getItem is called only when the FragmentManager has no fragment for a page yet, so
            // each case builds a new fragment with its own arguments.
            switch (position) {
                case 0:
                    fragment = new WallpaperFragment();
                    Bundle args = new Bundle();
                    args.putInt("pos", position);
                    fragment.setArguments(args);
                    break;
                // Every position other than 0 reaches here; with two pages that is only position
                // 1, which gets pos 1.
                default:
                    fragment = new GifFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("pos", position);
                    fragment.setArguments(bundle);
            }

            return fragment;
        }
    }
}
