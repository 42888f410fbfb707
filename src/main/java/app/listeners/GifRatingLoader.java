package app.listeners;

import android.widget.RatingBar;
import android.widget.TextView;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.solvalio.gallery.wallpaper.Activity.GIFsDetailsActivity;

import callbacks.RateCallback;

public final class GifRatingLoader implements RateCallback
{
    public final GIFsDetailsActivity activity;
    public final RatingBar ratingBar;
    public final TextView ratingText;
    
    public GifRatingLoader(final GIFsDetailsActivity activity, final RatingBar ratingBar, final TextView ratingText) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.ratingText = ratingText;
    }
    
    @Override
    public final void onRatingLoaded(final String status, final float rating) {
        // A zero rating, or any status other than exactly "true", is treated as no earlier rating:
        // the bar stays unchanged and the prompt text shows. status must be non-null whenever
        // rating is nonzero.
        if (rating == 0.0f || !status.equals("true")) {
            this.ratingText.setText(this.activity.getString(R.string.rate_this_gif));
            return;
        }
        this.ratingBar.setRating(rating);
        this.ratingText.setText(this.activity.getString(R.string.recent_rating));
    }
    
    @Override
    public final void onStart() {
    }
}
