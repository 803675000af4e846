/*
 * Moves bytes between streams. One routine reads a stream into a string, and the other downloads
 * an HTTP address into a file. Both go through the same loop with an 8 KB buffer.
 */
package veltaren.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IOUtils {

    /**
     * Reads the whole stream and decodes it with the given charset.
     */
    public static String toString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Neither this method nor copy closes in, so the caller keeps ownership of it. An unknown
        // charset name throws UnsupportedEncodingException.
        return out.toString(charset);
    }

    /**
     * Downloads url into file, replacing what the file held.
     */
    public static void downloadToFile(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connection's stream is opened before the file, so a failed connection never opens or
        // truncates the file. Both streams are closed before finally disconnects.
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream. Only n bytes are written because the last read
        // may fill just part of the buffer: for example, 10000 bytes arrive as 8192 and then 1808.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
