/*
 * Copies bytes or characters between streams, readers and writers in 4 KB chunks, and closes
 * resources while discarding errors. Byte-to-character overloads wrap the input in an
 * InputStreamReader, and character-to-byte overloads wrap the output in an OutputStreamWriter.
 * Both then delegate to the Reader-to-Writer copy, and a null encoding selects the platform
 * default charset. None of the copy methods close their arguments.
 */
package com.galrator.utils;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtils {
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // A count above Integer.MAX_VALUE, e.g. 3 GB copied, returns -1 even though every byte was
        // written; copyLarge gives the exact count.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }
    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // Copies until read returns -1; the output is not flushed here.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
    public static void copy(InputStream input, Writer output)
            throws IOException {
        // Decodes with the platform default charset.
        InputStreamReader in = new InputStreamReader(input);
        copy(in, output);
    }

    /**
     * Copies the bytes of an <code>InputStream</code> to a <code>Writer</code>
     * using the given character encoding; null means platform default.
     */
    public static void copy(InputStream input, Writer output, String encoding)
            throws IOException {
        if (encoding == null) {
            copy(input, output);
        } else {
            InputStreamReader in = new InputStreamReader(input, encoding);
            copy(in, output);
        }
    }
    public static long copyLarge(Reader input, Writer output) throws IOException {
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) { /* no-op */ }
        }
    }

    public static void closeQuietly(Cursor cursor) {
        // Cursors that are Closeable go through the overload that swallows only IOException; for
        // the rest, any exception from close is swallowed.
        if (cursor instanceof Closeable) {
            closeQuietly((Closeable) cursor);
            return;
        }
        if (cursor != null) {
            try{
                cursor.close();
            }catch (Exception e){

            }
        }
    }
    public static int copy(Reader input, Writer output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }


    public static void closeQuietly(Reader input) {
        // The cast selects the Closeable overload; without it the call would resolve to this same
        // method and recurse.
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(Writer output) {
        closeQuietly((Closeable) output);
    }

    public static void copy(Reader input, OutputStream output)
            throws IOException {
        OutputStreamWriter out = new OutputStreamWriter(output);
        copy(input, out);
        // Flush so buffered characters reach the output stream.
        out.flush();
    }


    /**
     * Decodes with the platform default charset and leaves the stream open.
     */
    public static String toString(InputStream input)
            throws IOException {
        StringWriter sw = new StringWriter();
        copy(input, sw);
        return sw.toString();
    }

    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    public static void copy(Reader input, OutputStream output, String encoding)
            throws IOException {
        if (encoding == null) {
            copy(input, output);
        } else {
            OutputStreamWriter out = new OutputStreamWriter(output, encoding);
            copy(input, out);

            // OutputStreamWriter buffers encoded bytes, so without this flush the tail of the text
            // may never reach the output stream.
            out.flush();
        }
    }
}
