/*
 * Loads a gif list off the UI thread. onPreExecute calls callback.onStart. doInBackground fetches
 * the text at params[0] through AdManager.fetchText, reads the "HD_WALLPAPER" array of the JSON
 * object, and appends a GifItem per element to items. onPostExecute passes the Boolean outcome and
 * items to onLoaded. items is written on the worker thread and read on the UI thread; AsyncTask
 * runs onPostExecute only after doInBackground returns.
 */
package app.task;

import android.os.AsyncTask;

import app.ads.AdManager;

import callbacks.GifListListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rewards.GifItem;

public final class GifListTask extends AsyncTask {

    public GifListListener callback;

    public ArrayList<GifItem> items;

    public GifListTask(GifListListener listener) {
        this.callback = listener;
        items = new ArrayList<>();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Copying into a String[] throws ArrayStoreException for a non-String element; this
        // happens outside the try, so it is not turned into false.
        String[] strArr = java.util.Arrays.copyOf(params, params.length, String[].class);
        String url = strArr[0];
        String contents = AdManager.fetchText(url);

        // A null fetch skips parsing and returns false with an empty list.
        if (contents != null) {
            try {
                JSONObject obj = new JSONObject(contents);
                JSONArray array = obj.getJSONArray("HD_WALLPAPER");

                // A missing key or a non-numeric "vip" ends the loop. Gifs added before that stay
                // in the list and reach onLoaded with false.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item     = array.getJSONObject(i);
                    String id           = item.getString("id");
                    String image        = item.getString("gif_image");
                    String imageThumb   = item.getString("gif_imagethumb");
                    String total_views  = item.getString("total_views");
                    String total_rate   = item.getString("total_rate");
                    String rate_avg     = item.getString("rate_avg");
                    String tags         = item.getString("gif_tags");
                    String vip_str      = item.getString("vip");
                    int vip             = Integer.parseInt(vip_str);

                    // Only spaces are encoded; "a b.gif" becomes "a%20b.gif".
                    image = image.replace(" ", "%20");
                    imageThumb = imageThumb.replace(" ", "%20");

                    GifItem gif = new GifItem(id, image, imageThumb, total_views, total_rate, rate_avg, "", tags, vip);

                    items.add(gif);
                }

                // An empty array also returns true, with an empty list.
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
        Boolean bool = (Boolean)result;

        // onLoaded receives the list whether the flag is true or false.
        callback.onLoaded(bool, items);

        super.onPostExecute(bool);
    }

    @Override
    public final void onPreExecute() {

        callback.onStart();

        super.onPreExecute();
    }

}
