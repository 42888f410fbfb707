/*
 * Each alias is final and set from a single constructor argument, so imageUrl, image, path and
 * code can never differ. The same holds for premium, type and rewardType. The five counting fields
 * are kept as strings exactly as passed; nothing here parses or checks them, and an empty string
 * stays empty.
 */
package rewards;

/**
 * A GIF. The GIF URL is read as imageUrl, image, path and code (the unlock key's second half, with
 * name = id the first); the VIP flag as premium, type and rewardType. views, rateAvg,
 * totalDownload, rating and ratingCount are updated in place by the details screen.
 */
public class GifItem {
    public final String id, name, imageUrl, image, path, code, thumbUrl, tags;
    public final int premium, type, rewardType;
    public String views, ratingCount, rateAvg, totalDownload, rating;

    public GifItem(String id, String imageUrl, String thumbUrl, String views, String ratingCount, String rateAvg,
                   String totalDownload, String tags, int vip) {
        this.id = id;
        this.name = id;
        this.imageUrl = imageUrl;
        this.image = imageUrl;
        this.path = imageUrl;
        this.code = imageUrl;
        this.thumbUrl = thumbUrl;
        this.views = views;
        this.ratingCount = ratingCount;
        this.rateAvg = rateAvg;
        this.totalDownload = totalDownload;
        this.tags = tags;
        this.premium = vip;
        this.type = vip;
        this.rewardType = vip;
    }
}
