package app.task;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.ads.AdManager;
import app.ads.WallpaperDatabase;
import app.fragment.HomeFragmentListener;
import callbacks.HomeActionListener;
import rewards.WallpaperItem2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeWallpaperTask extends AsyncTask<String, Void, Boolean> {

    public WallpaperDatabase database;
    public HomeActionListener callback;
    public ArrayList<WallpaperItem2> latest;
    public ArrayList<WallpaperItem2> mostRated;
    public ArrayList<WallpaperItem2> mostViewed;
    public ArrayList<WallpaperItem2> today;

    public HomeWallpaperTask(FragmentActivity fragmentActivity, HomeFragmentListener homeFragmentListener) {
        this.database = new WallpaperDatabase(fragmentActivity);
        this.callback = homeFragmentListener;
        this.latest = new ArrayList<>();
        this.mostRated = new ArrayList<>();
        this.mostViewed = new ArrayList<>();
        this.today = new ArrayList<>();
    }


    public final void onPreExecute() {
        super.onPreExecute();
        HomeFragmentListener homeFragmentListener = (HomeFragmentListener) this.callback;
        homeFragmentListener.fragment.mainLayout.setVisibility(View.GONE);
        homeFragmentListener.fragment.progressBar.setVisibility(View.VISIBLE);
        homeFragmentListener.fragment.todayProgressBar.setVisibility(View.VISIBLE);
    }


    public final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        HomeFragmentListener homeFragmentListener = (HomeFragmentListener) this.callback;
        // A detached fragment gets no update, and the parsed lists are dropped.
        if (homeFragmentListener.fragment.getActivity() != null) {
            // The lists are appended regardless of the result flag, so lists filled before a
            // failure are still added.
            homeFragmentListener.fragment.latestWalls.addAll(this.latest);
            homeFragmentListener.fragment.viewedWalls.addAll(this.mostViewed);
            homeFragmentListener.fragment.ratedWalls.addAll(this.mostRated);
            homeFragmentListener.fragment.todayWalls.addAll(this.today);
            // The screen is shown whatever came back: a failed or empty load shows each empty row's
            // text instead of leaving the progress bar up.
            homeFragmentListener.fragment.setupAdapters();
        }
    }

    public final Boolean doInBackground(String... strArr) {
        String fetchText = AdManager.fetchText(strArr[0]);
        if (fetchText != null) {
            try {
                // The four arrays are read in order; a missing one throws, leaving the earlier
                // lists filled and the later ones empty.
                JSONArray jSONArray = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("latest_wallpaper");
                // Only the latest list is persisted, so only its table is cleared, once the answer
                // holds a latest list to refill it; a failed fetch keeps the stored rows.
                this.database.execSql("delete from 'latest'");
                // i is kept for the today loop and starts at 0 there.
                int i = 0;
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                    // vip arrives as a string and must parse as an integer; the download count is
                    // passed as "" for every list except today.
                    WallpaperItem2 latestItem = new WallpaperItem2(jSONObject.getString("id"), jSONObject.getString("cid"), jSONObject.getString("category_name"), jSONObject.getString("wallpaper_image").replace(" ", "%20"), jSONObject.getString("wallpaper_image_thumb").replace(" ", "%20"), jSONObject.getString("total_views"), jSONObject.getString("total_rate"), jSONObject.getString("rate_avg"), "", jSONObject.getString("wall_tags"), Integer.parseInt(jSONObject.getString("vip")));
                    this.latest.add(latestItem);
                    // Each latest item is stored as soon as it is built, so a later failure keeps
                    // the rows written so far.
                    this.database.addLatest(latestItem);
                }
                // The response text is parsed again for each array, and each parse sees the same
                // text.
                JSONArray jSONArray2 = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("most_viewed_wallpaper");
                for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                    JSONObject jSONObject2 = jSONArray2.getJSONObject(i3);
                    WallpaperItem2 viewedItem = new WallpaperItem2(jSONObject2.getString("id"), jSONObject2.getString("cid"), jSONObject2.getString("category_name"), jSONObject2.getString("wallpaper_image").replace(" ", "%20"), jSONObject2.getString("wallpaper_image_thumb").replace(" ", "%20"), jSONObject2.getString("total_views"), jSONObject2.getString("total_rate"), jSONObject2.getString("rate_avg"), "", jSONObject2.getString("wall_tags"), Integer.parseInt(jSONObject2.getString("vip")));
                    this.mostViewed.add(viewedItem);
                }
                JSONArray jSONArray3 = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("most_rated_wallpaper");
                for (int i4 = 0; i4 < jSONArray3.length(); i4++) {
                    JSONObject jSONObject3 = jSONArray3.getJSONObject(i4);
                    WallpaperItem2 ratedItem = new WallpaperItem2(jSONObject3.getString("id"), jSONObject3.getString("cid"), jSONObject3.getString("category_name"), jSONObject3.getString("wallpaper_image").replace(" ", "%20"), jSONObject3.getString("wallpaper_image_thumb").replace(" ", "%20"), jSONObject3.getString("total_views"), jSONObject3.getString("total_rate"), jSONObject3.getString("rate_avg"), "", jSONObject3.getString("wall_tags"), Integer.parseInt(jSONObject3.getString("vip")));
                    this.mostRated.add(ratedItem);
                }
                JSONArray jSONArray4 = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("today_wallpaper");
                while (i < jSONArray4.length()) {
                    JSONObject jSONObject4 = jSONArray4.getJSONObject(i);
                    // Only today entries require total_download.
                    WallpaperItem2 todayItem = new WallpaperItem2(jSONObject4.getString("id"), jSONObject4.getString("cid"), jSONObject4.getString("category_name"), jSONObject4.getString("wallpaper_image").replace(" ", "%20"), jSONObject4.getString("wallpaper_image_thumb").replace(" ", "%20"), jSONObject4.getString("total_views"), jSONObject4.getString("total_rate"), jSONObject4.getString("rate_avg"), jSONObject4.getString("total_download"), jSONObject4.getString("wall_tags"), Integer.parseInt(jSONObject4.getString("vip")));
                    this.today.add(todayItem);
                    i++;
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
