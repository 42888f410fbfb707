/*
 * Lays out WallpaperItem2 tiles in a RecyclerView with an ad row at every position ending in 9, so
 * each tile row is shifted back by the ads above it. Binding splits by view type: a tile row
 * becomes an item index for bindItem, which resets the badge, like state, sizes and image. An ad
 * row gets either a Google Mobile Ads banner with an AppLovin native fallback, or the native ad
 * straight away, depending on AppConfig.useMaxAds. WallListAdListener installs native views and
 * shares the adapter's loader and last-ad fields, which each ad bind replaces.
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

public final class WallListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Held by reference; its size drives both the row count and which rows are tiles.
     */
    public final ArrayList<WallpaperItem2> items;
    public final ItemClickListener listener;
    public final AdManager messageHelper;
    public final WallpaperDatabase favorites;
    /**
     * Latest banner created; every ad bind assigns a new one here.
     */
    public AdView adView;
    /**
     * Loader of the most recent native request; WallListAdListener calls destroy through it.
     */
    public MaxNativeAdLoader nativeAdLoader;
    /**
     * Last native ad delivered to WallListAdListener, kept so the next one can destroy it.
     */
    public MaxAd loadedAd;

    /**
     * Holds a tile's views; the overlay and image get their size from AppConfig on each bind.
     */
    public static final class WallViewHolder extends RecyclerView.ViewHolder {
        public final View overlay;
        public final RelativeLayout root;
        public final LikeButton likeButton;
        public final RoundedImageView image;
        public final TextView category;
        public ImageView vipBadge;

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

    /**
     * Ad row holder whose FrameLayout receives either the banner or the native ad view.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.adView);
        }
    }


    public WallListAdapter(Context context, ArrayList<WallpaperItem2> data, ItemClickListener listener) {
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
        // 0 means a tile from layout_image_wall_small; getItemViewType returns 1 otherwise, which
        // gets the ad layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall_small, parent, false);
            return new WallViewHolder(view);
        }
        View adRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_adview, parent, false);
        return new AdViewHolder(adRow);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void bindItem(@NonNull RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        final WallViewHolder viewHolder = (WallViewHolder) holder;
        final WallpaperItem2 item = this.items.get(position);

        // Type 1 items show the VIP icon, or the inactive one once AdManager.hasEntry matches the
        // id and category; any other type hides the badge so recycled tiles lose it.
        if (item.type == 1) {
            boolean isUnlocked = AdManager.hasEntry(item.id, item.category);
            viewHolder.vipBadge.setImageResource(isUnlocked ?
                    R.drawable.ic_vip_inactive : R.drawable.ic_vip);
            viewHolder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipBadge.setVisibility(View.GONE);
        }


        // Like state is set from the database on each bind, overriding what a recycled holder had.
        boolean isFavorite = this.favorites.isFavorite(item.id);
        viewHolder.likeButton.setLiked(isFavorite);
        // INVISIBLE hides the label but keeps its space.
        viewHolder.category.setVisibility(View.INVISIBLE);


        // The overlay height is 30 percent of tileHeight cast to int, so 350 becomes 105; its
        // width is tileWidth.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(AppConfig.tileWidth, (int) ((AppConfig.tileHeight) * 0.3));
        // Anchors the overlay to the tile's bottom edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        viewHolder.overlay.setLayoutParams(layoutParams);
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tile size is taken from AppConfig.tileWidth and tileHeight, so every tile is the same
        // size whatever the layout says.
        viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                AppConfig.tileWidth, AppConfig.tileHeight));

        // The loader is chosen again on each bind from AppConfig.useGlide.
        if (AppConfig.useGlide) {
            // Glide loads a 10 percent thumbnail before the full image and caches both source and
            // result on disk; cropping comes from the CENTER_CROP scale type set above.
            Glide.with(viewHolder.image.getContext()).load(item.imageUrl).thumbnail(0.1F)
                    .placeholder(R.drawable.placeholder_wall).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
        } else {
            RequestCreator request = Picasso.get().load(item.imageUrl);
            // fit() waits for the view's size and resizes the image to it.
            request.fit();
            request.placeholder(R.drawable.placeholder_wall);
            request.into(viewHolder.image, null);
        }

        // Rebuilt per bind so likes act on the item shown now; liked saves the item, unLiked
        // deletes it by id.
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
        // The type is recomputed from the position, matching what onCreateViewHolder used to make
        // this holder.
        int viewType = getItemViewType(position);
        getItemCount();

        if (viewType == 0) {
            // Ads sit at 9, 19 and 29, so position / 10 counts those before a tile: row 15 gives 1
            // and item 14, row 31 gives 3 and item 28. Rows 0 to 8 pass through unchanged.
            int adOffset = position / 10;
            // Skip the ad slots that come before this position
            bindItem(holder, position >= 9 ? position - adOffset : position);
        } else {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            // A recycled ad holder still has the previous banner or native view; it is removed
            // before a new request.
            viewHolder.adContainer.removeAllViews();

            // When useMaxAds is set, no banner is tried and a native ad is requested right away.
            if (!AppConfig.useMaxAds) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // A 300 by 250 dp banner is created per bind and stored in adView, replacing the
                // last one.
                adView = new AdView(context);
                adView.setAdUnitId(AppConfig.ADMOB_BANNER_UNIT_ID);
                adView.setAdSize(new AdSize(300, 250));
                viewHolder.adContainer.addView(adView);
                adView.loadAd(adRequest);
                // If the banner fails, an AppLovin native ad is loaded into the same container;
                // WallListAdListener clears the failed banner only when that ad arrives.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Fall back to an AppLovin native ad
                        nativeAdLoader = new MaxNativeAdLoader("YOUR_APPLOVIN_NATIVE_AD_UNIT_ID", context);
                        nativeAdLoader.setNativeAdListener(new WallListAdListener(WallListAdapter.this, viewHolder.adContainer));
                        nativeAdLoader.loadAd();
                    }
                });
            } else {
                nativeAdLoader = new MaxNativeAdLoader("YOUR_APPLOVIN_NATIVE_AD_UNIT_ID", context);
                nativeAdLoader.setNativeAdListener(new WallListAdListener(this, viewHolder.adContainer));
                nativeAdLoader.loadAd();
            }
        }
    }


    /**
     * Rows 9, 19, 29 and onward return 1; all others return 0.
     */
    @Override
    public final int getItemViewType(int position) {
        // Every tenth position holds an ad
        return (position % 10 == 9) ? 1 : 0;
    }

    @Override
    public final int getItemCount() {
        // One ad row per nine items, rounded down: 27 items give 3 ads and 30 rows, with ads at 9,
        // 19 and 29 and row 28 showing item 26.
        int size = items.size();
        return items.size() / 9 + size;
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id, so ids follow rows rather than items.
        return position;
    }
}
