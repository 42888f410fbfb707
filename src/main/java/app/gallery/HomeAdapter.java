/*
 * Binds a list of WallpaperItem2 entries to image tiles in a RecyclerView, one row per entry with
 * no ad rows. Each bind sets the VIP badge from AdManager.hasEntry and the like state from a
 * WallpaperDatabase made in the constructor, then loads the image with Glide or Picasso. Like
 * toggles write to that database and show a snackbar, and taps on the image go to the
 * ItemClickListener with the row position. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import com.like.OnLikeListener;
import callbacks.ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import rewards.WallpaperItem2;

public final class HomeAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * The caller's list itself, not a copy; row count and positions follow it directly.
     */
    public final ArrayList<WallpaperItem2> items;
    public final ItemClickListener listener;
    public final AdManager messageHelper;
    /**
     * Favorites store, read on every bind and written by the like button.
     */
    public final WallpaperDatabase favorites;

    public HomeAdapter(FragmentActivity activity, ArrayList<WallpaperItem2> data, ItemClickListener listener) {
        this.items = data;
        this.context = activity;
        this.favorites = new WallpaperDatabase(activity);
        this.messageHelper = new AdManager(activity);
        this.listener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; a single
        // view type is used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    @SuppressLint({"RecyclerView"})
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeViewHolder viewHolder = (HomeViewHolder) holder;
        WallpaperItem2 item = this.items.get(position);

        // Only type 1 items get a badge: the inactive icon once AdManager.hasEntry finds the item
        // id and category, otherwise the VIP icon. Other types hide it with GONE, which also
        // clears a badge left by a recycled row.
        if (item.type == 1) {
            boolean isUnlocked = AdManager.hasEntry(item.id, item.category);
            viewHolder.vipBadge.setImageResource(isUnlocked ?
                    R.drawable.ic_vip_inactive : R.drawable.ic_vip);
            viewHolder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipBadge.setVisibility(View.GONE);
        }

        // Like state is reset on each bind so a recycled holder does not keep the previous item's
        // heart.
        boolean isFavorite = favorites.isFavorite(item.id);
        viewHolder.likeButton.setLiked(isFavorite);
        // INVISIBLE hides the label but keeps its space in the layout.
        viewHolder.category.setVisibility(View.INVISIBLE);

        // The loader is chosen from AppConfig.useGlide on every bind, so a change to that flag
        // applies to rows bound afterwards.
        if (AppConfig.useGlide) {
            // Glide first shows a thumbnail at 10 percent of full size, then the full image; ALL
            // caches both the source and the resized result on disk.
            Glide.with(viewHolder.image.getContext()).load(item.imageUrl).thumbnail(0.1F)
                    .placeholder(R.drawable.placeholder_wall).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
        } else {
            // The Picasso path loads with the same placeholder and no completion callback.
            RequestCreator request = Picasso.get().load(item.imageUrl);
            request.placeholder(R.drawable.placeholder_wall);
            request.into(viewHolder.image, null);
        }

        // A new listener is set on each bind so a recycled holder writes the current item, not the
        // one it showed before; liked adds the whole item, unLiked removes it by id.
        viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favorites.addFavorite(item);
                AdManager.showSnackbar(viewHolder.root, context.getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favorites.removeFavorite(item.id);
                AdManager.showSnackbar(viewHolder.root, context.getString(R.string.removed_from_fav));
            }
        });

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the holder's current position, which is also the list index, so a row
                // moved by an insert or removal without a rebind reports where it is now.
                listener.onItemClick(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public final int getItemCount() {
        // One row per item; no extra rows are added.
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row position is the id, so an id moves with the row rather than staying with an
        // item.
        return position;
    }

    /**
     * Looks up the row's views once so each bind does not search the view tree again.
     */
    public static final class HomeViewHolder extends RecyclerView.ViewHolder {
        public final LikeButton likeButton;
        public final RoundedImageView image;
        public final RelativeLayout root;
        public final TextView category;
        public ImageView vipBadge;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.rootlayout);
            this.image = itemView.findViewById(R.id.iv_home_latest);
            this.likeButton = itemView.findViewById(R.id.button_home_fav);
            this.category = itemView.findViewById(R.id.tv_home_cat);

            this.vipBadge = this.itemView.findViewById(R.id.ivVIP);
        }
    }
}
