package com.solvalio.gallery.wallpaper.Activity;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.ads.AppConfig;

public final class GIFActivityTabListener implements TabLayout.d {

    @Override
    public final void a() {

    }

    /**
     * Needs GIFActivity.onCreate to have set adContainer first, or this throws
     * NullPointerException.
     */
    @Override
    public final void b(TabLayout.g_2 tab) {
        int position = tab.d;
        int loadCount = AppConfig.loadCount;
        GIFActivity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public final void c() {

    }
}
