/*
 * Loads today's gifs for the main screen and shows the first in its header view. The holder passed
 * in is kept as the HomeGifListener and cast back to MainActivityHolder to reach the activity's
 * views. onPreExecute shows the progress view. doInBackground reads the "today_homegif" array
 * inside the "HD_WALLPAPER" object into items. onPostExecute either reveals today's section and
 * loads the first gif through FrescoInitializer.instance, or hides the section. That field must
 * already be set when gifs arrive.
 */
package app.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import app.ads.AdManager;

import callbacks.HomeGifListener;

import com.solvalio.gallery.wallpaper.Activity.Activity_TopMain;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.interfaces.DraweeController;

import app.image.FrescoInitializer;

import java.util.ArrayList;

import app.listeners.TodayGifLoadListener;
import app.listeners.MainActivityHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import rewards.GifItem;

public final class HomeGifLoadTask extends AsyncTask{

    /**
     * Holds the MainActivityHolder from the constructor; the casts in onPreExecute and
     * onPostExecute rely on that.
     */
    public HomeGifListener listener;

    public ArrayList<GifItem> items;

    public HomeGifLoadTask(MainActivityHolder holder) {
        this.listener = holder;
        items = new ArrayList<>();
    }

    @Override
    public final void onPreExecute() {

        MainActivityHolder holder = (MainActivityHolder)listener;

        holder.mainActivity.todayProgress.setVisibility(View.VISIBLE);

        super.onPreExecute();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String[] urls = (String[])params;
        String url = urls[0];
        String contents = AdManager.fetchText(url);

        if (contents != null) {
            try {
                JSONObject obj = new JSONObject(contents);

                // Here "HD_WALLPAPER" is an object holding the array, unlike the list tasks where
                // it is the array itself.
                JSONObject object = obj.getJSONObject("HD_WALLPAPER");

                JSONArray array = object.getJSONArray("today_homegif");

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

                    image = image.replace(" ", "%20");
                    imageThumb = imageThumb.replace(" ", "%20");


                    GifItem gif = new GifItem(id, image, imageThumb, total_views, total_rate, rate_avg, "", tags, vip);

                    items.add(gif);
                }

                // True even for an empty array; onPostExecute then takes the hide branch because
                // it checks the list size.
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public final void onPostExecute(Object result) {
        Boolean success = (Boolean)result;

        ArrayList<GifItem> gifs = items;
        MainActivityHolder holder = (MainActivityHolder)listener;

        // The branch depends on the list size, not on success. With three elements where the third
        // lacks "vip", success is false but two gifs are shown.
        if (gifs.size() > 0) {
            Activity_TopMain activity = holder.mainActivity;
            activity.todayReady = true;
            activity.bannerView.setVisibility(View.GONE);
            holder.mainActivity.newIconView.setVisibility(View.VISIBLE);
            holder.mainActivity.todayGifView.setClickable(true);
            holder.mainActivity.todayLayout.setVisibility(View.VISIBLE);
            // addAll appends. If todayGifs already held entries, get(0) below picks the older
            // first entry, not one from this load.
            holder.mainActivity.todayGifs.addAll(gifs);

            // Show the first gif of today in the header view
            Activity_TopMain mainActivity = holder.mainActivity;
            TodayGifLoadListener loadListener = new TodayGifLoadListener(mainActivity);
            // The image was already encoded in doInBackground, so this replace finds no spaces and
            // leaves the URL unchanged.
            Uri uri = Uri.parse(mainActivity.todayGifs.get(0).image.replace(" ", "%20"));
            PipelineDraweeControllerBuilderSupplier controllerBuilderSupplier = FrescoInitializer.instance;
            // A null instance, when FrescoInitializer.initialize has not run, throws
            // NullPointerException here.
            PipelineDraweeControllerBuilder builder = controllerBuilderSupplier.get();
            builder.setPerfDataListener(null);
            builder.setUri(uri);
            // The controller reports load events for the header view to TodayGifLoadListener, and
            // auto-play starts the animation once it is loaded.
            builder.setControllerListener(loadListener);
            builder.setAutoPlayAnimations(true);
            DraweeController draweeController = builder.build();
            mainActivity.todayGifView.setController(draweeController);
        } else {
            holder.mainActivity.todayProgress.setVisibility(View.GONE);
            holder.mainActivity.todayGifView.setVisibility(View.GONE);
            holder.mainActivity.todayReady = false;
        }

        super.onPostExecute(success);
    }
}
