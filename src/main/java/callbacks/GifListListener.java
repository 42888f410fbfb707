/*
 * One onLoaded call delivers both the success flag and the items.
 */
package callbacks;

import java.util.ArrayList;

import rewards.GifItem;

/** Reports GifListTask's start and the GIFs it loaded. */
public interface GifListListener {
    void onStart();

    void onLoaded(boolean success, ArrayList<GifItem> items);
}
