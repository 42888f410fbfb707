package rewards;

/**
 * A VIP item unlocked by a rewarded ad, kept in AppConfig.unlockedItems for this run: the item's id and
 * its image URL, the pair that AdManager.hasEntry is later asked for.
 */
public class AdUnitEntry {
    public final String adUnitId;
    public final String type;

    public AdUnitEntry(String adUnitId, String type) {
        this.adUnitId = adUnitId;
        this.type = type;
    }
}
