/*
 * A single-method interface, so a lambda or method reference can supply the file.
 */
package app.ads2;

import java.io.File;

/** Something that hands out a file. */
public interface FileSource {
    File getFile();
}
