/*
 * Loads promotional text for ads in the background: doInBackground fetches the text at the first
 * URL argument, reads the HD_WALLPAPER array and copies each entry's adtt, adbd and adul strings
 * into static fields of AppConfig, so the last entry wins. It returns TRUE once the array is
 * walked and FALSE when the fetch gives null or parsing throws; onPostExecute does nothing with
 * the result.
 */
package app.task;

import android.os.AsyncTask;

import callbacks.AdConfigCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AppConfig;
import app.ads.AdManager;

public final class AdConfigTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Neither lifecycle method invokes it.
     */
    public AdConfigCallback callback;


    public final void onPreExecute() {
        super.onPreExecute();
    }


    public final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
    }

    public AdConfigTask(AdConfigCallback networkCallback) {
        callback = networkCallback;
    }

    public final Boolean doInBackground(String... strArr) {
        String fetchText = AdManager.fetchText(strArr[0]);
        if (fetchText != null) {
            try {
                // An empty array still returns TRUE and leaves the promo fields unchanged.
                JSONArray jSONArray = new JSONObject(fetchText).getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    AppConfig.promoTitle = jSONObject.getString("adtt");
                    AppConfig.promoBody = jSONObject.getString("adbd");
                    AppConfig.promoUrl = jSONObject.getString("adul");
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
