/*
 * Immutable except for the five counting strings. Every alias is final and set from one
 * constructor argument, so the five image-URL names never differ, and neither do the five VIP
 * names. catId and catName are stored as given and have no aliases. Unlike WallpaperItem, this
 * class is not Serializable.
 */
package rewards;

/**
 * A wallpaper. The image URL is read as imageUrl, url, image, category and code (the unlock key's
 * second half, with name = id the first); the VIP flag as vip, type, lockType, rewardType and
 * itemVip. views, rateAvg, totalDownload, rating and ratingCount are updated in place by the
 * details screen.
 */
public class WallpaperItem2 {
    public final String id, name, catId, catName, imageUrl, url, image, category, code, thumbUrl, tags;
    public final int vip, type, lockType, rewardType, itemVip;
    /**
     * Kept as strings, so any numeric ordering of views or rateAvg is left to whoever sorts them,
     * as the database does.
     */
    public String views, ratingCount, rateAvg, totalDownload, rating;

    public WallpaperItem2(String id, String catId, String catName, String imageUrl, String thumbUrl, String views,
                          String ratingCount, String rateAvg, String totalDownload, String tags, int vip) {
        this.id = id;
        this.name = id;
        this.catId = catId;
        this.catName = catName;
        this.imageUrl = imageUrl;
        this.url = imageUrl;
        this.image = imageUrl;
        this.category = imageUrl;
        this.code = imageUrl;
        this.thumbUrl = thumbUrl;
        this.views = views;
        this.ratingCount = ratingCount;
        this.rateAvg = rateAvg;
        this.totalDownload = totalDownload;
        this.tags = tags;
        this.vip = vip;
        this.type = vip;
        this.lockType = vip;
        this.rewardType = vip;
        this.itemVip = vip;
    }
}
