package callbacks;

/** Marker for what FourKWallpaperTask reports to (WallpaperScreen). */
public interface ListCallback {
}
