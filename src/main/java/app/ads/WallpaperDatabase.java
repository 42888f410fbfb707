/*
 * Wraps one SQLiteOpenHelper for the wallpaper cache and turns rows into item objects. Every
 * public method gets the writable database on demand through db(), so callers never need to call
 * open first or hold a connection. The static helper is shared by all instances and is replaced
 * only when a different application context arrives. Writes map items to ContentValues and rely on
 * the primary keys of latest, catlist, fav and gif to handle conflicts; reads rebuild items column
 * by column.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import rewards.CategoryItem;
import rewards.GifItem;
import rewards.WallpaperItem2;

/**
 * The local SQLite cache: the about row (about), the categories (cat), each category's wallpapers
 * (catlist), the latest/most viewed/top rated wallpapers (latest), favourite wallpapers (fav) and
 * favourite GIFs (gif). Every instance works on one shared helper and its one connection, so the
 * many instances the screens and tasks create, on any thread, never need closing.
 */
public class WallpaperDatabase {
    /**
     * One column list for catlist, latest and fav, so the three tables stay identical and the
     * single values() map fits all of them; pid is the primary key that conflict handling works
     * on.
     */
    private static final String WALL_COLUMNS = "(pid text primary key, cid text, cname text, img text, img_thumb text,"
            + " views text, total_rate text, avg_rate text, total_download text, tags text, itemvip integer)";

    /**
     * Read and written only inside the static synchronized helper() method.
     */
    private static Helper shared;
    private final Helper helper;

    public WallpaperDatabase(Context context) {
        // Passing the application context means every screen hands helper() the same object, so
        // its identity check reuses one helper.
        helper = helper(context.getApplicationContext());
    }

    private static synchronized Helper helper(Context app) {
        // Identity comparison: a new helper is built only on first use or when the application
        // context object differs from the stored one.
        if (shared == null || shared.app != app) shared = new Helper(app);
        return shared;
    }

    private SQLiteDatabase db() {
        // getWritableDatabase opens or creates the file on the first call, running Helper.onCreate
        // for a new file, and returns the same open connection afterwards.
        return helper.getWritableDatabase();
    }

    /** Opens (creating if needed) the database; the other methods do so themselves. */
    public void open() {
        db();
    }

    /** True once the config request has stored the about row. */
    public boolean isReady() {
        // Counts the rows of about, so an empty table, as right after onCreate, reads as not
        // ready.
        return DatabaseUtils.queryNumEntries(db(), "about") > 0;
    }

    /** Runs one SQL statement that returns no rows. */
    public void execSql(String sql) {
        // No exception is caught here, so an SQLException from a bad statement reaches the caller.
        db().execSQL(sql);
    }

    /** Runs one SELECT; the caller closes the cursor. */
    public Cursor query(String sql) {
        return db().rawQuery(sql, null);
    }

    /** Stores a latest wallpaper for offline use; a wallpaper already stored keeps its place. */
    public void addLatest(WallpaperItem2 item) {
        // CONFLICT_IGNORE keeps the existing row for a pid already present, so any newer field
        // values in item are dropped.
        db().insertWithOnConflict("latest", null, values(item), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Stores a category's wallpaper for the offline category screen. */
    public void addCatList(WallpaperItem2 item) {
        // CONFLICT_REPLACE deletes the old row with the same pid and inserts a new one, so the
        // newest fields win and the row moves to the end of rowid order.
        db().insertWithOnConflict("catlist", null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addCategory(CategoryItem item) {
        ContentValues values = new ContentValues();
        values.put("cid", item.id);
        values.put("cname", item.name);
        values.put("img", item.imageUrl);
        values.put("tot_wall", item.total);
        // cat has no primary key, so adding the same category twice stores two rows; insert
        // returns -1 on failure instead of throwing.
        db().insert("cat", null, values);
    }

    /**
     * The wallpapers of table ("latest" or "fav"): order "" keeps storage order, "views" gives most
     * viewed first and "rate" best average rating first.
     */
    public ArrayList<WallpaperItem2> getWallpapers(String table, String order) {
        // order must not be null, since equals is called on it. The columns are text, so they are
        // cast for numeric sorting: without the cast "9" would sort above "10". rowid breaks ties,
        // e.g. two rows with views "5" keep the order they were stored in.
        String orderBy = order.equals("views") ? "cast(views as integer) desc, rowid"
                : order.equals("rate") ? "cast(avg_rate as real) desc, rowid" : "rowid";
        ArrayList<WallpaperItem2> list = new ArrayList<>();
        // table goes straight in as the table name; try-with-resources closes the cursor even if a
        // row fails to convert.
        try (Cursor c = db().query(table, null, null, null, null, null, orderBy)) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so
                // this reader fits only tables built from WALL_COLUMNS.
                list.add(new WallpaperItem2(get(c, "pid"), get(c, "cid"), get(c, "cname"), get(c, "img"),
                        get(c, "img_thumb"), get(c, "views"), get(c, "total_rate"), get(c, "avg_rate"),
                        get(c, "total_download"), get(c, "tags"), c.getInt(c.getColumnIndexOrThrow("itemvip"))));
            }
        }
        return list;
    }

    /** The favourite GIFs, in the order they were added. */
    public ArrayList<GifItem> getGifs() {
        ArrayList<GifItem> list = new ArrayList<>();
        // rowid order is insertion order, but addFavorite(GifItem) replaces on conflict, so
        // re-adding a GIF moves it to the end.
        try (Cursor c = db().query("gif", null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(new GifItem(get(c, "gid"), get(c, "img"), get(c, "img_thumb"), get(c, "views"),
                        get(c, "total_rate"), get(c, "avg_rate"), get(c, "total_download"), get(c, "tags"),
                        c.getInt(c.getColumnIndexOrThrow("itemvip"))));
            }
        }
        return list;
    }

    public void addFavorite(WallpaperItem2 item) {
        // Replacing on pid lets a re-added favourite refresh its stored fields; the row then sorts
        // last in storage order.
        db().insertWithOnConflict("fav", null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addFavorite(GifItem item) {
        ContentValues values = new ContentValues();
        values.put("gid", item.id);
        values.put("img", item.imageUrl);
        values.put("img_thumb", item.thumbUrl);
        values.put("views", item.views);
        values.put("total_rate", item.ratingCount);
        values.put("avg_rate", item.rateAvg);
        values.put("total_download", item.totalDownload);
        values.put("tags", item.tags);
        values.put("itemvip", item.premium);
        db().insertWithOnConflict("gif", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Whether a wallpaper or GIF with this id is a favourite (the id does not say which it is). */
    public boolean isFavorite(String id) {
        // Checks fav by pid, then gif by gid; the second count runs only when the first finds
        // nothing.
        return DatabaseUtils.queryNumEntries(db(), "fav", "pid = ?", new String[]{id}) > 0
                || DatabaseUtils.queryNumEntries(db(), "gif", "gid = ?", new String[]{id}) > 0;
    }

    public void removeFavorite(String id) {
        // Both tables are cleared because the id alone does not say which one holds it; an id in
        // neither changes nothing.
        db().delete("fav", "pid = ?", new String[]{id});
        db().delete("gif", "gid = ?", new String[]{id});
    }

    /**
     * Shared by addLatest, addCatList and addFavorite; the keys must match the WALL_COLUMNS names
     * exactly, or the insert fails.
     */
    private static ContentValues values(WallpaperItem2 item) {
        ContentValues values = new ContentValues();
        values.put("pid", item.id);
        values.put("cid", item.catId);
        values.put("cname", item.catName);
        values.put("img", item.imageUrl);
        values.put("img_thumb", item.thumbUrl);
        values.put("views", item.views);
        values.put("total_rate", item.ratingCount);
        values.put("avg_rate", item.rateAvg);
        values.put("total_download", item.totalDownload);
        values.put("tags", item.tags);
        values.put("itemvip", item.vip);
        return values;
    }

    private static String get(Cursor c, String column) {
        // A NULL cell comes back as null.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * One database file at schema version 1; onCreate runs only when the file does not exist yet.
     */
    private static final class Helper extends SQLiteOpenHelper {
        /**
         * Kept so helper() can tell by identity whether a new application context needs a new
         * helper.
         */
        final Context app;

        Helper(Context app) {
            super(app, "wallpapers.db", null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // about holds only text columns, and isReady checks only that it has at least one row.
            db.execSQL("create table about (name text, logo text, version text, author text, contact text, email text,"
                    + " website text, desc text, developed text, privacy text, ad_pub text, ad_banner text,"
                    + " ad_inter text, isbanner text, isinter text, click text)");
            db.execSQL("create table cat (cid text, cname text, img text, tot_wall text)");
            db.execSQL("create table catlist " + WALL_COLUMNS);
            db.execSQL("create table latest " + WALL_COLUMNS);
            db.execSQL("create table fav " + WALL_COLUMNS);
            db.execSQL("create table gif (gid text primary key, img text, img_thumb text, views text, total_rate text,"
                    + " avg_rate text, total_download text, tags text, itemvip integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
