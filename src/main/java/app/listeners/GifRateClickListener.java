/*
 * Submits the star rating for the GIF on the details screen. A zero rating or no network only
 * shows a snackbar. Otherwise it creates a progress dialog and a RateSubmitTask wrapping
 * GifRateCallback, and keeps the task on the activity. The task runs with a single URL carrying
 * the GIF id, the device's Android ID and the rating, and GifRateCallback later shows and closes
 * that same progress dialog.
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
import com.solvalio.gallery.wallpaper.Activity.GIFsDetailsActivity;

public final class GifRateClickListener implements View.OnClickListener
{
    public final GIFsDetailsActivity activity;
    public final RatingBar ratingBar;
    
    public GifRateClickListener(final GIFsDetailsActivity activity, final RatingBar ratingBar) {
        this.activity = activity;
        this.ratingBar = ratingBar;
    }
    
    @Override
    public void onClick(final View view) {
        // A rating of exactly 0 means no star is set, so the user is asked to enter one instead.
        if (this.ratingBar.getRating() != 0.0f) {
            if (this.activity.utils.isNetworkAvailable()) {
                final GIFsDetailsActivity activity = this.activity;
                final String rating = String.valueOf(this.ratingBar.getRating());
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                // The callback receives the progress dialog made above, shows it in onStart and
                // dismisses it when the reply arrives.
                activity.rateSubmitTask = new RateSubmitTask(new GifRateCallback(activity, progressDialog));
                // "android_id" is the key of Settings.Secure.ANDROID_ID, which identifies the
                // device in the request.
                final String deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                // The id comes from the pager's current position, so detailGifs must follow the
                // pager's order. For example, 4 stars sends "&rate=4.0".
                final String url = AppConfig.BASE_URL + AppConfig.GIF_RATE_URL + AppConfig.detailGifs.get(activity.viewPager.getCurrentItem()).id + "&device_id=" + deviceId + "&rate="
                        + rating;
                activity.rateSubmitTask.execute(new String[]{url});
                return;
            }
            // If a rating is set but there is no network, only a snackbar is shown and nothing is
            // sent.
            final AdManager utils = this.activity.utils;
            final CoordinatorLayout rootLayout = this.activity.rootLayout;
            utils.getClass();
            AdManager.showSnackbar(rootLayout, this.activity.getResources().getString(R.string.internet_not_connected));
            return;
        }
        else {
            final AdManager utils2 = this.activity.utils;
            final CoordinatorLayout rootLayout2 = this.activity.rootLayout;
            utils2.getClass();
            AdManager.showSnackbar(rootLayout2, this.activity.getResources().getString(R.string.enter_rating));
            return;
        }
    }
}
