/*
 * Immutable. The constructor's four arguments fill six fields, with category always equal to id
 * and title always equal to name.
 */
package rewards;

/**
 * A GIF category: id (also read as category), name (also read as title), image URL and the
 * keyword its GIFs are searched by (query).
 */
public class GalleryCategoryItem {
    public final String id, category, name, title, imageUrl, query;

    public GalleryCategoryItem(String id, String name, String imageUrl, String query) {
        this.id = id;
        this.category = id;
        this.name = name;
        this.title = name;
        this.imageUrl = imageUrl;
        this.query = query;
    }
}
