/*
 * Loads the wallpaper category list for a CategoryFragmentHolder: doInBackground fetches the text
 * at the first URL argument, parses each HD_WALLPAPER entry into a CategoryItem, keeps it in items
 * and also stores it in the cat table through WallpaperDatabase. onPreExecute shows the fragment's
 * progress bar, and onPostExecute appends items to the fragment's categories, hides the bar and
 * calls updateList.
 */
package app.task;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.fragment.CategoryFragmentHolder;
import app.ads.AdManager;
import app.ads.WallpaperDatabase;
import callbacks.CategoryCallback;
import rewards.CategoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Typed as the CategoryCallback interface but cast to CategoryFragmentHolder in both lifecycle
     * methods, so only that class may be passed; the constructor takes exactly that type.
     */
    public CategoryCallback callback;
    public ArrayList<CategoryItem> items;
    public WallpaperDatabase database;


    public final void onPreExecute() {
        super.onPreExecute();
        ((CategoryFragmentHolder) this.callback).fragment.progressBar.setVisibility(View.VISIBLE);
    }


    public final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        CategoryFragmentHolder categoryFragmentHolder = (CategoryFragmentHolder) this.callback;
        // A fragment no longer attached to an activity is left untouched; the result flag is not
        // checked, so after a mid-list failure the entries parsed so far are still shown.
        if (categoryFragmentHolder.fragment.getActivity() != null) {
            categoryFragmentHolder.fragment.categories.addAll(this.items);
            categoryFragmentHolder.fragment.progressBar.setVisibility(View.INVISIBLE);
            categoryFragmentHolder.fragment.updateList();
        }
    }

    public CategoryTask(FragmentActivity activity, CategoryFragmentHolder categoryFragmentHolder) {
        this.callback = categoryFragmentHolder;
        this.items = new ArrayList<>();
        this.database = new WallpaperDatabase(activity);

    }

    public final Boolean doInBackground(String... strArr) {
        String fetchText = AdManager.fetchText(strArr[0]);
        if (fetchText != null) {
            try {
                JSONArray jSONArray = new JSONObject(fetchText).getJSONArray("HD_WALLPAPER");
                // The table is cleared once the answer holds a list, so a failed fetch keeps it.
                this.database.execSql("delete from cat");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String id = jSONObject.getString("cid");
                    String name = jSONObject.getString("category_name");
                    // Spaces in thumbnail URLs become %20; other characters are kept as sent.
                    String imageUrl = jSONObject.getString("category_image_thumb").replace(" ", "%20");
                    String total = jSONObject.getString("category_total_wall");
                    CategoryItem categoryItem = new CategoryItem(id, name, imageUrl, total);
                    this.items.add(categoryItem);
                    this.database.addCategory(categoryItem);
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
