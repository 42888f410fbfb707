/*
 * onResult takes a boxed Boolean, so unboxing a null argument throws.
 */
package callbacks;

/** Reports AppConfigTask's start and whether the configuration was loaded. */
public interface ConfigCallback {
    void onStart();

    void onResult(Boolean success);
}
