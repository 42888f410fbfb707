/*
 * Builds a consent form that offers both personalized and non-personalized ads, shows it once it
 * has loaded, and records the closing choice in AppConfig.CONSENT_STATUS. Every outcome, whether
 * an error or a closed form, ends in callback.onConsentResolved, so the caller's flow always
 * continues. ConsentUpdateListener calls loadConsentForm for an unknown status and reads adManager
 * here. A caller must therefore assign adManager before a personalized or non-personalized status
 * arrives.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import callbacks.ConsentDialogCallback;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public final class ConsentFormManager {

    /**
     * FIELDS
     */

    public final Context context;
    public final ConsentDialogCallback callback;
    public AdManager adManager;
    /**
     * Holds the built form from loadConsentForm until the loaded listener calls show() on it.
     */
    public ConsentForm consentForm;

    /**
     * INITIALIZATION
     */

    public ConsentFormManager(Context context, ConsentDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * METHODS
     *
     */

    public void loadConsentForm() {
        // If parsing fails, privacyUrl stays null and is still passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://site.example/privacy-policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);
        builder.withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("errorDescription", errorDescription);
                        // A form error resolves without changing CONSENT_STATUS, so the previous
                        // value stays in force.
                        callback.onConsentResolved();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("consentStatus_form", consentStatus.toString());
                        // Every status other than NON_PERSONALIZED, UNKNOWN included, is stored as
                        // personalized.
                        switch (consentStatus) {
                            case NON_PERSONALIZED:
                                AppConfig.CONSENT_STATUS = "NON_PERSONALIZED";
                                break;
                            default:
                                AppConfig.CONSENT_STATUS = "PERSONALIZED";
                                break;
                        }
                        callback.onConsentResolved();
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        if (consentForm != null) {
                            consentForm.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }
                });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        // The field is assigned before load() runs so that the onConsentFormLoaded() callback can
        // reach consentForm.show().
        consentForm = builder.build();
        consentForm.load();
    }

}
