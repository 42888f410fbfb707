/*
 * Shows GalleryCategoryItem entries as tappable tiles with a title and a rounded image, inflated
 * from layout_gifs_categories_bg. Each bind loads the item's image with Glide or, when
 * AppConfig.useGlide is false, with Picasso plus a CategoryGifImageCallback that loads it again
 * when the request ends. Taps on the image go to the ItemClickListener given at construction. It
 * receives only the row position, so it has to look the item up in the same list.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ads.AppConfig;
import callbacks.ItemClickListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import rewards.GalleryCategoryItem;

import java.util.ArrayList;

public final class CategoryGifAdapter extends RecyclerView.Adapter {
    /**
     * Called on every image tap, so it must be non-null before the first tap.
     */
    public final ItemClickListener clickListener;
    /**
     * The caller's list, not a copy. Row positions index straight into it.
     */
    public ArrayList<GalleryCategoryItem> items;

    @Override
    public final long getItemId(int position) {
        // Ids equal row positions, so they change when items shift.
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public CategoryGifAdapter(ArrayList itemList, ItemClickListener itemClickListener) {
        this.items = itemList;
        this.clickListener = itemClickListener;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CategoryGifViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_gifs_categories_bg, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        CategoryGifViewHolder categoryGifViewHolder = (CategoryGifViewHolder) viewHolder;
        GalleryCategoryItem galleryCategoryItem = this.items.get(position);
        categoryGifViewHolder.title.setText(galleryCategoryItem.title);
        // useGlide chooses Glide or Picasso. Only the Picasso path adds the reload
        // callback.
        if (AppConfig.useGlide) {
            // This uses the same %20 escaping and tenth-size thumbnail as the category adapter's
            // Glide path, but the placeholder is the launcher icon, and no callback is attached
            // here.
            com.bumptech.glide.Glide.with(categoryGifViewHolder.image.getContext()).load(galleryCategoryItem.imageUrl.replace(" ", "%20")).thumbnail(0.1f).placeholder(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(categoryGifViewHolder.image);
        } else {
            RequestCreator request = Picasso.get().load(galleryCategoryItem.imageUrl.replace(" ", "%20"));
            // The Picasso path also calls fit() on its request. The Glide path does not.
            request.fit();
            request.placeholder(R.mipmap.ic_launcher);
            request.into(categoryGifViewHolder.image, new CategoryGifImageCallback(galleryCategoryItem, categoryGifViewHolder));
        }
        // Each bind sets a new listener that replaces the old one, so a recycled holder reports
        // the position of its latest bind.
        categoryGifViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured when the row was bound, not one read at tap time.
                CategoryGifAdapter.this.clickListener.onItemClick(position);
            }
        });
    }

    public static final class CategoryGifViewHolder extends RecyclerView.ViewHolder {

        public final RoundedImageView image;
        public final TextView title;

        public CategoryGifViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.iv_cat);
            this.title = view.findViewById(R.id.tv_cat_title);
        }
    }
}
