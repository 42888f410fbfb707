package callbacks;

/** Handed to AdConfigTask; nothing is called on it. */
public interface AdConfigCallback {
}
