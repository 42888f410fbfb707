/*
 * A Picasso callback used by CategoryGifAdapter. Whether the first load succeeds or fails, it
 * requests the same item's image again into the same holder's image view, using the
 * placeholder_cat drawable. The second request passes a null callback, so the chain stops after
 * one extra load.
 */
package app.gallery;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Callback;
import rewards.GalleryCategoryItem;

public final class CategoryGifImageCallback implements Callback {
    public final GalleryCategoryItem categoryItem;
    public final CategoryGifAdapter.CategoryGifViewHolder holder;

    public CategoryGifImageCallback(GalleryCategoryItem categoryItem, CategoryGifAdapter.CategoryGifViewHolder categoryGifViewHolder) {
        this.categoryItem = categoryItem;
        this.holder = categoryGifViewHolder;
    }

    @Override
    public final void onError(Exception e) {
        // The retry uses the same URL with spaces turned into %20, as the first request did.
        RequestCreator request = Picasso.get().load(this.categoryItem.imageUrl.replace(" ", "%20"));
        request.placeholder(R.drawable.placeholder_cat);
        request.into(this.holder.image, null);
    }

    @Override
    public final void onSuccess() {
        // On success the image is fetched again, and placeholder_cat shows while that request
        // runs.
        RequestCreator request = Picasso.get().load(this.categoryItem.imageUrl.replace(" ", "%20"));
        request.placeholder(R.drawable.placeholder_cat);
        request.into(this.holder.image, null);
    }
}
