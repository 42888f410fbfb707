/*
 * Loads the four wallpaper rows of the home screen in one request: doInBackground reads the
 * latest, most viewed, most rated and today arrays under the HD_WALLPAPER object into four lists
 * of WallpaperItem2, and refills the latest table in WallpaperDatabase as it goes. onPreExecute
 * hides the main layout and shows both progress bars; onPostExecute appends the four lists to the
 * fragment's lists and calls setupAdapters. The sections are read in that order, so a failure in a
 * later one leaves the earlier lists filled and the latest table already rewritten.
 */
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
    /**
     * Cast to HomeFragmentListener in both lifecycle methods; the constructor only takes that
     * type.
     */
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


    public final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        HomeFragmentListener homeFragmentListener = (HomeFragmentListener) this.callback;
        // Skipped when the fragment is no longer attached to an activity; the result flag is not
        // checked, so lists parsed before a failure are still shown.
        if (homeFragmentListener.fragment.getActivity() != null) {
            homeFragmentListener.fragment.latestWalls.addAll(this.latest);
            homeFragmentListener.fragment.viewedWalls.addAll(this.mostViewed);
            homeFragmentListener.fragment.ratedWalls.addAll(this.mostRated);
            homeFragmentListener.fragment.todayWalls.addAll(this.today);
            // The screen is shown whatever came back: a failed or empty load shows each empty row's
            // text instead of leaving the progress bar up.
            homeFragmentListener.fragment.setupAdapters();
        }
    }

    public final Boolean doInBackground(String... urls) {
        String fetchText = AdManager.fetchText(urls[0]);
        if (fetchText != null) {
            try {
                JSONArray latestArray = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("latest_wallpaper");
                // Only the latest list is persisted, so only its table is cleared, once the answer
                // holds a latest list to refill it; a failed fetch keeps the stored rows.
                this.database.execSql("delete from 'latest'");
                // i serves only as the index of the today loop further down, where it still holds
                // 0; the other loops have their own counters.
                int i = 0;
                for (int i2 = 0; i2 < latestArray.length(); i2++) {
                    JSONObject latestJson = latestArray.getJSONObject(i2);
                    // Each item takes its strings as sent, with spaces in both image URLs turned
                    // into %20; the ninth argument is "" for every row but today, which passes
                    // total_download, and vip must be an integer string or the load fails.
                    WallpaperItem2 latestItem = new WallpaperItem2(latestJson.getString("id"), latestJson.getString("cid"), latestJson.getString("category_name"), latestJson.getString("wallpaper_image").replace(" ", "%20"), latestJson.getString("wallpaper_image_thumb").replace(" ", "%20"), latestJson.getString("total_views"), latestJson.getString("total_rate"), latestJson.getString("rate_avg"), "", latestJson.getString("wall_tags"), Integer.parseInt(latestJson.getString("vip")));
                    this.latest.add(latestItem);
                    // Only latest rows are written to the database, one at a time as they are
                    // parsed.
                    this.database.addLatest(latestItem);
                }
                // The whole reply is parsed again for each section, and a missing section key
                // throws JSONException.
                JSONArray viewedArray = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("most_viewed_wallpaper");
                for (int i3 = 0; i3 < viewedArray.length(); i3++) {
                    JSONObject viewedJson = viewedArray.getJSONObject(i3);
                    WallpaperItem2 viewedItem = new WallpaperItem2(viewedJson.getString("id"), viewedJson.getString("cid"), viewedJson.getString("category_name"), viewedJson.getString("wallpaper_image").replace(" ", "%20"), viewedJson.getString("wallpaper_image_thumb").replace(" ", "%20"), viewedJson.getString("total_views"), viewedJson.getString("total_rate"), viewedJson.getString("rate_avg"), "", viewedJson.getString("wall_tags"), Integer.parseInt(viewedJson.getString("vip")));
                    this.mostViewed.add(viewedItem);
                }
                JSONArray ratedArray = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("most_rated_wallpaper");
                for (int i4 = 0; i4 < ratedArray.length(); i4++) {
                    JSONObject ratedJson = ratedArray.getJSONObject(i4);
                    WallpaperItem2 ratedItem = new WallpaperItem2(ratedJson.getString("id"), ratedJson.getString("cid"), ratedJson.getString("category_name"), ratedJson.getString("wallpaper_image").replace(" ", "%20"), ratedJson.getString("wallpaper_image_thumb").replace(" ", "%20"), ratedJson.getString("total_views"), ratedJson.getString("total_rate"), ratedJson.getString("rate_avg"), "", ratedJson.getString("wall_tags"), Integer.parseInt(ratedJson.getString("vip")));
                    this.mostRated.add(ratedItem);
                }
                JSONArray todayArray = new JSONObject(fetchText).getJSONObject("HD_WALLPAPER").getJSONArray("today_wallpaper");
                while (i < todayArray.length()) {
                    JSONObject todayJson = todayArray.getJSONObject(i);
                    // Only today entries need total_download; a missing one fails the load.
                    WallpaperItem2 todayItem = new WallpaperItem2(todayJson.getString("id"), todayJson.getString("cid"), todayJson.getString("category_name"), todayJson.getString("wallpaper_image").replace(" ", "%20"), todayJson.getString("wallpaper_image_thumb").replace(" ", "%20"), todayJson.getString("total_views"), todayJson.getString("total_rate"), todayJson.getString("rate_avg"), todayJson.getString("total_download"), todayJson.getString("wall_tags"), Integer.parseInt(todayJson.getString("vip")));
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
