/*
 * Reacts to the settings switch behind the "ld_home" preference. Each change saves the checked
 * state, copies it to AppConfig.startOnHome and updates the status label's text and colour.
 */
package app.listeners;

import android.widget.CompoundButton;

import app.ads.AppConfig;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.SettingActivity;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final SettingActivity activity;
    
    public SettingToggleListener(final SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            // The saved "ld_home" flag and AppConfig.startOnHome are always set together, so the
            // preference and the in-memory value agree. apply() writes asynchronously.
            this.activity.preferenceHelper.editor.putBoolean("ld_home", true);
            this.activity.preferenceHelper.editor.apply();
            AppConfig.startOnHome = true;
            // Checked shows "Turn ON" in the green sea colour; unchecked shows "Turn OFF" in red.
            this.activity.homeStatusText.setText("Turn ON");
            this.activity.homeStatusText.setTextColor(this.activity.getResources().getColor(R.color.fbutton_color_green_sea));
            return;
        }
        // The unchecked path runs the same steps with false, so the preference and
        // AppConfig.startOnHome stay matched.
        this.activity.preferenceHelper.editor.putBoolean("ld_home", false);
        this.activity.preferenceHelper.editor.apply();
        AppConfig.startOnHome = false;
        this.activity.homeStatusText.setText("Turn OFF");
        this.activity.homeStatusText.setTextColor(this.activity.getResources().getColor(R.color.red));
    }
}
