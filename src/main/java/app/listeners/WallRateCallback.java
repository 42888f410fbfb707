/*
 * Handles the reply to a wallpaper rating submission. onStart shows the progress dialog.
 * onRatingSubmitted shows the server message or a thanks text in a snackbar. When the vote
 * counted, it updates the cached wallpaper at the pager's current position. It then closes the
 * rating dialog and, if still showing, the progress dialog.
 */
package app.listeners;

import android.app.ProgressDialog;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ads.AdManager;
import app.ads.AppConfig;

import callbacks.RatingSubmitCallback;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.WallPaperDetailsActivity;

public final class WallRateCallback implements RatingSubmitCallback
{
    public final WallPaperDetailsActivity activity;
    public final ProgressDialog dialog;
    
    public WallRateCallback(final WallPaperDetailsActivity activity, final ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onRatingSubmitted(final String status, final String message, final float rating) {
        // Only an exact "true" status counts as success; status must not be null.
        if (status.equals("true")) {
            final AdManager helper = this.activity.helper;
            final CoordinatorLayout rootLayout = this.activity.rootLayout;
            helper.getClass();
            AdManager.showSnackbar(rootLayout, message);
            // If the message contains "already", the cached rating, count and bar stay as they
            // are. Otherwise the count rises by one, with an empty count read as 0: "" becomes
            // "1", "7" becomes "8".
            if (!message.contains("already")) {
                AppConfig.detailWallpapers.get(this.activity.viewPager.getCurrentItem()).rating=String.valueOf(rating);
                final String ratingCount = AppConfig.detailWallpapers.get(this.activity.viewPager.getCurrentItem()).ratingCount;
                AppConfig.detailWallpapers.get(this.activity.viewPager.getCurrentItem()).ratingCount=String.valueOf((ratingCount.isEmpty() ? 0 : Integer.parseInt(ratingCount)) + 1);
                this.activity.ratingBar.setRating(rating);
            }
        }
        else {
            final AdManager helper2 = this.activity.helper;
            final CoordinatorLayout rootLayout2 = this.activity.rootLayout;
            final String thanks = this.activity.getResources().getString(R.string.thanks_for_rating);
            helper2.getClass();
            AdManager.showSnackbar(rootLayout2, thanks);
        }
        // Runs on both branches, so the rating dialog always closes.
        this.activity.ratingDialog.dismiss();
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
    
    @Override
    public final void onStart() {
        this.dialog.show();
    }
}
