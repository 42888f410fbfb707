/*
 * Fetches a wallpaper list off the UI thread. onPreExecute calls callback.onStart. doInBackground
 * reads each element of the "HD_WALLPAPER" array, including its category id and name and its
 * download count, into a WallpaperItem2. onPostExecute then hands the flag and list to onLoaded.
 */
package app.task;

import android.os.AsyncTask;

import app.ads.AdManager;

import callbacks.LoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rewards.WallpaperItem2;

/**
 * Works like the gif list task but builds wallpapers. params[0] is the URL, the result is a
 * Boolean, and onLoaded always receives the items list.
 */
public final class WallpaperListTask extends AsyncTask {

    public LoadListener callback;

    public ArrayList<WallpaperItem2> items;

    public WallpaperListTask(LoadListener listener) {
        this.callback = listener;
        items = new ArrayList<>();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // A non-String element throws ArrayStoreException outside the try, and an empty params
        // array fails on the next line.
        String[] urls = java.util.Arrays.copyOf(params, params.length, String[].class);
        String url = urls[0];
        String contents = AdManager.fetchText(url);

        if (contents != null) {
            try {
                JSONObject obj = new JSONObject(contents);
                JSONArray array = obj.getJSONArray("HD_WALLPAPER");

                // Parsing stops at the first element with a missing key or a non-numeric "vip".
                // Earlier wallpapers stay in items and the result is false.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item             = array.getJSONObject(i);
                    String id                   = item.getString("id");
                    String catId                = item.getString("cid");
                    String catName              = item.getString("category_name");
                    String imageUrl             = item.getString("wallpaper_image");
                    String thumbnailUrl         = item.getString("wallpaper_image_thumb");
                    String totalViews           = item.getString("total_views");
                    String totalRates           = item.getString("total_rate");
                    String totalDownload        = item.getString("total_download");
                    String totalRating          = item.getString("rate_avg");
                    String tags                 = item.getString("wall_tags");
                    String vip_str              = item.getString("vip");
                    // "1" gives 1; "" or "yes" throws NumberFormatException, which the general
                    // catch handles.
                    int vip                     = Integer.parseInt(vip_str);

                    imageUrl = imageUrl.replace(" ", "%20");
                    thumbnailUrl = thumbnailUrl.replace(" ", "%20");

                    // The constructor takes totalRating before totalDownload, the reverse of the
                    // order in which they are read above, so keep the two in step if either
                    // changes.
                    WallpaperItem2 wallpaper = new WallpaperItem2(
                            id, catId, catName, imageUrl, thumbnailUrl,totalViews, totalRates,
                            totalRating, totalDownload, tags, vip
                    );

                    items.add(wallpaper);
                }

                // An empty array returns true with an empty list.
                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public final void onPostExecute(Object result) {
        Boolean success = (Boolean)result;

        // Runs on the UI thread after doInBackground, so the listener sees the finished list.
        callback.onLoaded(success, items);

        super.onPostExecute(success);
    }

    @Override
    public final void onPreExecute() {

        callback.onStart();

        super.onPreExecute();
    }
}
