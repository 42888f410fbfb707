/*
 * Loads the app's remote settings: doInBackground POSTs to api.php under AppConfig.BASE_URL,
 * parses the JSON reply and writes about text, ad switches, ad unit IDs and store links into
 * static AppConfig fields. onPreExecute calls the callback's onStart on the UI thread before the
 * work, and onPostExecute passes the Boolean result to onResult after it. The HttpRequest held in
 * request serves as scratch storage for the body, connection, stream, raw reply and parsed JSON
 * between the steps.
 */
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
    /**
     * Created once in the constructor; doInBackground fills its fields step by step and reads json
     * back from it at the end.
     */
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
        // All three query values come from AppConfig, so packageName and appVersionCode must be set before
        // execute.
        String url = AppConfig.BASE_URL + "api.php?pk=" + AppConfig.packageName + "&vc=" + AppConfig.appVersionCode + "&sto=GG";

        // The map has no entries, so the loop below appends nothing and the POST body sent is
        // empty; any entry put here would be URL-encoded as UTF-8 and joined with &, e.g. {a=x y}
        // gives a=x+y.
        HashMap<String, String> hashMap = new HashMap<>();
        HttpRequest httpRequest = request;
        // Builds the form-encoded POST body from the parameter map
        httpRequest.params = new StringBuilder();
        int count = 0;
        for (String key : hashMap.keySet()) {
            try {
                // count only serves to put & before every pair but the first.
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
            httpRequest.connection = (HttpURLConnection) new URL(url).openConnection();
            httpRequest.connection.setDoOutput(true);
            httpRequest.connection.setRequestMethod("POST");
            httpRequest.connection.setRequestProperty("Accept-Charset", "UTF-8");
            // Reading may stall up to 10 s and connecting up to 15 s before an IOException is
            // thrown.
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
            BufferedInputStream stream = new BufferedInputStream(httpRequest.connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            httpRequest.response = new StringBuilder();
            // Lines are joined without line breaks; the JSON parser does not need them.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                httpRequest.response.append(line);
            }
            Log.d("JSON Parser", "result: " + httpRequest.response.toString());
            try {
                // A reply that is not a JSON object is only logged, and json is not assigned here.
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
                // Each entry of HD_WALLPAPER overwrites the same AppConfig fields, so the last
                // entry decides; an empty array returns TRUE and changes nothing.
                JSONArray jSONArray = json.getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String name = jSONObject.getString("app_name");
                    String logo = jSONObject.getString("app_logo");
                    String description = jSONObject.getString("app_description");
                    String version = jSONObject.getString("app_version");
                    String author = jSONObject.getString("app_author");
                    String contact = jSONObject.getString("app_contact");
                    String email = jSONObject.getString("app_email");
                    String website = jSONObject.getString("app_website");
                    String privacyPolicy = jSONObject.getString("app_privacy_policy");
                    String developedBy = jSONObject.getString("app_developed_by");
                    AppConfig.aboutInfo = new AboutInfo(name, logo, description, version, author, contact, email, website, privacyPolicy, developedBy);
                    AppConfig.serverAppVersion = jSONObject.getString("app_version");
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so "1"
                    // or "yes" switch banners off; the glide and gif flags below instead test for
                    // exactly "1".
                    AppConfig.bannerAdsEnabled = Boolean.parseBoolean(jSONObject.getString("banner_ad"));
                    AppConfig.interstitialAdsEnabled = Boolean.parseBoolean(jSONObject.getString("interstital_ad"));
                    AppConfig.altStoreFlag = jSONObject.getString("alt_used");
                    AppConfig.altStoreUrl = jSONObject.getString("alt_store");
                    AppConfig.useGlide = jSONObject.getString("use_glide_imgloder").equals("1");
                    AppConfig.useGifCategories = jSONObject.getString("use_gifcat").equals("1");
                    String connectionTimeout = jSONObject.getString("con_timeout");
                    String dontUpdateVersion = jSONObject.getString("api_dont_upd");
                    if (!connectionTimeout.equals("")) {
                        Integer.parseInt(connectionTimeout);
                    }
                    // An empty api_dont_upd keeps the earlier minUpdateCheckSdk; a non-numeric one
                    // throws and ends the load in the catch below.
                    if (!dontUpdateVersion.equals("")) {
                        AppConfig.minUpdateCheckSdk = Integer.parseInt(dontUpdateVersion);
                    }
                    // ads_banner_mode and interstital_ad_click are parsed with no empty check, so
                    // "" or any non-integer throws NumberFormatException and the load ends as
                    // FALSE.
                    AppConfig.adMode = Integer.parseInt(jSONObject.getString("ads_banner_mode"));
                    AppConfig.featureFlags = jSONObject.getString("ads_inter_mode");
                    AppConfig.adClickInterval = Integer.parseInt(jSONObject.getString("interstital_ad_click"));
                    String bannerAdId = jSONObject.getString("banner_ad_id");
                    String interstitialAdId = jSONObject.getString("interstital_ad_id");
                    String nativeAdId = jSONObject.getString("native_ad_id");
                    String adColonyAppId = jSONObject.getString("aco_app_id");
                    String adColonyZoneId = jSONObject.getString("aco_zone_id");
                    String adColonyBannerId = jSONObject.getString("aco_banner_id");
                    // Each ID overwrites its AppConfig field only when the server sends a
                    // non-empty value, so an empty field keeps whatever value it held before.
                    if (!bannerAdId.equals("")) {
                        AppConfig.ADMOB_BANNER_UNIT_ID = bannerAdId;
                    }
                    if (!interstitialAdId.equals("")) {
                        AppConfig.ADMOB_INTERSTITIAL_UNIT_ID = interstitialAdId;
                    }
                    if (!nativeAdId.equals("")) {
                        AppConfig.ADMOB_NATIVE_UNIT_ID = nativeAdId;
                    }
                    if (!adColonyAppId.equals("")) {
                        AppConfig.PARTNER_APP_ID = adColonyAppId;
                    }
                    if (!adColonyZoneId.equals("")) {
                        AppConfig.PARTNER_ZONE_ID = adColonyZoneId;
                    }
                    if (!adColonyBannerId.equals("")) {
                        AppConfig.PARTNER_ZONE_ID_2 = adColonyBannerId;
                    }
                    // "Y" points the store links at the alternate store
                    String ratingFlag = AppConfig.altStoreFlag;
                    // c stays 65535 unless the flag is exactly "Y"; the hashCode test is a quick
                    // pre-check, since "Y".hashCode() is 89, the char code of Y, and equals then
                    // confirms the match.
                    char c = 65535;
                    if (ratingFlag.hashCode() == 89 && ratingFlag.equals("Y")) {
                        c = 0;
                    }
                    // Any altStoreFlag other than exactly "Y" uses the Play Store web and market
                    // links built from packageName.
                    if (c != 0) {
                        AppConfig.storeWebUrl = "https://play.google.com/store/apps/details?id=" + AppConfig.packageName;
                        AppConfig.storeAppUrl = "market://details?id=" + AppConfig.packageName;
                    } else {
                        AppConfig.storeWebUrl = AppConfig.altStoreUrl;
                        AppConfig.storeAppUrl = AppConfig.altStoreUrl;
                    }
                }
                return Boolean.TRUE;
            } catch (Exception e) {
                AppConfig.storeWebUrl = "https://play.google.com/store/apps/details?id=" + AppConfig.packageName;
                AppConfig.storeAppUrl = "market://details?id=" + AppConfig.packageName;
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }

}
