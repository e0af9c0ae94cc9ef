package com.example.analysis.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.example.analysis.constans.Constants;
import com.example.analysis.tool.ALogger;
import com.example.analysis.tool.EncryptUtil;
import com.example.analysis.tool.FileUitls;
import com.example.analysis.tool.NetUtil;
import com.example.analysis.tool.SpUtil;
import com.example.analysis.tool.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the dot (analytics) library. Records are kept in the encrypted file of the dot source
 * (FileUitls); once the file holds uploadCount records they are POSTed to
 * https://[test.]host/dot/upload as JSON {"appId","platform","source","common":{...},"data":[...]}
 * and the file is deleted. With {@link Constants#sTaiChiSecurityDESEnable} the body is sent
 * encrypted instead (EncryptUtil with the stored secret, text/plain).
 */
public class DotApi {

    private static final String UPLOAD_PATH = "/dot/upload";

    private static boolean sIsProduction;
    private static String sPlatform = "native";
    private static String sHost;
    private static String sAppId;
    private static String sDotSource = "default";
    private static int sUploadCount = 20;
    private static int sTimeoutSeconds = 20;

    /**
     * Start times keyed by page name, written and removed from any caller thread. uploadPageEvent
     * removes the entry, so only the first page record after initPageEvent carries a start time. A
     * second initPageEvent for the same page overwrites the time.
     */
    private static final Map<String, Long> sPageStartTimes = new ConcurrentHashMap<>();
    /**
     * One worker, so saves and uploads of the file never interleave.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * @param isProduction   production server, else the "test." host
     * @param platform       platform name sent with the upload
     * @param host           upload host
     * @param appId          app id sent with the upload
     * @param dotSource      dot source: names the local file
     * @param uploadCount    records kept before they are uploaded
     * @param timeoutSeconds connect/read timeout of the upload
     */
    public static void setDotParams(boolean isProduction, String platform, String host, String appId,
                                    String dotSource, int uploadCount, int timeoutSeconds) {
        sIsProduction = isProduction;
        sPlatform = platform;
        sHost = host;
        sAppId = appId;
        sDotSource = dotSource;
        // Never below 1: a count of 0 or less makes every record upload at once.
        sUploadCount = Math.max(1, uploadCount);
        // At least 1 second, because HttpURLConnection treats a timeout of 0 as waiting forever.
        sTimeoutSeconds = Math.max(1, timeoutSeconds);
    }

    /**
     * Notes when the page was opened; {@link #uploadPageEvent} adds it to the page record.
     */
    public static void initPageEvent(Context context, String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            sPageStartTimes.put(pageName, System.currentTimeMillis());
        }
    }

    /**
     * Records a page view (with its start time when {@link #initPageEvent} saw it).
     */
    public static void uploadPageEvent(Context context, String pageName, JSONObject property) {
        // The caller's property object is used, not copied, so it gains the level and start time
        // keys.
        JSONObject record = property != null ? property : new JSONObject();
        Long start = pageName == null ? null : sPageStartTimes.remove(pageName);
        if (start != null) {
            try {
                record.put("page_start_time", TimeUtil.formatToYMDHMS(start));
            } catch (JSONException e) {
                ALogger.w(e.getLocalizedMessage());
            }
        }
        uploadEvent(context, record, "3");
    }

    /**
     * Stores one record with its level, and uploads the stored records once there are enough.
     */
    public static void uploadEvent(Context context, JSONObject data, String level) {
        if (context == null || data == null) {
            return;
        }
        // The application context is kept because the task runs later on the worker and should not
        // hold an Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            // A null level removes the key, as JSONObject.put does with null values.
            data.put("level", level);
        } catch (JSONException e) {
            ALogger.w(e.getLocalizedMessage());
        }
        final JSONObject record = data;
        // The record is read later on the worker, so changes the caller makes to it after this
        // call are stored too.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The file holds the encrypted array, newest record first.
                JSONArray stored = FileUitls.getLocalJsonArrayStr(appContext, sDotSource);
                if (stored == null) {
                    // no secret stored yet: nothing can be kept
                    return;
                }
                // The new record goes first. E.g. with an upload count of 20, the 20th stored
                // record sends all 20, newest at index 0.
                JSONArray records = new JSONArray();
                records.put(record);
                for (int i = 0; i < stored.length(); i++) {
                    records.put(stored.opt(i));
                }
                // Records are saved before the upload, so a failed or skipped upload leaves them
                // all in the file. They are tried again with the next record, and meanwhile the
                // file grows past the upload count.
                FileUitls.saveLogFile(records.toString(), sDotSource, appContext);
                if (records.length() >= sUploadCount) {
                    upload(appContext, records);
                }
            }
        });
    }

    private static void upload(Context context, JSONArray records) {
        // Without a host or a network nothing is sent, and the file keeps its records.
        if (TextUtils.isEmpty(sHost) || !NetUtil.isNetworkAvailable(context)) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("appId", sAppId);
            body.put("platform", sPlatform);
            body.put("source", sDotSource);
            String common = SpUtil.getInstance(context).getData(Constants.STORE_KEY_COMMON_PARAMETERS, "");
            // Common parameters are stored as JSON text. Text that does not parse ends the upload,
            // and the file is kept.
            body.put("common", TextUtils.isEmpty(common) ? new JSONObject() : new JSONObject(common));
            body.put("data", records);

            String content = body.toString();
            String contentType = "application/json; charset=utf-8";
            if (Constants.sTaiChiSecurityDESEnable) {
                String secret = SpUtil.getInstance(context).getData(Constants.STORE_KEY_DATA_ENC, "");
                content = EncryptUtil.encrypt(content, secret);
                contentType = "text/plain; charset=utf-8";
                // Encryption gives "" when there is no secret or it fails; then nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
            }
            String url = "https://" + (sIsProduction ? "" : "test.") + sHost + UPLOAD_PATH;
            // Seconds become milliseconds, e.g. 20 gives 20000. The file is deleted only after a
            // 2xx answer.
            if (NetUtil.post(url, content, contentType, sTimeoutSeconds * 1000)) {
                FileUitls.deleteDotFile(context, sDotSource);
            }
        } catch (JSONException e) {
            ALogger.w(e.getLocalizedMessage());
        }
    }
}
