/*
 * Loads a wallpaper's rating: doInBackground fetches the text at the first URL argument and keeps
 * a total_rate string from the HD_WALLPAPER array, then onPostExecute passes the outcome as "true"
 * or "false", with that rate as a float, to onRatingLoaded, after onPreExecute has called onStart.
 */
package app.task;

import android.os.AsyncTask;

import callbacks.RateCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdManager;

public final class RateLoadTask extends AsyncTask<String, Void, Boolean> {

    public  RateCallback callback;
    public  String totalRate;

    public RateLoadTask(RateCallback rateCallback) {
        callback = rateCallback;
        // Starts as "0", so a failed load or an empty array reports a rate of 0.0.
        totalRate = "0";
    }


    public final void onPreExecute() {
        super.onPreExecute();
        this.callback.onStart();
    }


    public final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        this.callback.onRatingLoaded(String.valueOf(bool), Float.parseFloat(totalRate));
    }

    public final Boolean doInBackground(String... strArr) {
        String fetchText = AdManager.fetchText(strArr[0]);
        if (fetchText != null) {
            try {
                JSONArray jSONArray = new JSONObject(fetchText).getJSONArray("HD_WALLPAPER");
                // Keeps the rate of the last entry
                for (int i = 0; i < jSONArray.length(); i++) {
                    totalRate = jSONArray.getJSONObject(i).getString("total_rate");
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
