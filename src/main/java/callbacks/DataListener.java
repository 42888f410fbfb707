package callbacks;

/** Marker for what GalleryCategoryTask reports to (GalleryFragmentHolder). */
public interface DataListener {
}
