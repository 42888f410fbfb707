/*
 * Loads the 4K wallpaper list for a WallpaperScreen: doInBackground fetches the text at the first
 * URL argument and turns each 4K_WALLPAPER entry into a WallpaperItem collected in wallpapers.
 * onPostExecute, on the UI thread, hides the screen's progress bar and on success appends the
 * batch to the shared AppConfig.fourKWallpapers list and refreshes the screen's adapter; a failed
 * or empty load shows the empty view instead.
 */
package app.task;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import callbacks.ListCallback;
import screen.WallpaperScreen;
import rewards.WallpaperItem;
import app.ads.AdManager;
import app.ads.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FourKWallpaperTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Stored as ListCallback but cast to WallpaperScreen in onPostExecute; the constructor only
     * accepts that type.
     */
    public final ListCallback callback;
    public final ArrayList<WallpaperItem> wallpapers;

    public FourKWallpaperTask(WallpaperScreen wallpaperScreen) {
        callback = wallpaperScreen;
        wallpapers = new ArrayList<>();
    }


    public final void onPreExecute() {
        super.onPreExecute();
    }


    public final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        ListCallback listCallback = this.callback;
        ArrayList<WallpaperItem> arrayList = this.wallpapers;
        ((WallpaperScreen) listCallback).screen.progressBar.setVisibility(View.GONE);
        if (bool) {
            ((WallpaperScreen) listCallback).screen.progressBar.setVisibility(View.GONE);
            // isLoading is set to true on every successful result, empty or not.
            AppConfig.isLoading = true;
            if (arrayList.size() > 0) {
                // New items are appended after any already loaded, so the shared list grows with
                // each batch; the adapter is then notified and set again on the recycler view.
                AppConfig.fourKWallpapers.addAll(arrayList);
                ((WallpaperScreen) listCallback).screen.adapter.notifyDataSetChanged();
                ((WallpaperScreen) listCallback).screen.recyclerView.setAdapter(((WallpaperScreen) listCallback).screen.adapter);
                return;
            }
            ((WallpaperScreen) listCallback).screen.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ((WallpaperScreen) listCallback).screen.emptyView.setVisibility(View.VISIBLE);
    }

    public final Boolean doInBackground(String... strArr) {
        String fetchText = AdManager.fetchText(strArr[0]);
        if (fetchText != null) {
            try {
                // A missing key, a non-integer count or a missing 4K_WALLPAPER array throws and
                // gives FALSE, even if some items were already collected; those items are never
                // shown, because onPostExecute adds them only on TRUE.
                JSONArray jSONArray = new JSONObject(fetchText).getJSONArray("4K_WALLPAPER");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // Fields read only to require their presence
                    jSONObject.getString("no");
                    String imageId = jSONObject.getString("image_id");
                    String imageUrl = jSONObject.getString("image_url");
                    String thumbUrl = jSONObject.getString("image_thumb_url");
                    String imageName = jSONObject.getString("image_name");
                    String type = jSONObject.getString("type");
                    int viewCount = jSONObject.getInt("view_count");
                    int downloadCount = jSONObject.getInt("download_count");
                    int setCount = jSONObject.getInt("set_count");
                    int shareCount = jSONObject.getInt("share_count");
                    jSONObject.getString("cat_id");
                    jSONObject.getString("cat_name");
                    jSONObject.getString("tags");
                    jSONObject.getString("clid");
                    jSONObject.getString("clname");
                    int vip = jSONObject.getInt("vip");

                    WallpaperItem wallpaper = new WallpaperItem(imageId, imageName, imageUrl, thumbUrl, type, viewCount, downloadCount, setCount, shareCount, vip);
                    wallpapers.add(wallpaper);
                }
                return Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }
}
