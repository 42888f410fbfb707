package callbacks;

/** Marker for what HomeWallpaperTask reports to (HomeFragmentListener). */
public interface HomeActionListener {
}
