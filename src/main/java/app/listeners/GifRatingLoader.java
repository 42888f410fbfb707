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
    public final void onRatingLoaded(final String s, final float n) {
        // A zero rating, or any status other than exactly "true", is treated as no earlier rating:
        // the bar stays unchanged and the prompt text shows. s must be non-null whenever n is
        // nonzero.
        if (n == 0.0f || !s.equals("true")) {
            this.ratingText.setText((CharSequence)this.activity.getString(R.string.rate_this_gif));
            return;
        }
        this.ratingBar.setRating(n);
        this.ratingText.setText((CharSequence)this.activity.getString(R.string.recent_rating));
    }
    
    @Override
    public final void onStart() {
    }
}
