/*
 * A two-method callback: onSuccess takes an untyped result, onFailure the error.
 */
package app.ads2;

/** Receives the outcome of an asynchronous call. */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable th);
}
