/*
 * onAction carries the item position plus an action string from the caller.
 */
package callbacks;

/** Reports the ad-then-action flow of AdManager: it started, then the action at a position may run. */
public interface ItemActionListener {
    void onStart();

    void onAction(int position, String action);
}
