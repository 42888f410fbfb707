/*
 * Tests LineReader on temp files: LF and CRLF line ends, a CRLF split across two buffer fills, an
 * unterminated last line that readLine reports as EOFException, and the constructor's rejection of
 * a charset other than Charsets.SUPPORTED.
 */
package io.linereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

public class LineReaderTest {

    /**
     * Writes the text as UTF-8 to a temp file deleted at JVM exit and opens it; the caller closes
     * the stream.
     */
    private static FileInputStream file(String text) throws Exception {
        File f = File.createTempFile("lines", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new FileInputStream(f);
    }

    @Test
    public void readsLfAndCrlfLinesAcrossFillsButNotAnUnterminatedLast() throws Exception {
        // the third line's CR is the last byte of the first 8192-byte fill, its LF the first of the next
        String longLine = "x".repeat(8192 - 7 - 1);
        try (LineReader reader = new LineReader(file("ab\r\ncd\n" + longLine + "\r\nnext\ntail"), Charsets.SUPPORTED)) {
            assertEquals("ab", reader.readLine());
            assertEquals("cd", reader.readLine());
            assertEquals(longLine, reader.readLine());
            assertEquals("next", reader.readLine());
            // tail has no line end, so it is never returned as a line.
            assertThrows(EOFException.class, reader::readLine);
        }
    }

    @Test
    public void rejectsAnotherCharset() throws Exception {
        try (FileInputStream in = file("")) {
            assertThrows(IllegalArgumentException.class, () -> new LineReader(in, StandardCharsets.UTF_16));
        }
    }
}
