/*
 * Implements Serializable, so lists of these can be passed as Intent extras. lockType and premium
 * are final copies of the one vip argument. The four counts and unlocked are mutable.
 */
package rewards;

import java.io.Serializable;

/**
 * A 4K wallpaper. path is the image and imagePath the thumbnail, both relative to BASE_URL; type
 * is "image" for a still; the VIP flag is read as lockType and premium. The counts are updated in
 * place by the details screen, unlocked once a rewarded ad unlocks the item.
 */
public class WallpaperItem implements Serializable {
    public final String id, title, path, imagePath, type;
    public final int lockType, premium;
    public int viewCount, downloadCount, setCount, shareCount;
    /**
     * Not a constructor argument, so every new item starts with unlocked false whatever its VIP
     * flag; only setUnlocked or direct assignment changes it.
     */
    public boolean unlocked;

    public WallpaperItem(String id, String title, String path, String imagePath, String type, int viewCount,
                         int downloadCount, int setCount, int shareCount, int vip) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.imagePath = imagePath;
        this.type = type;
        this.viewCount = viewCount;
        this.downloadCount = downloadCount;
        this.setCount = setCount;
        this.shareCount = shareCount;
        this.lockType = vip;
        this.premium = vip;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
