/*
 * Binds a list of CategoryItem entries to rows that each show a title and a rounded thumbnail.
 * onCreateViewHolder inflates layout_categories into a CategoryViewHolder, and onBindViewHolder
 * fills it, loading the image with Glide or Picasso depending on AppConfig.useGlide. On the
 * Picasso path, a CategoryImageCallback gets the same item and holder and loads the image once
 * more when the first request ends.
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import rewards.CategoryItem;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself, not a copy. Every row position is an index into it.
     */
    public ArrayList<CategoryItem> items;

    @Override
    public final long getItemId(int position) {
        // Ids equal row positions, so an id follows the slot, not the item in it.
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public CategoryAdapter(ArrayList<CategoryItem> itemList) {
        this.items = itemList;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CategoryViewHolder.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        CategoryItem categoryItem = this.items.get(position);
        categoryViewHolder.title.setText(categoryItem.title);
        // useGlide picks the loader. It is true for Glide and false for Picasso, whose
        // callback then reloads the image.
        if (AppConfig.useGlide) {
            // Spaces in the URL become %20, so "a b.jpg" loads as "a%20b.jpg". thumbnail(0.1f)
            // first shows the image at a tenth of its size, and DiskCacheStrategy.ALL keeps both
            // source and resized results on disk. The return skips the Picasso path.
            com.bumptech.glide.Glide.with(categoryViewHolder.thumbnail.getContext()).load(categoryItem.imageUrl.replace(" ", "%20")).thumbnail(0.1f).placeholder(R.drawable.placeholder_wall).diskCacheStrategy(DiskCacheStrategy.ALL).into(categoryViewHolder.thumbnail);
            return;
        }
        RequestCreator request = Picasso.get().load(categoryItem.imageUrl.replace(" ", "%20"));
        request.placeholder(R.mipmap.ic_launcher);
        // The callback keeps the item and holder so it can start the second load into this same
        // thumbnail.
        request.into(categoryViewHolder.thumbnail, new CategoryImageCallback(categoryItem, categoryViewHolder));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_categories, viewGroup, false));
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView thumbnail;
        public final TextView title;

        public CategoryViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.iv_cat);
            this.title = view.findViewById(R.id.tv_cat_title);
        }
    }
}
