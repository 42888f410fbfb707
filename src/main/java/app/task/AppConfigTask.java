package app.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import callbacks.ConfigCallback;
import rewards.AboutInfo;
import app.ads.AppConfig;
import app.ads.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfigTask extends AsyncTask<String, Void, Boolean> {

    public  ConfigCallback callback;
    public HttpRequest request;

    public AppConfigTask(ConfigCallback configCallback) {
        callback = configCallback;
        request = new HttpRequest();
    }


    public final void onPreExecute() {
        super.onPreExecute();
        this.callback.onStart();
    }


    public final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        this.callback.onResult(bool);
    }

    public final Boolean doInBackground(String... strArr) {
        // All three query values come from AppConfig, so deviceId and loadCount must be set before
        // execute.
        String sb2 = AppConfig.BASE_URL + "api.php?pk=" + AppConfig.deviceId + "&vc=" + AppConfig.loadCount + "&sto=GG";

        HashMap<String, String> hashMap = new HashMap<>();
        HttpRequest httpRequest = request;
        // Builds the form-encoded POST body from the parameter map
        httpRequest.params = new StringBuilder();
        int count = 0;
        for (String key : hashMap.keySet()) {
            try {
                if (count != 0) {
                    httpRequest.params.append("&");
                }
                httpRequest.params.append(key).append("=").append(URLEncoder.encode(hashMap.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            count++;
        }
        try {
            // The output flag and the request method must be set before connect();
            // HttpURLConnection rejects them afterwards.
            httpRequest.connection = (HttpURLConnection) new URL(sb2).openConnection();
            httpRequest.connection.setDoOutput(true);
            httpRequest.connection.setRequestMethod("POST");
            httpRequest.connection.setRequestProperty("Accept-Charset", "UTF-8");
            // The read timeout is 10 s and the connect timeout is 15 s.
            httpRequest.connection.setReadTimeout(10000);
            httpRequest.connection.setConnectTimeout(15000);
            httpRequest.connection.connect();
            httpRequest.postData = httpRequest.params.toString();
            httpRequest.outputStream = new DataOutputStream(httpRequest.connection.getOutputStream());
            httpRequest.outputStream.writeBytes(httpRequest.postData);
            httpRequest.outputStream.flush();
            httpRequest.outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Reached even when sending failed; reading the response has its own catch.
            BufferedInputStream stream = new BufferedInputStream(httpRequest.connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            httpRequest.response = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                httpRequest.response.append(line);
            }
            Log.d("JSON Parser", "result: " + httpRequest.response.toString());
            try {
                // A body that is not a JSON object leaves json null, and the task then returns
                // FALSE.
                httpRequest.json = new JSONObject(httpRequest.response.toString());
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        httpRequest.connection.disconnect();
        JSONObject json = httpRequest.json;
        if (json != null) {
            try {
                JSONArray jSONArray = json.getJSONArray("HD_WALLPAPER");
                // Every entry overwrites the same AppConfig fields, so the last entry wins; an
                // empty array changes nothing and still returns TRUE.
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String str = jSONObject.getString("app_name");
                    String str2 = jSONObject.getString("app_logo");
                    String string = jSONObject.getString("app_description");
                    String str3 = jSONObject.getString("app_version");
                    String string2 = jSONObject.getString("app_author");
                    String string3 = jSONObject.getString("app_contact");
                    String string4 = jSONObject.getString("app_email");
                    String string5 = jSONObject.getString("app_website");
                    String string6 = jSONObject.getString("app_privacy_policy");
                    String string7 = jSONObject.getString("app_developed_by");
                    AppConfig.settings = new AboutInfo(str, str2, string, str3, string2, string3, string4, string5, string6, string7);
                    AppConfig.userToken = jSONObject.getString("app_version");
                    // parseBoolean is true only for "true" in any case; "1" or "yes" give false.
                    AppConfig.showInterstitial = Boolean.parseBoolean(jSONObject.getString("banner_ad"));
                    AppConfig.isAdLoaded = Boolean.parseBoolean(jSONObject.getString("interstital_ad"));
                    AppConfig.ratingFlag = jSONObject.getString("alt_used");
                    AppConfig.appName = jSONObject.getString("alt_store");
                    // Unlike the flags above, these are true only for the exact string "1".
                    AppConfig.showBanner = jSONObject.getString("use_glide_imgloder").equals("1");
                    AppConfig.isDarkMode = jSONObject.getString("use_gifcat").equals("1");
                    String string8 = jSONObject.getString("con_timeout");
                    String string9 = jSONObject.getString("api_dont_upd");
                    // An empty value skips parsing; any other non-numeric value throws and ends
                    // the loop in the catch.
                    if (!string8.equals("")) {
                        Integer.parseInt(string8);
                    }
                    if (!string9.equals("")) {
                        AppConfig.versionCode = Integer.parseInt(string9);
                    }
                    AppConfig.adMode = Integer.parseInt(jSONObject.getString("ads_banner_mode"));
                    AppConfig.featureFlags = jSONObject.getString("ads_inter_mode");
                    AppConfig.pageSize = Integer.parseInt(jSONObject.getString("interstital_ad_click"));
                    String string10 = jSONObject.getString("banner_ad_id");
                    String string11 = jSONObject.getString("interstital_ad_id");
                    String string12 = jSONObject.getString("native_ad_id");
                    String string13 = jSONObject.getString("aco_app_id");
                    String string14 = jSONObject.getString("aco_zone_id");
                    String string15 = jSONObject.getString("aco_banner_id");
                    // Empty IDs keep whatever unit IDs AppConfig already held.
                    if (!string10.equals("")) {
                        AppConfig.INTERSTITIAL_AD_UNIT_ID = string10;
                    }
                    if (!string11.equals("")) {
                        AppConfig.REWARDED_AD_UNIT_ID = string11;
                    }
                    if (!string12.equals("")) {
                        AppConfig.BANNER_AD_UNIT_ID = string12;
                    }
                    if (!string13.equals("")) {
                        AppConfig.PARTNER_APP_ID = string13;
                    }
                    if (!string14.equals("")) {
                        AppConfig.PARTNER_ZONE_ID = string14;
                    }
                    if (!string15.equals("")) {
                        AppConfig.PARTNER_ZONE_ID_2 = string15;
                    }
                    // "Y" points the store links at the alternate store
                    String str7 = AppConfig.ratingFlag;
                    // 65535 is the largest char value and means "no match". "Y".hashCode() is 89,
                    // so the hash test only pre-filters and equals decides.
                    char c = 65535;
                    if (str7.hashCode() == 89 && str7.equals("Y")) {
                        c = 0;
                    }
                    // Any ratingFlag other than exactly "Y" uses the Play Store web and market
                    // links built from deviceId.
                    if (c != 0) {
                        AppConfig.currentQuery = "https://play.google.com/store/apps/details?id=" + AppConfig.deviceId;
                        AppConfig.currentTitle = "market://details?id=" + AppConfig.deviceId;
                    } else {
                        AppConfig.currentQuery = AppConfig.appName;
                        AppConfig.currentTitle = AppConfig.appName;
                    }
                }
                return Boolean.TRUE;
            } catch (Exception e) {
                // Fields assigned before the failing key keep their new values; only the store
                // links are reset here.
                AppConfig.currentQuery = "https://play.google.com/store/apps/details?id=" + AppConfig.deviceId;
                AppConfig.currentTitle = "market://details?id=" + AppConfig.deviceId;
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }

}
