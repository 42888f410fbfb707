package app.ads2;

/** A callback still waiting for its answer. */
public interface PendingCallback {
}
