/*
 * Writes each track event as a row in its level's table and decides whether to upload that level
 * now. enqueueEventMessage(level, event) uploads when no upload has succeeded yet for the level or
 * the level's interval has passed; enqueueEventMessage(level) uploads at once. sendData reads up
 * to the configured batch size of rows, POSTs their JSON as one body, and hands the batch's
 * highest row id to cleanupEvents. A busy server or an I/O failure keeps the rows for a later
 * trigger; any other non-2xx answer drops them. mLastUploadTime is updated only after a successful
 * upload.
 */
package com.zaltedex.analytics.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPCryptoUtil;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.zaltedex.analytics.api.SPTrackConstants;
import com.zaltedex.analytics.api.SPTrackParam;
import com.zaltedex.analytics.config.SPTrackConfigHelper;
import com.zaltedex.analytics.data.DatabaseHelper;
import com.zaltedex.analytics.data.EventData;
import com.zaltedex.analytics.exceptions.ConnectErrorException;
import com.zaltedex.analytics.exceptions.ResponseErrorException;
import com.zaltedex.analytics.helper.SPTrackInfoHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores track events in the level's table and uploads them in batches. Runs only on the track
 * task thread (see SPTrackDataApi), so it needs no locking.
 */
public class SPTrackMessages {

    /**
     * Both timeouts are 15 000 ms, so one upload attempt can wait up to about 30 s.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;

    /**
     * Created once; later calls reuse it whatever context they pass.
     */
    private static SPTrackMessages instance;

    private final Context mContext;
    private final DatabaseHelper mDbAdapter;
    // Time of the last successful upload, per level.
    private final SparseArray<Long> mLastUploadTime = new SparseArray<>();

    private SPTrackMessages(Context context) {
        // The application context is stored, so no activity is held by the singleton.
        mContext = context.getApplicationContext();
        mDbAdapter = DatabaseHelper.getInstance(mContext);
    }

    public static synchronized SPTrackMessages getInstance(Context context) {
        if (instance == null) {
            instance = new SPTrackMessages(context);
        }
        return instance;
    }

    /**
     * 存储事件，满足该级别的上送间隔时上送
     *
     * @param level     上送级别(表)
     * @param eventData 事件
     */
    public void enqueueEventMessage(int level, JSONObject eventData) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("eventMessage", eventData.toString());
        // A negative count means the row was not stored; in that case no upload is tried.
        int count = mDbAdapter.addJSON(level, row);
        if (count < 0) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "track event not saved, level: " + level);
            return;
        }
        SPLog.d("liuTest", "级别" + level + "当前条数：" + count);

        // The result is used as the level's upload interval in milliseconds; count is passed along
        // as well.
        long interval = SPTrackConfigHelper.getConfigs(mContext, level, count, 1);
        Long lastTime = mLastUploadTime.get(level);
        long now = System.currentTimeMillis();
        // Example: with an interval of 60000, a last upload at 1000000 and now at 1030000, the gap
        // is 30000, so nothing is sent; the first event of a level always tries an upload.
        if (lastTime == null || now - lastTime >= interval) {
            sendData(level);
        }
    }

    /**
     * 网络恢复或宿主触发：立即上送该级别的数据
     *
     * @param level 上送级别(表)
     */
    public void enqueueEventMessage(int level) {
        sendData(level);
    }

    private void sendData(int level) {
        // Without a network the rows stay stored and mLastUploadTime is untouched, so the next
        // event tries again.
        if (!SPDeviceUtil.isNetworkAvailable()) {
            return;
        }
        int count = mDbAdapter.getCount(level);
        if (count <= 0) {
            return;
        }
        // Called with 0 here, and its result is used as the most rows read for one batch.
        int maxCount = SPTrackConfigHelper.getConfigs(mContext, level, count, 0);
        if (maxCount <= 0) {
            return;
        }
        List<EventData> events = mDbAdapter.generateDataString(maxCount, String.valueOf(level));
        if (events == null || events.isEmpty()) {
            return;
        }

        int lastId = 0;
        JSONArray messages = new JSONArray();
        for (EventData event : events) {
            // Taken before the empty check, so rows with no message still fall under lastId and
            // are cleaned up with the batch. Example: ids 5, 6 and 9 give 9.
            lastId = Math.max(lastId, event.getId());
            if (TextUtils.isEmpty(event.getEventMessage())) {
                continue;
            }
            try {
                messages.put(new JSONObject(event.getEventMessage()));
            } catch (JSONException e) {
                // A row that is not JSON can never be sent; it is dropped with the batch.
                e.printStackTrace();
            }
        }

        try {
            // A batch with no parseable message sends no request but is still cleaned up.
            if (messages.length() > 0) {
                sendHttpRequest(buildRequestBody(messages));
            }
            int left = mDbAdapter.cleanupEvents(lastId, level);
            // Set only after a successful upload, so a failed upload does not hold back the next
            // try.
            mLastUploadTime.put(level, System.currentTimeMillis());
            SPLog.d("liuTest", "级别" + level + "上送成功，剩余条数：" + left);
        } catch (ConnectErrorException e) {
            // Kept in the table; the next trigger retries.
            SPLog.w(SPTrackConstants.TAG_TRACK, "track upload failed: " + e.getMessage());
        } catch (ResponseErrorException e) {
            // The server refused this batch; sending it again would fail the same way, so drop it.
            SPLog.w(SPTrackConstants.TAG_TRACK, "track upload refused: " + e.getHttpCode());
            // Its count of remaining rows is not needed here; mLastUploadTime stays unchanged.
            mDbAdapter.cleanupEvents(lastId, level);
        }
    }

    private String buildRequestBody(JSONArray messages) {
        // sTrackParam has to be set before any upload, because its fields are read without a null
        // check.
        SPTrackParam param = SPTrackInfoHolder.sTrackParam;
        JSONObject body = new JSONObject();
        try {
            body.put(SPTrackConstants.PROP_APP_ID, param.appId);
            body.put(SPTrackConstants.PROP_SDK_VERSION, param.sdkVersion);
            body.put(SPTrackConstants.PROP_PLATFORM, "android");
            body.put("messages", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = body.toString();
        // With an aesKey set, the whole JSON body is encrypted; sendHttpRequest adds the "encrypt"
        // header under the same condition.
        if (!TextUtils.isEmpty(param.aesKey)) {
            try {
                content = SPCryptoUtil.encryptAES(content, param.aesKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    private void sendHttpRequest(String content) throws ConnectErrorException, ResponseErrorException {
        // isProdEnv chooses between the production and test track servers.
        String url = SPTrackInfoHolder.sTrackParam.isProdEnv()
                ? SPTrackConstants.TRACK_SERVER_URL_PROD : SPTrackConstants.TRACK_SERVER_URL_TEST;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (!TextUtils.isEmpty(SPTrackInfoHolder.sTrackParam.aesKey)) {
                connection.setRequestProperty("encrypt", "1");
            }
            // The length is counted in UTF-8 bytes, not characters; a Chinese character takes 3
            // bytes.
            byte[] bytes = content.getBytes("UTF-8");
            // Sending with a fixed length means the body is streamed instead of buffered to
            // measure it.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }

            int responseCode = connection.getResponseCode();
            // Example: 429 or 503 counts as a connection error and keeps the rows; the Retry-After
            // header value goes with the exception.
            if (responseCode == 429 || responseCode >= 500) {
                throw new ConnectErrorException("track server busy: " + responseCode,
                        connection.getHeaderField("Retry-After"));
            }
            // Example: 400 or 404 raises ResponseErrorException, which makes sendData drop the
            // batch.
            if (responseCode < 200 || responseCode >= 300) {
                throw new ResponseErrorException(readAll(connection.getErrorStream()), responseCode);
            }
            SPLog.d(SPTrackConstants.TAG_TRACK, "track upload response: " + readAll(connection.getInputStream()));
        } catch (IOException e) {
            // Any I/O failure, including a timeout or a failed read of an error body, is reported
            // as a connection error, so the rows are kept.
            throw new ConnectErrorException(e);
        } finally {
            if (connection != null) {
                // Runs on every path, success and both exceptions alike.
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no error body; an empty string is
        // returned then.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }
}
