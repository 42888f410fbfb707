/*
 * Sends the wallpaper star rating from the details screen. With no star set or no network, it only
 * shows a snackbar. Otherwise it builds a progress dialog and wraps it in a WallRateCallback
 * inside a new RateSubmitTask kept on the activity. It runs that task with one URL holding the
 * wallpaper id, the device's Android ID and the rating.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.task.RateSubmitTask;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.WallPaperDetailsActivity;

public final class WallRateClickListener implements View.OnClickListener
{
    public final WallPaperDetailsActivity activity;
    public final RatingBar ratingBar;
    
    public WallRateClickListener(final WallPaperDetailsActivity activity, final RatingBar ratingBar) {
        this.activity = activity;
        this.ratingBar = ratingBar;
    }
    
    @Override
    public void onClick(final View view) {
        // A rating of 0 means no star is chosen, which prompts for a rating instead of sending
        // one.
        if (this.ratingBar.getRating() != 0.0f) {
            if (this.activity.helper.isNetworkAvailable()) {
                final WallPaperDetailsActivity activity = this.activity;
                final String rating = String.valueOf(this.ratingBar.getRating());
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                // Each click creates a fresh task, replacing the previous reference on the
                // activity. The callback shows and dismisses the progress dialog made above.
                activity.rateSubmitTask = new RateSubmitTask(new WallRateCallback(activity, progressDialog));
                // "android_id" is the key of Settings.Secure.ANDROID_ID, which gives the device id
                // sent with the vote.
                final String deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                // The id comes from detailWallpapers at the pager's current position, so that list
                // must follow the pager's order. For example, 4 stars sends "&rate=4.0".
                activity.rateSubmitTask.execute(new String[]{AppConfig.BASE_URL + AppConfig.WALLPAPER_RATE_URL + AppConfig.detailWallpapers.get(activity.viewPager.getCurrentItem()).id + "&device_id="
                        + deviceId + "&rate=" + rating});
                return;
            }
            // If a star is set but there is no network, only a snackbar is shown.
            final AdManager helper = this.activity.helper;
            final CoordinatorLayout rootLayout = this.activity.rootLayout;
            helper.getClass();
            AdManager.showSnackbar(rootLayout, this.activity.getResources().getString(R.string.internet_not_connected));
            return;
        }
        else {
            final AdManager helper2 = this.activity.helper;
            final CoordinatorLayout rootLayout2 = this.activity.rootLayout;
            helper2.getClass();
            AdManager.showSnackbar(rootLayout2, this.activity.getResources().getString(R.string.enter_rating));
            return;
        }
    }
}
