/*
 * An immutable pair set once by the constructor. equals is not overridden, so two entries with
 * equal strings are still distinct objects.
 */
package rewards;

/**
 * A VIP item unlocked by a rewarded ad, kept in AppConfig.unlockedItems for this run: the item's id and
 * its image URL, the pair that AdManager.hasEntry is later asked for.
 */
public class AdUnitEntry {
    public final String itemId;
    public final String imageUrl;

    public AdUnitEntry(String itemId, String imageUrl) {
        this.itemId = itemId;
        this.imageUrl = imageUrl;
    }
}
