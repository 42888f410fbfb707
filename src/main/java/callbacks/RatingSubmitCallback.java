/*
 * onRatingSubmitted hands back status and message strings plus a float rating.
 */
package callbacks;

/** Reports RateSubmitTask's start and the server's answer to a submitted rating. */
public interface RatingSubmitCallback {
    void onStart();

    void onRatingSubmitted(String status, String message, float rating);
}
