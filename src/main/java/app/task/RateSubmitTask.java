/*
 * An AsyncTask that fetches the rate URL off the UI thread and parses a JSON object whose
 * "HD_WALLPAPER" array holds rows with "MSG" and "rate_avg". It reports through
 * RatingSubmitCallback: onStart runs before the fetch, and onRatingSubmitted runs after it on the
 * UI thread.
 */
package app.task;

import android.os.AsyncTask;

import callbacks.RatingSubmitCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AdManager;

/**
 * Submits a rating: params[0] is the rate URL. The callback gets "true" or "false", the server's
 * message and the item's new average rating.
 */
public final class RateSubmitTask extends AsyncTask<String, Void, Boolean> {

    public RatingSubmitCallback callback;
    public String message;
    public String rateAvg;

    public RateSubmitTask(RatingSubmitCallback ratingSubmitCallback) {
        callback = ratingSubmitCallback;
        message = "";
        rateAvg = "0";
    }

    public final void onPreExecute() {
        super.onPreExecute();
        this.callback.onStart();
    }

    public final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // rateAvg must hold a number string: a server value of "4.5" gives 4.5f. A failed fetch or
        // parse leaves the default "0", so the callback gets "false", "" and 0.0.
        this.callback.onRatingSubmitted(String.valueOf(success), message, Float.parseFloat(rateAvg));
    }

    public final Boolean doInBackground(String... urls) {
        String fetchText = AdManager.fetchText(urls[0]);
        if (fetchText != null) {
            try {
                JSONArray rows = new JSONObject(fetchText).getJSONArray("HD_WALLPAPER");
                // With several rows the last one wins. With none, message stays "" and rateAvg
                // stays "0", yet the task still returns true.
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    message = row.getString("MSG");
                    rateAvg = row.getString("rate_avg");
                }
                return Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }
}
