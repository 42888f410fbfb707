/*
 * Immutable. The constructor copies name into title, so the two fields always hold the same
 * string.
 */
package rewards;

/**
 * A wallpaper category: id, name (shown as title), thumbnail URL and wallpaper count.
 */
public class CategoryItem {
    public final String id, name, title, imageUrl, total;

    public CategoryItem(String id, String name, String imageUrl, String total) {
        this.id = id;
        this.name = name;
        this.title = name;
        this.imageUrl = imageUrl;
        this.total = total;
    }
}
