/*
 * Shows WallpaperItem2 tiles in a RecyclerView with an ad row at every position whose remainder by
 * 10 is 9, so tile rows map to list items through an offset. onBindViewHolder splits by view type:
 * a tile row is converted to an item index and passed to bindItem, which sets the badge, like
 * state, tile size and image. An ad row requests a Google Mobile Ads banner or, per
 * AppConfig.useMaxAds, an AppLovin native ad that WallAdListener places. The banner, native loader
 * and last loaded ad sit in shared fields that each ad bind replaces.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import com.like.OnLikeListener;
import callbacks.ItemClickListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import rewards.WallpaperItem2;

public final class WallAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * The caller's list itself; getItemCount and the row-to-item offset both read its current
     * size.
     */
    public final ArrayList<WallpaperItem2> items;
    public final ItemClickListener listener;
    public final AdManager messageHelper;
    public final WallpaperDatabase favorites;
    /**
     * The banner from the latest ad bind; each ad row overwrites it.
     */
    public AdView adView;
    /**
     * Loader from the latest native request; WallAdListener uses it to destroy the previous ad.
     */
    public MaxNativeAdLoader nativeAdLoader;
    /**
     * Most recent native ad, set by WallAdListener and destroyed when a newer one loads.
     */
    public MaxAd loadedAd;

    /**
     * Holds the FrameLayout from item_rv_adview into which a banner or native ad view is placed.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.adView);
        }
    }


    public WallAdapter(Context context, ArrayList<WallpaperItem2> data, ItemClickListener listener) {
        this.items = data;
        this.context = context;
        this.favorites = new WallpaperDatabase(context);
        this.messageHelper = new AdManager(context);
        this.adView = null;
        this.listener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // View type 0 is a wallpaper tile; any other value, here only 1 from getItemViewType, gets
        // an ad row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall_small, parent, false);
            return new WallViewHolder(view);
        }
        View adRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_adview, parent, false);
        return new AdViewHolder(adRow);
    }

    /**
     * Takes an index into items, not a row position; onBindViewHolder converts it first. The click
     * listener reports this index, so the tile at row 12 reports 11.
     */
    public final void bindItem(@NonNull RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        final WallViewHolder viewHolder = (WallViewHolder) holder;
        final WallpaperItem2 item = this.items.get(position);

        // Only type 1 items show a badge, inactive once AdManager.hasEntry finds the id and
        // category; other types hide it so a recycled tile loses a stale badge.
        if (item.type == 1) {
            boolean isUnlocked = AdManager.hasEntry(item.id, item.category);
            viewHolder.vipBadge.setImageResource(isUnlocked ?
                    R.drawable.ic_vip_inactive : R.drawable.ic_vip);
            viewHolder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipBadge.setVisibility(View.GONE);
        }

        // Reset on every bind so a recycled tile does not keep the previous item's like state.
        boolean isFavorite = favorites.isFavorite(item.id);
        viewHolder.likeButton.setLiked(isFavorite);
        viewHolder.category.setVisibility(View.INVISIBLE);

        // The overlay spans the tile width and 30 percent of its height, truncated: a tileHeight
        // of 400 gives 120. It is pinned to the bottom of the tile.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(AppConfig.tileWidth, (int) ((AppConfig.tileHeight) * 0.3));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewHolder.overlay.setLayoutParams(layoutParams);
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tile size comes from AppConfig.tileWidth and tileHeight, not from the layout, so every
        // tile gets the same size.
        viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                AppConfig.tileWidth, AppConfig.tileHeight));

        // Glide shows a half-size thumbnail first and center-crops; Picasso's fit() resizes to the
        // view's measured bounds. Both use the same placeholder.
        if (AppConfig.useGlide) {
            Glide.with(context).load(item.imageUrl).thumbnail(0.5F)
                    .placeholder(R.drawable.placeholder_wall).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
        } else {
            RequestCreator request = Picasso.get().load(item.imageUrl);
            request.fit();
            request.placeholder(R.drawable.placeholder_wall);
            request.into(viewHolder.image, null);
        }

        // A fresh listener per bind keeps likes tied to the item now shown; liked stores the whole
        // item, unLiked removes it by id.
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
                listener.onItemClick(position);
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so this and
        // onCreateViewHolder rely on the same rule.
        int viewType = getItemViewType(position);
        getItemCount();

        if (viewType == 0) {
            // Positions 9, 19 and so on are ads, so position / 10 counts the ads before a tile:
            // row 12 gives offset 1 and item 11, row 25 gives 2 and item 23. Rows below 9 map one
            // to one.
            int adOffset = position / 10;
            // Skip the ad slots that come before this position
            bindItem(holder, position >= 9 ? position - adOffset : position);
        } else {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            // Clears whatever a previous bind of this recycled holder left, banner or native view.
            viewHolder.adContainer.removeAllViews();

            // With useMaxAds set, no banner is made and a native ad is requested directly.
            if (!AppConfig.useMaxAds) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // A new 300 by 250 dp banner is made for each ad bind and replaces the adView
                // field.
                adView = new AdView(context);
                adView.setAdUnitId(AppConfig.ADMOB_BANNER_UNIT_ID);
                adView.setAdSize(new AdSize(300, 250));
                viewHolder.adContainer.addView(adView);
                adView.loadAd(adRequest);
                // If the banner fails, a native ad is requested into the same container, and the
                // failed banner stays there until WallAdListener swaps in the native view.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Fall back to an AppLovin native ad
                        nativeAdLoader = new MaxNativeAdLoader("YOUR_APPLOVIN_NATIVE_AD_UNIT_ID", context);
                        nativeAdLoader.setNativeAdListener(new WallAdListener(WallAdapter.this, viewHolder.adContainer));
                        nativeAdLoader.loadAd();
                    }
                });
            } else {
                nativeAdLoader = new MaxNativeAdLoader("YOUR_APPLOVIN_NATIVE_AD_UNIT_ID", context);
                nativeAdLoader.setNativeAdListener(new WallAdListener(this, viewHolder.adContainer));
                nativeAdLoader.loadAd();
            }
        }
    }


    /**
     * Returns 1 for rows 9, 19, 29 and so on and 0 otherwise; both onCreateViewHolder and
     * onBindViewHolder branch on it.
     */
    @Override
    public final int getItemViewType(int position) {
        // Every tenth position holds an ad
        return (position % 10 == 9) ? 1 : 0;
    }

    @Override
    public final int getItemCount() {
        // Adds one ad row per nine items, rounded down: 20 items give 20 / 9 = 2 ads and 22 rows,
        // with ads at 9 and 19 and row 21 showing item 19. Fewer than 9 items add no ads.
        int size = items.size();
        return items.size() / 9 + size;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, so they follow the row, not the item.
        return position;
    }

    /**
     * Caches the tile's views; the overlay and image are resized and the like button rebound on
     * each bind.
     */
    public static final class WallViewHolder extends RecyclerView.ViewHolder {
        public final View overlay;
        public final LikeButton likeButton;
        public final RoundedImageView image;
        public ImageView vipBadge;
        public final RelativeLayout root;
        public final TextView category;

        public WallViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.iv_wall);
            this.category = view.findViewById(R.id.tv_wall_cat);
            this.overlay = view.findViewById(R.id.view_wall);
            this.root = view.findViewById(R.id.rootlayout);
            this.likeButton = view.findViewById(R.id.button_wall_fav);

            this.vipBadge = this.itemView.findViewById(R.id.ivVIP);
        }
    }
}
