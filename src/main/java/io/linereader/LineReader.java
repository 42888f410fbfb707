package io.linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines from a {@code InputStream} and decodes them with the given charset.
 * Line terminators are LF ('\n') and CRLF ('\r\n').
 */
public final class LineReader implements Closeable {
    public final InputStream stream;
    public final Charset charset;

    /*
     * Buffered data is stored in {@code buffer}.
     * The buffered bytes read from the stream are in the range [bufferPos, bufferEnd).
     */
    public byte[] buffer;
    public int bufferPos;
    public int bufferEnd;

    /**
     * Returns the next line without its terminator. At end of stream it throws EOFException, even
     * when bytes of an unterminated last line are pending, so such a line is never returned.
     */
    public final String readLine () throws IOException {
        synchronized (stream) {
            // Read more data if needed
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (bufferPos >= bufferEnd) {
                int read = stream.read(buffer, 0 , buffer.length);
                if (read == -1) {
                    throw new EOFException();
                }
                bufferPos = 0;
                bufferEnd = read;
            }
            // Search for LF
            for (int i = bufferPos; i != bufferEnd; ++i) {
                if (buffer[i] == 0x0A) {
                    // Drops a CR just before the LF, but only if that CR lies inside this line.
                    // For example, "ab\r\n" at pos 0 with the LF at 3 gives limit 2 and "ab".
                    int limit = (i != bufferPos && buffer[i - 1] == 0x0D) ? i - 1 : i;
                    String result = new String(buffer, bufferPos, limit - bufferPos, charset.name());
                    bufferPos = i + 1;
                    return result;
                }
            }
            // No line terminators in the remaining buffered bytes
            // Collect incoming bytes until a line terminator is found
            ByteArrayOutputStream out = new ByteArrayOutputStream((bufferEnd - bufferPos) + 80) {
                @Override
                public final String toString() {
                    // Strips a trailing CR, whether it came with an earlier fill or just before
                    // the LF in this one.
                    int length = (count > 0 && buf[count - 1] == 0x0D) ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    }
                    catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };
            while (true) {
                out.write(buffer, bufferPos, bufferEnd - bufferPos);
                // Attempt to fill buffer
                bufferEnd = -1;
                int read = stream.read(buffer, 0, buffer.length);

                if (read == -1) {
                    throw new EOFException();
                }
                bufferPos = 0;
                bufferEnd = read;
                // Search for LF
                for (int i = 0; i != bufferEnd; ++i) {
                    if (buffer[i] == 0x0A) {
                        // Skips an empty write when the LF is the first byte of the fill.
                        if (i != bufferPos) {
                            out.write(buffer, bufferPos, i - bufferPos);
                        }
                        bufferPos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public LineReader(FileInputStream in, Charset cs) {

        // A null charset fails fast, and only the charset equal to Charsets.SUPPORTED is accepted.
        if (cs == null) throw new NullPointerException();
        if (!cs.equals(Charsets.SUPPORTED))
            throw new IllegalArgumentException("Unsupported encoding");

        this.stream = in;
        this.charset = cs;
        buffer = new byte[8192];
    }

    @Override
    public final void close() throws IOException {
        synchronized (stream) {
            // A second close does nothing, so the stream is closed only once.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }
}
