/*
 * Captures a start time when built and writes it into the dispatcher only when run, for example
 * after being posted to the dispatcher's queue.
 */
package app.ads2;

/** Reports a load start to a dispatcher. */
public final class LoadStartTask implements Runnable {
    private final EventDispatcher dispatcher;
    private final long start;

    public LoadStartTask(EventDispatcher dispatcher, long start) {
        this.dispatcher = dispatcher;
        this.start = start;
    }

    @Override
    public void run() {
        dispatcher.loadStart = start;
    }
}
