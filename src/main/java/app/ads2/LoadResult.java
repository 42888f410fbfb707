/*
 * A single-method interface saying whether a load succeeded, so a lambda can stand in for it.
 */
package app.ads2;

/** The result of a load. */
public interface LoadResult {
    boolean isLoaded();
}
