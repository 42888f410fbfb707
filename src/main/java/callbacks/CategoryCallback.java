package callbacks;

/** Marker for what CategoryTask reports to (CategoryFragmentHolder). */
public interface CategoryCallback {
}
