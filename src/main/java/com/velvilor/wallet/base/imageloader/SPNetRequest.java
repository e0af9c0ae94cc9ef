/*
 * Downloads a URL's body over HttpURLConnection with 15-second connect and read timeouts,
 * following redirects: downloadUrlToStream copies the body into a caller's stream and
 * downloadBytesFromUrl keeps it in memory; both report only success or failure and log the cause.
 */
package com.velvilor.wallet.base.imageloader;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述:图片下载，用HttpURLConnection直接读取url对应的字节
 */
public final class SPNetRequest {

    private static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private SPNetRequest() {
    }

    /**
     * Writes the body of a successful (2xx) GET to the stream, which is closed afterwards.
     *
     * @return true only when the whole body was written
     */
    public static boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        InputStream in = null;
        try {
            urlConnection = open(urlString);
            // Any non-2xx code, e.g. 404, returns false before anything is written; the finally
            // block still closes the caller's stream.
            if (urlConnection.getResponseCode() / 100 != 2) {
                SPLog.w(SPImageLoaderHelper.TAG_IMAGE_LOADER, "Download failed(" + urlConnection.getResponseCode() + "): " + urlString);
                return false;
            }
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // flush pushes the last buffered bytes into the caller's stream before true is
            // returned.
            out.flush();
            return true;
        } catch (IOException e) {
            SPLog.w(SPImageLoaderHelper.TAG_IMAGE_LOADER, "Download failed: " + urlString + ", " + e.getLocalizedMessage());
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            closeQuietly(in);
            // Closing the buffered wrapper also closes the caller's stream; when the wrapper was
            // never made, after an early return or an error, the caller's stream is closed
            // directly, so it is closed on every path.
            closeQuietly(out != null ? out : outputStream);
        }
    }

    /**
     * @return the body of a successful (2xx) GET, or null on any failure
     */
    public static byte[] downloadBytesFromUrl(String urlString) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
        // download has closed it.
        if (downloadUrlToStream(urlString, bytes)) {
            return bytes.toByteArray();
        }
        return null;
    }

    private static HttpURLConnection open(String urlString) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        // Each timeout applies on its own, so a slow body can take longer than 15 seconds in total
        // as long as each read gets data in time.
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
