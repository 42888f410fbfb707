/*
 * Lets callers reach the web view's context and SDK version string, and release it through
 * destroy, without depending on a concrete view class.
 */
package app.ads2;

import android.content.Context;

/** The web view an ad renders in. */
public interface AdWebView {
    /** The version of the ad SDK. */
    final class VersionInfo {
        public final String versionString;

        public VersionInfo(String versionString) {
            this.versionString = versionString;
        }
    }

    Context getContext();

    VersionInfo getVersionInfo();

    void destroy();
}
