/*
 * Shows WallpaperItem entries in a grid with an ad row after every nine items. Positions where
 * position % 10 == 9 are ads, and every other position is shifted back past the earlier ads to
 * index the item list. Item rows load BASE_URL plus the item's imagePath with Glide, show a
 * spinner until ImageLoadListener hides it, and mark live and VIP items with badges. Ad rows load
 * an AdMob banner or a MAX native ad, sharing nativeAd and adLoader with NativeAdLoadListener.
 * Taps go to clickListener with the whole list and the item index.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AppConfig;
import rewards.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, kept by reference. getItemCount and every bind read it directly.
     */
    public List<WallpaperItem> items;
    public MaxAd nativeAd;
    public MaxNativeAdLoader adLoader;
    /**
     * Public and not set by the constructor, so a caller has to assign it before any tap. The tap
     * handler calls it with no null check.
     */
    public WallpaperClickListener clickListener;
    public final Context context;
    public AdView adView;

    public WallpaperGridAdapter(FragmentActivity fragmentActivity, ArrayList itemList, int mode) {
        // The activity is kept as the context for Glide requests and for creating banner and
        // native ad loaders.
        this.context = fragmentActivity;
        this.items = itemList;
        this.adView = null;
    }

    @Override
    public final int getItemCount() {
        // one ad slot for every nine items
        return this.items.size() + (this.items.size() / 9);
    }

    @Override
    public final int getItemViewType(int position) {
        // every tenth position shows an ad
        if (position % 10 == 9) {
            return 1;
        }
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        int itemViewType = getItemViewType(position);
        getItemCount();
        if (itemViewType == 0) {
            // skip the ad slots before this position
            if (position >= 9) {
                // Example: position 15 becomes 15 - 1 = 14. Positions below 9 need no shift.
                position -= position / 10;
            }
            bindWallpaperItem(viewHolder, position);
            return;
        }
        WallpaperAdViewHolder wallpaperAdViewHolder = (WallpaperAdViewHolder) viewHolder;
        // Clearing first drops the banner or native view left by this holder's previous bind.
        wallpaperAdViewHolder.adContainer.removeAllViews();
        // With useMaxAds false, a 300x250 banner is tried first and the native ad only loads if
        // the banner fails. Otherwise the native ad loads directly. Each bind creates a new
        // banner, and adView keeps only the latest one.
        if (!AppConfig.useMaxAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView bannerView = new AdView(this.context);
            this.adView = bannerView;
            bannerView.setAdUnitId(AppConfig.ADMOB_BANNER_UNIT_ID);
            this.adView.setAdSize(new AdSize(300, 250));
            wallpaperAdViewHolder.adContainer.addView(this.adView);
            this.adView.loadAd(adRequest);
            this.adView.setAdListener(new AdListener() {
                @Override
                public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    WallpaperGridAdapter wallpaperGridAdapter = WallpaperGridAdapter.this;
                    FrameLayout container = wallpaperAdViewHolder.adContainer;
                    // When the banner fails, a new native loader replaces adLoader and fills this
                    // row's container through NativeAdLoadListener.
                    wallpaperGridAdapter.adLoader = new MaxNativeAdLoader("YOUR_MAX_AD_UNIT_ID", wallpaperGridAdapter.context);
                    wallpaperGridAdapter.adLoader.setNativeAdListener(new NativeAdLoadListener(wallpaperGridAdapter, container));
                    wallpaperGridAdapter.adLoader.loadAd();
                }
            });
            return;
        }
        // With useMaxAds true, no banner is made and each ad-row bind starts its own native
        // loader.
        this.adLoader = new MaxNativeAdLoader("YOUR_MAX_AD_UNIT_ID", this.context);
        this.adLoader.setNativeAdListener(new NativeAdLoadListener(this, wallpaperAdViewHolder.adContainer));
        this.adLoader.loadAd();
    }

    public final void bindWallpaperItem(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // A negative index does nothing and leaves the holder as it was.
        if (position >= 0) {
            final WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) viewHolder;
            // The URL is BASE_URL followed directly by imagePath, with no separator added.
            String url = AppConfig.BASE_URL + this.items.get(position).imagePath;
            RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this.context).load(url).placeholder(R.drawable.placeholder);
            // centerCrop fills the image view. ImageLoadListener hides this holder's spinner once
            // the image is ready, and leaves it showing on failure.
            request.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new ImageLoadListener(wallpaperViewHolder)).into(wallpaperViewHolder.image);
            wallpaperViewHolder.title.setText(this.items.get(position).title);
            int premium = this.items.get(position).premium;
            // type must be non-null. Any value other than "image" shows the live badge, and image
            // items hide it again because holders are recycled.
            if (this.items.get(position).type.equals("image")) {
                wallpaperViewHolder.gifBadge.setVisibility(View.GONE);
            } else {
                wallpaperViewHolder.gifBadge.setImageResource(R.drawable.ic_live);
                wallpaperViewHolder.gifBadge.setVisibility(View.VISIBLE);
            }
            // Premium items always show a VIP badge, and its icon depends on unlocked. Non-premium
            // items hide it, which matters for recycled holders.
            if (premium == 1) {
                if (this.items.get(position).unlocked) {
                    wallpaperViewHolder.vipBadge.setImageResource(R.drawable.ic_vip_inactive);
                } else {
                    wallpaperViewHolder.vipBadge.setImageResource(R.drawable.ic_vip);
                }
                wallpaperViewHolder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                wallpaperViewHolder.vipBadge.setVisibility(View.GONE);
            }
            wallpaperViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole list and the item index, so the listener picks the item
                    // itself.
                    WallpaperGridAdapter.this.clickListener.onItemClick(WallpaperGridAdapter.this.items, position);
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            // viewType 0 gets the wallpaper layout. Ad rows use item_rv_adview, the same layout as
            // GifAdapter.
            return new WallpaperViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_4kwallpaper, viewGroup, false));
        }
        return new WallpaperAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_adview, viewGroup, false));
    }

    public interface WallpaperClickListener {
        void onItemClick(List items, int position);
    }

    /**
     * An inner class rather than a static one, so each holder keeps a reference to its adapter.
     */
    public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public final ImageView gifBadge;
        public final ImageView image;
        public final ProgressBar progress;
        public TextView title;
        public final ImageView vipBadge;

        public WallpaperViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.ivWallpaper);
            this.title = view.findViewById(R.id.tvWallpaper);
            this.gifBadge = view.findViewById(R.id.ivGifWallpaper);
            this.vipBadge = view.findViewById(R.id.ivVIP);
            // The spinner that shows while Glide loads, hidden by ImageLoadListener once the image
            // is ready.
            this.progress = view.findViewById(R.id.pb_item);
        }
    }

    public static final class WallpaperAdViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;

        public WallpaperAdViewHolder(@NonNull View view) {
            super(view);
            this.adContainer = view.findViewById(R.id.adView);
        }
    }
}
