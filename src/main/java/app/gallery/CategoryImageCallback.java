/*
 * A Picasso callback for CategoryAdapter rows. When the first thumbnail load succeeds or fails,
 * both methods start a second load of the same item URL into the holder's thumbnail, using the
 * placeholder_cat drawable. Passing null as the callback there means no further reload follows.
 */
package app.gallery;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Callback;
import rewards.CategoryItem;

public final class CategoryImageCallback implements Callback {
    public final CategoryItem categoryItem;
    public final CategoryAdapter.CategoryViewHolder holder;

    public CategoryImageCallback(CategoryItem categoryItem, CategoryAdapter.CategoryViewHolder categoryViewHolder) {
        this.categoryItem = categoryItem;
        this.holder = categoryViewHolder;
    }

    @Override
    public final void onError(Exception e) {
        RequestCreator request = Picasso.get().load(this.categoryItem.imageUrl.replace(" ", "%20"));
        request.placeholder(R.drawable.placeholder_cat);
        // A null callback here ends the chain, so each bind causes at most two Picasso loads.
        request.into(this.holder.thumbnail, null);
    }

    @Override
    public final void onSuccess() {
        // Even after a success the image is loaded again, with placeholder_cat shown while it
        // runs.
        RequestCreator request = Picasso.get().load(this.categoryItem.imageUrl.replace(" ", "%20"));
        request.placeholder(R.drawable.placeholder_cat);
        request.into(this.holder.thumbnail, null);
    }
}
