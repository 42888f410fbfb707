package callbacks;

/** Marker for what HomeGifLoadTask reports to (MainActivityHolder). */
public interface HomeGifListener {
}
