/*
 * Robolectric tests for WallpaperDatabase on the application context. They cover wallpaper and GIF
 * favourites, the latest table's sort orders, raw SQL through execSql and query, the category
 * table and isReady. Separate instances share one stored database.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rewards.CategoryItem;
import rewards.GifItem;
import rewards.WallpaperItem2;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a wallpaper in category 3 "Nature" whose URLs come from the id, with ratingCount 2,
     * empty totalDownload, tag sea and VIP 1. Only views and rateAvg vary.
     */
    private static WallpaperItem2 wall(String id, String views, String rateAvg) {
        return new WallpaperItem2(id, "3", "Nature", "https://a.example/" + id + ".jpg", "https://a.example/t" + id + ".jpg",
                views, "2", rateAvg, "", "sea", 1);
    }

    /**
     * Joins ids with spaces and trims the last one, for example "1 2 3", so an order can be
     * compared as one string.
     */
    private static String ids(ArrayList<WallpaperItem2> walls) {
        StringBuilder s = new StringBuilder();
        for (WallpaperItem2 w : walls) s.append(w.id).append(' ');
        return s.toString().trim();
    }

    @Test
    public void favouriteWallpapersAndGifsAreAddedCheckedAndRemovedAcrossInstances() {
        WallpaperDatabase adapterDb = new WallpaperDatabase(context);
        assertFalse(adapterDb.isFavorite("7"));
        adapterDb.addFavorite(wall("7", "5", "4"));
        // Same id 7 again with views 6. Reading back gives one row holding 6, so a repeat
        // favourite replaces the earlier row instead of adding one.
        adapterDb.addFavorite(wall("7", "6", "4"));
        adapterDb.addFavorite(new GifItem("8", "https://a.example/8.gif", "https://a.example/t8.gif", "1", "0", "0", "", "fun", 1));

        WallpaperDatabase detailsDb = new WallpaperDatabase(context);
        assertTrue(detailsDb.isFavorite("7"));
        // GIF ids answer isFavorite too, so one check covers both kinds.
        assertTrue(detailsDb.isFavorite("8"));
        ArrayList<WallpaperItem2> favs = detailsDb.getWallpapers("fav", "");
        assertEquals(1, favs.size());
        assertEquals("6", favs.get(0).views);
        assertEquals("https://a.example/7.jpg", favs.get(0).imageUrl);
        assertEquals(1, favs.get(0).vip);
        ArrayList<GifItem> gifs = detailsDb.getGifs();
        assertEquals(1, gifs.size());
        assertEquals("https://a.example/8.gif", gifs.get(0).imageUrl);
        assertEquals(1, gifs.get(0).premium);

        // Removal through one instance shows through the other, and removing 7 leaves GIF 8 in
        // place.
        detailsDb.removeFavorite("7");
        assertFalse(adapterDb.isFavorite("7"));
        assertTrue(adapterDb.isFavorite("8"));
        adapterDb.removeFavorite("8");
        assertTrue(adapterDb.getGifs().isEmpty());
    }

    @Test
    public void latestRowsReadBackInStoredOrderOrByViewsAndRatingAsNumbers() {
        WallpaperDatabase db = new WallpaperDatabase(context);
        db.addLatest(wall("1", "9", "4.5"));
        db.addLatest(wall("2", "100", "3"));
        db.addLatest(wall("3", "10", "5"));
        // Re-adding id 1 keeps one row with its first values. Had views 0 and rate 0 replaced
        // them, the rate order would be 3 2 1, not 3 1 2.
        db.addLatest(wall("1", "0", "0"));
        assertEquals("1 2 3", ids(db.getWallpapers("latest", "")));
        // Views compare as numbers, descending: 100, 10, 9 gives 2 3 1. Compared as text, "9"
        // would sort above "100".
        assertEquals("2 3 1", ids(db.getWallpapers("latest", "views")));
        assertEquals("3 1 2", ids(db.getWallpapers("latest", "rate")));

        // The stored columns are pid and total_download, read back as id and totalDownload. The
        // updated row is still first in stored order.
        db.execSql("update latest set views = '12', total_download = '4' where pid = '1'");
        WallpaperItem2 first = db.getWallpapers("latest", "").get(0);
        assertEquals("12", first.views);
        assertEquals("4", first.totalDownload);
        db.execSql("delete from 'latest'");
        assertTrue(db.getWallpapers("latest", "").isEmpty());
    }

    @Test
    public void offlineCategoriesAndTheAboutRowAreStored() {
        WallpaperDatabase db = new WallpaperDatabase(context);
        // The apostrophe in Sky's checks that the value is stored as is, quote included.
        db.addCategory(new CategoryItem("4", "Sky's", "https://a.example/c4.jpg", "12"));
        try (Cursor cursor = db.query("select * from cat")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("4", cursor.getString(cursor.getColumnIndex("cid")));
            assertEquals("Sky's", cursor.getString(cursor.getColumnIndex("cname")));
            assertEquals("https://a.example/c4.jpg", cursor.getString(cursor.getColumnIndex("img")));
            assertEquals("12", cursor.getString(cursor.getColumnIndex("tot_wall")));
        }

        // isReady follows whether the about table holds a row: false on a fresh database, true
        // after one insert, false again after the delete.
        assertFalse(db.isReady());
        db.execSql("insert into about (name,desc,ad_pub) values ('App','About us','pub-0000000000000000')");
        assertTrue(db.isReady());
        db.execSql("delete from about");
        assertFalse(db.isReady());
    }
}
