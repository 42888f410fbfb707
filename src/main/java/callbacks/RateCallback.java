/*
 * The earlier rating arrives as a float together with a status string.
 */
package callbacks;

/** Reports RateLoadTask's start and this device's earlier rating. */
public interface RateCallback {
    void onStart();

    void onRatingLoaded(String status, float rating);
}
