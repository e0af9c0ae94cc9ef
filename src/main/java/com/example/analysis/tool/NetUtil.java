/*
 * Checks connectivity and POSTs one text body over HttpURLConnection, reporting only success or
 * failure; DotApi checks the network before each upload and deletes its stored records only when
 * post returns true.
 */
package com.example.analysis.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Network state and the upload POST of the dot library.
 */
public class NetUtil {

    /**
     * Returns false when the context, the connectivity service or an active network is missing, or
     * when the active network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * POSTs the body as UTF-8 with the given content type.
     *
     * @return true for a 2xx answer
     */
    public static boolean post(String url, String body, String contentType, int timeoutMillis) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
            // Fixed-length mode sends a Content-Length taken from the UTF-8 byte count, not the
            // char count, and streams the body without buffering it first.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // The body is read to the end and closed, from the error stream for non-2xx codes, so
            // the connection can be reused; e.g. 204 gives 204/100 = 2 and counts as success,
            // while 301 gives 3 and fails.
            drain(code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
            return code / 100 == 2;
        } catch (IOException e) {
            ALogger.w(e.getLocalizedMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void drain(InputStream in) throws IOException {
        if (in == null) {
            return;
        }
        try {
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
                // the answer body is not used
            }
        } finally {
            in.close();
        }
    }
}
