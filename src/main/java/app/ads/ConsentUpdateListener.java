package app.ads;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Maps a consent status onto AppConfig and the saved consent. Every path ends in
 * onConsentResolved, except UNKNOWN when isRequestLocationInEeaOrUnknown() is true.
 */
public final class ConsentUpdateListener implements ConsentInfoUpdateListener {

    /**
     * FIELDS
     */

    public final ConsentFormManager manager;

    /**
     * INITIALIZATION
     */

    public ConsentUpdateListener(ConsentFormManager manager) {
        this.manager = manager;
    }

    /**
     * METHODS
     */

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        Log.e("aaa", "a");
        // A failed update still resolves, so the caller is not left waiting.
        manager.callback.onConsentResolved();
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Log.d("consentStatus", consentStatus.toString());
        switch (consentStatus) {
            case PERSONALIZED:
                AppConfig.CONSENT_STATUS = "PERSONALIZED";
                // Saved as "1" for personalized and "0" for non-personalized.
                manager.adManager.setGdprConsent("1");
                manager.callback.onConsentResolved();
                break;
            case NON_PERSONALIZED:
                AppConfig.CONSENT_STATUS = "NON_PERSONALIZED";
                manager.adManager.setGdprConsent("0");
                manager.callback.onConsentResolved();
                break;
            case UNKNOWN:
                // The form is shown only when isRequestLocationInEeaOrUnknown() is true. Otherwise
                // the unknown status resolves at once.
                if (ConsentInformation.getInstance(manager.context).isRequestLocationInEeaOrUnknown()) {
                    manager.loadConsentForm();
                } else {
                    manager.callback.onConsentResolved();
                }
                break;
            default:
                // Any other status resolves without saving anything.
                manager.callback.onConsentResolved();
                break;
        }
    }

}
