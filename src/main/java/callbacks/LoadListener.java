/*
 * Like GifListListener, except that onLoaded delivers WallpaperItem2 entries instead of GifItem
 * entries.
 */
package callbacks;

import java.util.ArrayList;

import rewards.WallpaperItem2;

/** Reports WallpaperListTask's start and the wallpapers it loaded. */
public interface LoadListener {
    void onStart();

    void onLoaded(boolean success, ArrayList<WallpaperItem2> items);
}
