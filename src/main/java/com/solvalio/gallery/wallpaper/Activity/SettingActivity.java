/*
 * Shows the settings screen with two rows: an ad-consent switch and a start-on-home switch. The
 * consent switch, the consent form's callback and the initial load all go through
 * applyConsentStatus. That method keeps the switch, its label, AppConfig.CONSENT_STATUS, the
 * consent SDK store and the AdManager GDPR flag in step. The home switch starts from the "ld_home"
 * preference and hands its changes to SettingToggleListener. Its label follows the
 * AppConfig.startOnHome value that SplashActivity set.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.ConsentFormManager;
import app.ads.PreferenceHelper;
import app.listeners.SettingToggleListener;
import contextutil.LocaleWrapper;

import java.util.Objects;

public class SettingActivity extends AppCompatActivity {

    public @SuppressLint("UseSwitchCompatOrMaterialCode") Switch homeSwitch;
    public @SuppressLint("UseSwitchCompatOrMaterialCode") Switch consentSwitch;
    public Toolbar toolbar;
    public PreferenceHelper preferenceHelper;
    public AdManager adHelper;
    public ConsentFormManager consentDialog;
    public LinearLayout consentLayout;
    public TextView consentAdTypeText;
    public TextView homeStatusText;
    public static final int defaultIndex = 0;


    /**
     * Every status other than NON_PERSONALIZED, including an unknown one, is shown and applied as
     * personalized. The consent SDK store gets the status itself, so an unknown one stays unknown
     * until the user chooses.
     */
    public void applyConsentStatus(ConsentStatus status) {

        // Only an exact NON_PERSONALIZED status takes this branch; it turns the switch off, shows
        // the red label and passes "0" to AdManager.
        if (status == ConsentStatus.NON_PERSONALIZED) {
            consentSwitch.setChecked(false);
            consentAdTypeText.setText("Show Non-Personalized Ads");
            consentAdTypeText.setTextColor(getResources().getColor(R.color.red));
            AppConfig.CONSENT_STATUS = "NON_PERSONALIZED";
            ConsentInformation.getInstance(SettingActivity.this).setConsentStatus(status, "programmatic");
            adHelper.setGdprConsent("0");

        } else {
            // When called from the switch listener, the switch already has this state, so
            // setChecked changes nothing and the listener is not called a second time.
            consentSwitch.setChecked(true);
            consentAdTypeText.setText("Show Personalized Ads");
            consentAdTypeText.setTextColor(getResources().getColor(R.color.fbutton_color_green_sea));
            AppConfig.CONSENT_STATUS = "PERSONALIZED";
            ConsentInformation.getInstance(SettingActivity.this).setConsentStatus(status, "programmatic");
            adHelper.setGdprConsent("1");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        preferenceHelper = new PreferenceHelper(this);
        adHelper = new AdManager(this);

        // Both calls act on this activity's window, so they run after setContentView and before
        // the views are looked up.
        adHelper.setFullscreenFlags(this.getWindow());
        adHelper.setRtlDirection(this.getWindow());

        toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getString(R.string.menu_settings));
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so an action bar is present here;
        // the up arrow it enables is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The callback re-reads AppConfig.CONSENT_STATUS after the form closes; any value other
        // than "NON_PERSONALIZED" is applied as PERSONALIZED, and a null value would throw.
        consentDialog = new ConsentFormManager(this, () -> {
            if (AppConfig.CONSENT_STATUS.equals("NON_PERSONALIZED"))
                applyConsentStatus(ConsentStatus.NON_PERSONALIZED);
            else applyConsentStatus(ConsentStatus.PERSONALIZED);
        });
        consentLayout = findViewById(R.id.ll_consent);
        consentSwitch = findViewById(R.id.switch_consent);
        consentAdTypeText = findViewById(R.id.text_consent_adtype);

        // The initial status is applied before the switch listener is attached, so this setChecked
        // call cannot trigger the listener and replace the stored status with PERSONALIZED.
        applyConsentStatus(ConsentInformation.getInstance(SettingActivity.this).getConsentStatus());

        // Turning the switch on applies PERSONALIZED and turning it off applies NON_PERSONALIZED;
        // each toggle writes the new status to the consent store at once.
        consentSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            Log.e("aaa-consent", String.valueOf(isChecked));
            applyConsentStatus(isChecked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
        });

        consentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form's result comes back through the callback given to ConsentFormManager in
                // onCreate.
                consentDialog.loadConsentForm();
            }
        });

        LinearLayout homeLayout = findViewById(R.id.ll_home);

        // Load preference
        homeSwitch = findViewById(R.id.switch_ld_home);
        // The key "ld_home" and the default of true are the same ones SplashActivity uses to set
        // AppConfig.startOnHome.
        homeSwitch.setChecked(preferenceHelper.preferences.getBoolean("ld_home", true));
        homeStatusText = findViewById(R.id.text_ld_home);

        // The label follows AppConfig.startOnHome, which SplashActivity reads from "ld_home" at
        // startup. It does not follow the switch's live state.
        if (AppConfig.startOnHome) {
            homeStatusText.setText("Turn ON");
            homeStatusText.setTextColor(getResources().getColor(R.color.fbutton_color_green_sea));
        } else {
            homeStatusText.setText("Turn OFF");
            homeStatusText.setTextColor(getResources().getColor(R.color.red));
        }
        // The listener gets this activity, and it is attached only after setChecked, so loading
        // the saved value does not trigger it.
        homeSwitch.setOnCheckedChangeListener(new SettingToggleListener(SettingActivity.this));

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrapped context becomes this activity's base, so resource lookups here go through
        // LocaleWrapper.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and it acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
