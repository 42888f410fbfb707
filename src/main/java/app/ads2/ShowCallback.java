package app.ads2;

/** The callback handed to {@link ShowAction#show}. */
public interface ShowCallback {
}
