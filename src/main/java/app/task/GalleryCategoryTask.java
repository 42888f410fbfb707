/*
 * Loads the gallery's category list for a GalleryFragmentHolder: doInBackground fetches the text
 * at the first URL argument and turns each HD_WALLPAPER entry into a GalleryCategoryItem with an
 * id, name, image URL and search keyword. onPreExecute shows the fragment's progress bar;
 * onPostExecute hides it and either shows the empty view or appends the items to the fragment's
 * results and installs an animated adapter on the recycler view.
 */
package app.task;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.fragment.CategoryClickHandler;
import app.fragment.GalleryFragmentHolder;
import app.gallery.CategoryGifAdapter;
import app.ads.AdManager;
import app.ads.WallpaperDatabase;
import callbacks.DataListener;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import rewards.GalleryCategoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GalleryCategoryTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Cast to GalleryFragmentHolder in both lifecycle methods; the constructor takes exactly that
     * type.
     */
    public DataListener callback;
    public ArrayList<GalleryCategoryItem> items;


    public final void onPreExecute() {
        super.onPreExecute();
        ((GalleryFragmentHolder) this.callback).fragment.progressBar.setVisibility(View.VISIBLE);
    }


    public final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        GalleryFragmentHolder galleryFragmentHolder = (GalleryFragmentHolder) this.callback;
        galleryFragmentHolder.fragment.progressBar.setVisibility(View.INVISIBLE);
        // A failure and an empty list both show the empty view and hide the list; items parsed
        // before a failure are dropped.
        if (!success || this.items.size() <= 0) {
            galleryFragmentHolder.fragment.emptyView.setVisibility(View.VISIBLE);
            galleryFragmentHolder.fragment.recyclerView.setVisibility(View.GONE);
            return;
        }
        galleryFragmentHolder.fragment.results.addAll(this.items);
        galleryFragmentHolder.fragment.emptyView.setVisibility(View.GONE);
        galleryFragmentHolder.fragment.recyclerView.setVisibility(View.VISIBLE);
        CategoryClickHandler categoryClickHandler = new CategoryClickHandler(galleryFragmentHolder.fragment);
        // A fresh adapter over the fragment's results is built on each load, with a
        // CategoryClickHandler bound to the fragment.
        CategoryGifAdapter categoryGifAdapter = new CategoryGifAdapter(galleryFragmentHolder.fragment.results, categoryClickHandler);
        AnimationAdapter overshootAnimationAdapter = new ScaleInAnimationAdapter(categoryGifAdapter);

        // Items scale in with an overshoot of tension 0.9 over 500 ms, and only the first time
        // each position is shown rather than on every rebind while scrolling.
        overshootAnimationAdapter.setFirstOnly(true);
        overshootAnimationAdapter.setDuration(500);
        overshootAnimationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        galleryFragmentHolder.fragment.recyclerView.setAdapter(overshootAnimationAdapter);
    }

    public GalleryCategoryTask(FragmentActivity activity, GalleryFragmentHolder galleryFragmentHolder) {
        this.callback = galleryFragmentHolder;
        this.items = new ArrayList<>();
        new WallpaperDatabase(activity);

    }

    public final Boolean doInBackground(String... urls) {
        String fetchText = AdManager.fetchText(urls[0]);
        if (fetchText != null) {
            try {
                // A reply without the HD_WALLPAPER array throws JSONException and gives FALSE.
                JSONArray categoryArray = new JSONObject(fetchText).getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryJson = categoryArray.getJSONObject(i);
                    String id = categoryJson.getString("gcat_id");
                    String name = categoryJson.getString("category_name");
                    // Spaces in the image URL become %20.
                    String imageUrl = categoryJson.getString("category_image").replace(" ", "%20");
                    String keyword = categoryJson.getString("search_keyword");
                    GalleryCategoryItem item = new GalleryCategoryItem(id, name, imageUrl, keyword);
                    this.items.add(item);
                }
                return Boolean.TRUE;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }


}
