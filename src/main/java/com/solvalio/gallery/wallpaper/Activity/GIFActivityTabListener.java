/*
 * Hides GIFActivity's static ad container whenever a tab becomes selected; reselecting or leaving
 * a tab does nothing, and onCreate must have set adContainer first.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class GIFActivityTabListener implements TabLayout.OnTabSelectedListener {

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        GIFActivity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }
}
