/*
 * Lays out GifItem entries in a list with an ad row after every nine items. getItemCount and
 * getItemViewType agree on that layout, and onBindViewHolder maps each non-ad position back to an
 * item index before bindGifItem fills the holder. Item rows show an animated image through a
 * Fresco controller, a favorite button backed by WallpaperDatabase, and a VIP badge for premium
 * items. Ad rows try an AdMob banner or a MAX native ad, and the adapter keeps the latest banner,
 * native loader and native ad in fields that GifNativeAdListener also updates.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.like.LikeButton;

import app.ads.AdManager;
import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.image.FrescoInitializer;
import callbacks.ItemClickListener;
import com.like.OnLikeListener;
import rewards.GifItem;

import java.util.ArrayList;

public final class GifAdapter extends RecyclerView.Adapter {
    public final AdManager adManager;
    /**
     * Refers only to the banner from the latest ad-row bind. Earlier banners stay in their
     * containers but lose this reference.
     */
    public AdView adView;
    public final Context context;
    /**
     * The caller's list, kept by reference. Indexes passed to bindGifItem point into it.
     */
    public final ArrayList<GifItem> items;
    /**
     * Replaced by each native ad request. GifNativeAdListener reads it to destroy the previous ad.
     */
    public MaxNativeAdLoader adLoader;
    /**
     * The native ad now on screen. It is destroyed and replaced when a newer one loads in any ad
     * row.
     */
    public MaxAd nativeAd;
    /**
     * Receives item indexes, not row positions, because bindGifItem is handed the index after the
     * ad rows are skipped.
     */
    public final ItemClickListener clickListener;
    /**
     * Built per adapter from the context. Its favorites set each like button's state and change on
     * like and unlike.
     */
    public final WallpaperDatabase wallpaperDatabase;

    public GifAdapter(Context context, ArrayList itemList, ItemClickListener itemClickListener) {
        this.items = itemList;
        this.context = context;
        this.wallpaperDatabase = new WallpaperDatabase(context);
        this.adManager = new AdManager(context);
        this.adView = null;
        this.clickListener = itemClickListener;
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal row positions, with ad rows counted too.
        return position;
    }

    @Override
    public final int getItemCount() {
        // Worked numbers: 27 items give 27 + 3 = 30 rows, with ads at 9, 19 and 29.
        // one ad slot for every nine items
        return this.items.size() + (this.items.size() / 9);
    }

    @Override
    public final int getItemViewType(int position) {
        // Must stay in step with getItemCount so every item row maps inside the list.
        // every tenth position shows an ad
        if (position % 10 == 9) {
            return 1;
        }
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        int itemViewType = getItemViewType(position);
        getItemCount();
        if (itemViewType == 0) {
            // skip the ad slots before this position
            int itemIndex = position - (position / 10);
            // For positions 0 to 8, position / 10 is 0, so both branches pass the same index.
            if (position >= 9) {
                bindGifItem(viewHolder, itemIndex);
            } else {
                bindGifItem(viewHolder, position);
            }
        } else {
            // Only ad rows reach this branch, and onCreateViewHolder gives them a GifAdViewHolder,
            // so the cast holds.
            GifAdViewHolder gifAdViewHolder = (GifAdViewHolder) viewHolder;
            // Clearing first drops whatever a recycled holder last showed, so each bind starts
            // from an empty slot.
            gifAdViewHolder.container.removeAllViews();
            // The banner is tried first when useMaxAds is false, and the native ad is only the
            // fallback on failure. adView keeps only the newest banner.
            if (!AppConfig.useMaxAds) {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView bannerView = new AdView(this.context);
                this.adView = bannerView;
                bannerView.setAdUnitId(AppConfig.ADMOB_BANNER_UNIT_ID);
                // AdSize(300, 250) asks for a 300 by 250 dp rectangle.
                this.adView.setAdSize(new AdSize(300, 250));
                gifAdViewHolder.container.addView(this.adView);
                this.adView.loadAd(adRequest);
                this.adView.setAdListener(new AdListener() {
                    @Override
                    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        GifAdapter gifAdapter = GifAdapter.this;
                        FrameLayout container = gifAdViewHolder.container;
                        // The fallback loader replaces the adapter's adLoader, and its listener
                        // fills this row's container.
                        gifAdapter.adLoader = new MaxNativeAdLoader("YOUR_MAX_AD_UNIT_ID", gifAdapter.context);
                        gifAdapter.adLoader.setNativeAdListener(new GifNativeAdListener(gifAdapter, container));
                        gifAdapter.adLoader.loadAd();
                    }
                });
                return;
            }
            // With useMaxAds true, no banner is tried. Each ad-row bind creates a new native
            // loader and overwrites adLoader.
            this.adLoader = new MaxNativeAdLoader("YOUR_MAX_AD_UNIT_ID", this.context);
            this.adLoader.setNativeAdListener(new GifNativeAdListener(this, gifAdViewHolder.container));
            this.adLoader.loadAd();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void bindGifItem(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final GifViewHolder gifViewHolder = (GifViewHolder) viewHolder;
        final GifItem gifItem = this.items.get(position);
        // The like state is read from the database on every bind, so a recycled holder doesn't
        // keep the previous item's state.
        gifViewHolder.likeButton.setLiked(this.wallpaperDatabase.isFavorite(gifItem.id));
        // INVISIBLE: the category label keeps its space but never shows.
        gifViewHolder.category.setVisibility(View.INVISIBLE);
        if (gifItem.premium == 1) {
            // For premium items, the result of hasEntry on the id and URL picks the inactive VIP
            // icon. Otherwise the active icon is used.
            if (AdManager.hasEntry(gifItem.id, gifItem.imageUrl)) {
                gifViewHolder.vipBadge.setImageResource(R.drawable.ic_vip_inactive);
            } else {
                gifViewHolder.vipBadge.setImageResource(R.drawable.ic_vip);
            }
            gifViewHolder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            // GONE on non-premium rows, so a recycled holder doesn't keep an old badge.
            gifViewHolder.vipBadge.setVisibility(View.GONE);
        }
        // A square tileWidth by tileWidth overlay at the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConfig.tileWidth, AppConfig.tileWidth);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gifViewHolder.wallView.setLayoutParams(layoutParams);
        gifViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is tileWidth wide and tileHeight tall, cropped to fill that box.
        gifViewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.tileWidth, AppConfig.tileHeight));
        GifImageListener imageListener = new GifImageListener(gifViewHolder);
        // Both URLs need non-null strings. Spaces become %20 before parsing, as in the category
        // adapters.
        Uri imageUri = Uri.parse(gifItem.imageUrl.replace(" ", "%20"));
        Uri thumbUri = Uri.parse(gifItem.thumbUrl.replace(" ", "%20"));
        PipelineDraweeControllerBuilderSupplier controllerBuilderSupplier = FrescoInitializer.instance;
        PipelineDraweeControllerBuilder controllerBuilder = controllerBuilderSupplier.get();
        // Passing null makes Fresco build a fresh controller instead of reusing the one this
        // holder had before.
        controllerBuilder.setOldController(null);
        // low resolution thumbnail first, then the full image
        controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(thumbUri));
        controllerBuilder.setImageRequest(ImageRequest.fromUri(imageUri));
        // When the final image is set, the listener turns the image background white.
        controllerBuilder.setControllerListener(imageListener);
        // Animated images such as GIFs start playing as soon as they are decoded.
        controllerBuilder.setAutoPlayAnimations(true);
        gifViewHolder.image.setController(controllerBuilder.build());
        gifViewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public final void liked(LikeButton likeButton) {
                // Stores the whole item, then confirms with a snackbar anchored on the row's root
                // layout.
                GifAdapter.this.wallpaperDatabase.addFavorite(gifItem);
                RelativeLayout root = gifViewHolder.root;
                String message = GifAdapter.this.context.getString(R.string.added_to_fav);
                AdManager.showSnackbar(root, message);
            }

            @Override
            public final void unLiked(LikeButton likeButton) {
                // Removal needs only the id, while adding stores the full item.
                GifAdapter.this.wallpaperDatabase.removeFavorite(gifItem.id);
                RelativeLayout root = gifViewHolder.root;
                String message = GifAdapter.this.context.getString(R.string.removed_from_fav);
                AdManager.showSnackbar(root, message);
            }
        });
        gifViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the item index, so the listener can use it directly on the item list.
                GifAdapter.this.clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType 0 from getItemViewType means an item row. Any other value gets the ad layout
        // item_rv_adview.
        if (viewType == 0) {
            return new GifViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_image_gifs_small, viewGroup, false));
        }
        return new GifAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_adview, viewGroup, false));
    }

    public static final class GifViewHolder extends RecyclerView.ViewHolder {
        public final TextView category;
        public final LikeButton likeButton;
        public final SimpleDraweeView image;
        public ImageView vipBadge;
        public final RelativeLayout root;
        public final View wallView;

        public GifViewHolder(View view) {
            super(view);
            this.root = view.findViewById(R.id.rootlayout);
            this.image = view.findViewById(R.id.iv_wall);
            this.likeButton = view.findViewById(R.id.button_wall_fav);
            this.category = view.findViewById(R.id.tv_wall_cat);
            this.wallView = view.findViewById(R.id.view_wall);
            // Looked up on itemView, which is the same view passed to the constructor.
            this.vipBadge = this.itemView.findViewById(R.id.ivVIP);
        }
    }

    public static final class GifAdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;

        public GifAdViewHolder(@NonNull View view) {
            super(view);
            // The FrameLayout that receives either the banner or the native ad view.
            this.container = view.findViewById(R.id.adView);
        }
    }
}
