/*
 * UTF-8 is the only supported charset; the private constructor blocks instantiation.
 */
package io.linereader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charsets that {@link LineReader} accepts. */
public final class Charsets {
    public static final Charset SUPPORTED = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
