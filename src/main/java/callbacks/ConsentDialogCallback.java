/*
 * One no-argument method, so a lambda can implement it.
 */
package callbacks;

/** Called once the consent status is settled. */
public interface ConsentDialogCallback {
    void onConsentResolved();
}
