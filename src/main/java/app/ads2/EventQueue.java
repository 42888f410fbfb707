/*
 * Every post goes to the main looper, so tasks run later on the UI thread in the order they were
 * posted.
 */
package app.ads2;

import android.os.Handler;
import android.os.Looper;

/** Runs posted tasks on the main thread. */
public class EventQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }
}
