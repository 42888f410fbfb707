/*
 * Runs the home screen. setupLayout builds the views and an AdManager whose ItemActionListener
 * opens a screen for each action id. The buttons and the today GIF start the ad step through
 * showAdThenAction or open screens directly. In portrait it also requests today's GIF for the
 * current weekday and hour with HomeGifLoadTask, handing the task a MainActivityHolder for this
 * activity. setupLayout runs again on every configuration change, rebuilding the layout and the
 * AdManager. Back opens an exit dialog in one of two layouts, chosen by AppConfig.exitDialogMode.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Calendar;

import app.task.HomeGifLoadTask;

import app.listeners.ExitAppListener;
import app.listeners.CancelDialogListener;
import app.listeners.AdsClickListener;
import app.listeners.HideLayoutListener;
import app.listeners.MainActivityHolder;

import callbacks.ItemActionListener;

import rewards.GifItem;

import app.ads.AppConfig;
import app.ads.AdManager;

public class Activity_TopMain extends AppCompatActivity implements View.OnClickListener {
    public Button galleryButton;
    public Button wallpaperButton;
    public Button shareButton;
    public Button rateButton;
    public ImageView bannerView;
    public ImageView newIconView;
    public LinearLayout todayLayout;
    public AdManager adManager;
    public int dayOfWeek;
    public int hourOfDay;

    public SimpleDraweeView todayGifView;
    public ProgressBar todayProgress;
    public ArrayList<GifItem> todayGifs;

    public boolean todayReady = false;

    public void setupLayout() {
        setContentView(R.layout.activity_topmain);

        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and HOUR_OF_DAY from 0 to 23, both
        // in the device's time zone; they are read once per setupLayout.
        dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        hourOfDay = now.get(Calendar.HOUR_OF_DAY);

        adManager = new AdManager(this, new ItemActionListener() {
            @Override
            public void onAction(int pos, String buttonId) {
                // Ids "today" and "4kwall" have their own cases; every other id, including
                // "gallery" and "open" used by onClick, opens "act_gif".
                switch (buttonId) {
                    case "today":
                        Intent intent = new Intent(Activity_TopMain.this, GIFsDetailsActivity.class);
                        intent.putExtra("pos", pos);
                        // detailGifs is a shared static list, so it is cleared before todayGifs is
                        // copied in, and the tapped position goes along as the "pos" extra.
                        AppConfig.detailGifs.clear();
                        AppConfig.detailGifs.addAll(todayGifs);
                        startActivity(intent);
                        break;

                    case "4kwall":
                        adManager.openScreen("act_4kwall");
                        break;

                    default:
                        adManager.openScreen("act_gif");
                        break;
                }
            }

            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Activity_TopMain.this.isInMultiWindowMode();
                }
            }
        });

        // The interstitial is preloaded only when useMaxAds is false.
        if (!AppConfig.useMaxAds) adManager.loadInterstitial();

        // The banner goes into the placeholder found in the current layout, so these views are
        // looked up again after each setContentView.
        LinearLayout adLayout = this.findViewById(R.id.adView);
        FrameLayout adPlaceHolder = this.findViewById(R.id.fl_adplaceholder);
        adManager.showBanner(adPlaceHolder, adLayout);
        adManager.computeLayoutSizes();

        galleryButton = this.findViewById(R.id.button_gallery);
        rateButton = this.findViewById(R.id.button_rateapp);
        wallpaperButton = this.findViewById(R.id.button_wallpaper);
        shareButton = this.findViewById(R.id.button_share);
        galleryButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // In landscape none of the today views are looked up and no GIF request is made.
        if (!adManager.isLandscape()) {
            bannerView = this.findViewById(R.id.banner);
            newIconView = this.findViewById(R.id.new_icon);
            todayLayout = this.findViewById(R.id.textToday);
            // The new icon and the today label start hidden.
            newIconView.setVisibility(View.GONE);
            todayLayout.setVisibility(View.GONE);

            // A fresh list is made each time the portrait layout is built.
            todayGifs = new ArrayList<>();
            todayGifView = findViewById(R.id.iv_home_today_gif);
            todayGifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // todayReady starts false; HomeGifLoadTask sets it once today's GIF arrives,
                    // so taps are ignored until then.
                    if (todayReady) {
                        adManager.showAdThenAction(0, "today", true, true, false);
                    }
                }
            });
            todayProgress = this.findViewById(R.id.pb_today);
            // For example, a Tuesday at 14:05 gives BASE_URL + HOME_GIF_URL +
            // "&today&day=3&hr=14".
            String todayDayURL = AppConfig.BASE_URL + AppConfig.HOME_GIF_URL + "&today&day=" + dayOfWeek + "&hr=" + hourOfDay;
            new HomeGifLoadTask(new MainActivityHolder(this)).execute(new String[]{todayDayURL});

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remote config is reloaded on every resume, not only at start.
        AdManager.loadRemoteConfig();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The whole screen is rebuilt for the new configuration, including a new AdManager, so the
        // layout resources for the new orientation are used.
        setupLayout();
    }

    @Override
    public void onBackPressed() {


        // A new dialog is built on every back press, and the activity itself is not finished here.
        Dialog dialog = new Dialog(this);
        // Mode 1 always shows the text-ad dialog, mode 2 always the banner dialog, otherwise pick at random
        if (AppConfig.exitDialogMode == 1 || (AppConfig.exitDialogMode != 2 && AdManager.randomInt(1, 2) == 1)) {
            dialog.setContentView(R.layout.custom_exit_dialog);

            RelativeLayout adsBanner = dialog.findViewById(R.id.dialog_ads);
            // The text ad shows only when exitAdsEnabled is set and both promoTitle and promoUrl are
            // non-null. Its title is promoTitle and its body is promoBody.
            if (AppConfig.exitAdsEnabled) {
                if (AppConfig.promoTitle != null && AppConfig.promoUrl != null) {
                    TextView adsTitle = dialog.findViewById(R.id.text_ads_title);
                    TextView adsBody = dialog.findViewById(R.id.text_ads_body);
                    LinearLayout adsBox = dialog.findViewById(R.id.ads_box);
                    Button cancelAds = dialog.findViewById(R.id.bt_close);
                    adsTitle.setText(AppConfig.promoTitle);
                    adsBody.setText(AppConfig.promoBody);
                    adsBox.setOnClickListener(new AdsClickListener(this));
                    cancelAds.setOnClickListener(new HideLayoutListener(adsBanner));
                } else {
                    adsBanner.setVisibility(View.GONE);
                }

            } else {
                adsBanner.setVisibility(View.GONE);
            }
        } else {
            // When exit ads are enabled, this layout fills its ad area with a native ad from
            // loadMaxNativeAd, with no promo-text check.
            dialog.setContentView(R.layout.custom_exit_dialog_banner);

            RelativeLayout adsBanner = dialog.findViewById(R.id.dialog_ads);
            LinearLayout adLayout = dialog.findViewById(R.id.adView);
            FrameLayout adPlaceHolder = dialog.findViewById(R.id.fl_adplaceholder);
            if (AppConfig.exitAdsEnabled) {
                adManager.loadMaxNativeAd(adPlaceHolder);
            } else {
                adsBanner.setVisibility(View.GONE);
            }
        }


        // Both layouts provide button_yes and button_no; ExitAppListener handles yes, and
        // CancelDialogListener, given the dialog, handles no.
        Button yesButton = dialog.findViewById(R.id.button_yes);
        Button noButton = dialog.findViewById(R.id.button_no);
        yesButton.setOnClickListener(new ExitAppListener(this));
        noButton.setOnClickListener(new CancelDialogListener(dialog));

        dialog.show();
    }

    /**
     * Resource ids are used as switch cases, which this lint check flags where ids are not
     * compile-time constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Views other than the four buttons fall through with no action.
        switch (v.getId()) {
            case R.id.button_gallery:
                // With the open ad enabled, the gallery's ad follows the list-ad flag; otherwise
                // "open" is requested with different flags.
                if (AppConfig.openAdEnabled) {
                    adManager.showAdThenAction(0, "gallery", true, true, AppConfig.listAdEnabled);
                } else {
                    adManager.showAdThenAction(0, "open", false, false, true);
                }
                break;

            case R.id.button_wallpaper:
                // The wallpaper button always goes through the ad step with action "4kwall", which
                // leads to the "act_4kwall" screen.
                adManager.showAdThenAction(0, "4kwall", true, true, AppConfig.listAdEnabled);
                break;


            case R.id.button_rateapp:
                // Rate and share skip the ad step and open their screens at once.
                adManager.openScreen("rateapp");
                break;

            case R.id.button_share:
                adManager.openScreen("shareapp");
                break;
        }
    }
}
