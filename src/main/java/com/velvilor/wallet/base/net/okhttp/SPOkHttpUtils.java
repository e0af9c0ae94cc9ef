/*
 * Owns the app's single OkHttpClient and turns enqueued calls into callback results. The client is
 * built once, lazily, with default timeouts, a trust manager that SPSSLHelper builds from two
 * embedded PEM certificates, and a fixed chain of interceptors; SPOkHttpNetCallImpl derives
 * per-call clients from it. execute enqueues a prepared call, classifies the outcome as a success
 * or an SPError, and hands it to the main thread. There the caller's callback runs first, and
 * errors it does not handle fall through to app-wide handling. Outcomes are also reported to
 * SPNetMonitorCenter, successful bodies may be cached, and cancelTag cancels calls by the tag in
 * each request's tag map.
 */
package com.velvilor.wallet.base.net.okhttp;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.net.SPINetCallback;
import com.velvilor.wallet.base.net.SPINetResponse;
import com.velvilor.wallet.base.net.cache.SPCacheHelper;
import com.velvilor.wallet.base.net.manager.SPNetMonitorCenter;
import com.velvilor.wallet.base.net.okhttp.https.SPSSLHelper;
import com.velvilor.wallet.base.net.okhttp.interceptor.SPEncInterceptor;
import com.velvilor.wallet.base.net.okhttp.interceptor.SPHeaderInterceptor;
import com.velvilor.wallet.base.net.okhttp.interceptor.SPTicketInterceptor;
import com.velvilor.wallet.base.util.SPAsyncUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.home.code.bean.SPNewResponseCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

public final class SPOkHttpUtils {
    /**
     * Evaluated once at class load: 10000 ms in production builds and 30000 ms otherwise. It sets
     * the connect and read timeouts here and is the per-call fallback in SPOkHttpNetCallImpl.
     */
    public static final long DEFAULT_MILLISECONDS = SPWalletConfig.isProduction() ? 10 * 1000 : 30 * 1000;

    /**
     * Built once in the constructor and never replaced, so every caller shares its dispatcher,
     * connection pool and interceptors.
     */
    private OkHttpClient mOkHttpClient;

    private SPOkHttpUtils() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // At level NONE this network interceptor logs nothing; raise the level here to log
        // traffic.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // 信任的根证书
        X509TrustManager trustManager = SPSSLHelper.getX509TrustManager(
                new ByteArrayInputStream(("-----BEGIN CERTIFICATE-----\n" +
                        "MIIDXzCCAkegAwIBAgILBAAAAAABIVhTCKIwDQYJKoZIhvcNAQELBQAwTDEgMB4G\n" +
                        "A1UECxMXR2xvYmFsU2lnbiBSb290IENBIC0gUjMxEzARBgNVBAoTCkdsb2JhbFNp\n" +
                        "Z24xEzARBgNVBAMTCkdsb2JhbFNpZ24wHhcNMDkwMzE4MTAwMDAwWhcNMjkwMzE4\n" +
                        "MTAwMDAwWjBMMSAwHgYDVQQLExdHbG9iYWxTaWduIFJvb3QgQ0EgLSBSMzETMBEG\n" +
                        "A1UEChMKR2xvYmFsU2lnbjETMBEGA1UEAxMKR2xvYmFsU2lnbjCCASIwDQYJKoZI\n" +
                        "hvcNAQEBBQADggEPADCCAQoCggEBAMwldpB5BngiFvXAg7aEyiie/QV2EcWtiHL8\n" +
                        "RgJDx7KKnQRfJMsuS+FggkbhUqsMgUdwbN1k0ev1LKMPgj0MK66X17YUhhB5uzsT\n" +
                        "gHeMCOFJ0mpiLx9e+pZo34knlTifBtc+ycsmWQ1z3rDI6SYOgxXG71uL0gRgykmm\n" +
                        "KPZpO/bLyCiR5Z2KYVc3rHQU3HTgOu5yLy6c+9C7v/U9AOEGM+iCK65TpjoWc4zd\n" +
                        "QQ4gOsC0p6Hpsk+QLjJg6VfLuQSSaGjlOCZgdbKfd/+RFO+uIEn8rUAVSNECMWEZ\n" +
                        "XriX7613t2Saer9fwRPvm2L7DWzgVGkWqQPabumDk3F2xmmFghcCAwEAAaNCMEAw\n" +
                        "DgYDVR0PAQH/BAQDAgEGMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFI/wS3+o\n" +
                        "LkUkrk1Q+mOai97i3Ru8MA0GCSqGSIb3DQEBCwUAA4IBAQBLQNvAUKr+yAzv95ZU\n" +
                        "RUm7lgAJQayzE4aGKAczymvmdLm6AC2upArT9fHxD4q/c2dKg8dEe3jgr25sbwMp\n" +
                        "jjM5RcOO5LlXbKr8EpbsU8Yt5CRsuZRj+9xTaGdWPoO4zzUhw8lo/s7awlOqzJCK\n" +
                        "6fBdRoyV3XpYKBovHd7NADdBj+1EbddTKJd+82cEHhXXipa0095MJ6RMG3NzdvQX\n" +
                        "mcIfeg7jLQitChws/zyrVQ4PkX4268NXSb7hLi18YIvDQVETI53O9zJrlAGomecs\n" +
                        "Mx86OyXShkDOOyyGeMlhLxS67ttVb9+E7gUJTb0o2HLO02JQZR7rkpeDMdmztcpH\n" +
                        "WD9f\n" +
                        "-----END CERTIFICATE-----").getBytes()),
                new ByteArrayInputStream(("-----BEGIN CERTIFICATE-----\n" +
                        "MIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkG\n" +
                        "A1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jv\n" +
                        "b3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAw\n" +
                        "MDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9i\n" +
                        "YWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYDVQQDExJHbG9iYWxT\n" +
                        "aWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDaDuaZ\n" +
                        "jc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavp\n" +
                        "xy0Sy6scTHAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp\n" +
                        "1Wrjsok6Vjk4bwY8iGlbKk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdG\n" +
                        "snUOhugZitVtbNV4FpWi6cgKOOvyJBNPc1STE4U6G7weNLWLBYy5d4ux2x8gkasJ\n" +
                        "U26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrXgzT/LCrBbBlDSgeF59N8\n" +
                        "9iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNVHRMBAf8E\n" +
                        "BTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0B\n" +
                        "AQUFAAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOz\n" +
                        "yj1hTdNGCbM+w6DjY1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE\n" +
                        "38NflNUVyRRBnMRddWQVDf9VMOyGj/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymP\n" +
                        "AbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhHhm4qxFYxldBniYUr+WymXUad\n" +
                        "DKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveCX4XSQRjbgbME\n" +
                        "HMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A==\n" +
                        "-----END CERTIFICATE-----").getBytes()));
        // The socket factory and this same trust manager are passed together to sslSocketFactory
        // below, so OkHttp validates certificate chains with the trust manager that built the
        // factory.
        SSLSocketFactory sslSocketFactory = SPSSLHelper.getSSLSocketFactory(trustManager);

        // The event listener factory receives per-call network events. No write timeout is set
        // here, so the shared client keeps OkHttp's own default for it.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .eventListenerFactory(SPPrintingEventListener.FACTORY)
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                /*设置读取超时时间*/
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(loggingInterceptor);

        // Application interceptors run in the order they are added, so in AES mode the ticket
        // interceptor sees each request before the header and encryption interceptors; outside AES
        // mode it is not installed at all.
        if (SPWalletConfig.isHttpEncModeAES()) {
            okBuilder.addInterceptor(new SPTicketInterceptor());
        }
        // The encryption interceptor is added last, so it runs closest to the network and receives
        // the request as SPHeaderInterceptor passed it on. Hostnames are checked with OkHttp's
        // standard verifier.
        okBuilder.addInterceptor(new SPHeaderInterceptor()).addInterceptor(new SPEncInterceptor()).hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .sslSocketFactory(sslSocketFactory, trustManager);
        mOkHttpClient = okBuilder.build();
    }

    /**
     * Lazy through the holder class: the client is built on the first call here, not when this
     * class loads to read DEFAULT_MILLISECONDS.
     */
    public static SPOkHttpUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }


    /**
     * Precondition: netCall already holds a built Call, which sendAsync creates first, and its
     * request's user info map supplies the tag and cache settings. Nothing is returned; the result
     * arrives through the callback on the main thread.
     */
    public void execute(final SPOkHttpNetCallImpl netCall, final SPINetCallback callback) {
        // A null callback is replaced by the shared default, so parsing and dispatch below always
        // have a callback to use.
        final SPINetCallback finalCallback = callback == null ? SPINetCallback.CALLBACK_DEFAULT : callback;
        // Read once, so every callback for this call receives the same tag object.
        final Object tag = netCall.getOkHttpRequest().getUserInfo().get("KEY_REQUEST_TAG");

        Boolean shouldCacheFlag = (Boolean) netCall.getOkHttpRequest().getUserInfo().get("KEY_REQUEST_SHOULD_CACHE");
        // Caching happens only when the flag is an explicit Boolean true; a missing flag means no
        // cache.
        final boolean shouldCache = shouldCacheFlag != null && shouldCacheFlag;
        final String cacheIdentity = (String) netCall.getOkHttpRequest().getUserInfo().get("KEY_REQUEST_CACHE_IDENTITY");

        // OkHttp runs these callbacks on its own worker threads, which is why the send methods
        // below post to the main handler.
        netCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call is dropped silently: it gets no onError, no onAfter and no
                // monitor report.
                if (call.isCanceled()) {
                    return;
                }
                // For a transport failure, dev builds pass the exception text through and all
                // other builds show a fixed user-facing network message.
                sendFailResultCallback(call, new SPError("90001",
                        SPWalletConfig.isDev() ? e.getLocalizedMessage() : "网络不好，请稍后重试"), finalCallback, tag);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    SPLog.v("NET", "onSuccess: " + call.request());
                    // Checked after logging. A call cancelled by now gets no callbacks, but its
                    // body is still closed in finally.
                    if (call.isCanceled()) {
                        return;
                    }
                    // A non-2xx status skips parsing and reports the HTTP code and message as the
                    // error; for example, a 503 becomes an SPError with code "503".
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is kept as a string for both
                        // parsing and caching.
                        final String bodyString = response.body().string();
                        SPLog.v("NET", String.format("Response(%s): %s", call.request().url().url().toString(),
                                bodyString));
                        // The callback decides the parsed type. An SPINetResponse is further
                        // checked for its own success flag, any other non-null object counts as
                        // success, and null counts as failure.
                        Object respObj = finalCallback.parseRawResponse(bodyString);
                        if (respObj instanceof SPINetResponse) {
                            SPINetResponse netResponse = (SPINetResponse) respObj;
                            if (netResponse.isSuccessful()) {
                                // The success callback is dispatched before the cache write is
                                // scheduled. The write runs on the thread pool, and its outcome is
                                // only logged, never reported to the callback.
                                sendSuccessResultCallback(call, respObj, finalCallback, tag);

                                if (shouldCache) {
                                    SPThreadPoolManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Stores the raw body bytes under cacheIdentity
                                                // rather than the parsed object, encoded with the
                                                // platform default charset by getBytes().
                                                boolean result = SPCacheHelper.saveCacheResponse(
                                                        cacheIdentity,
                                                        bodyString.getBytes());
                                                SPLog.d("NET", String.format("Save cache result(%s):%b", cacheIdentity, result));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                SPLog.e("NET", "Save cache failed(" + cacheIdentity + ")" + e.getLocalizedMessage());
                                            }
                                        }
                                    });
                                }
                            } else {
                                // HTTP succeeded but the payload reports failure, so the payload's
                                // own error code and message are forwarded.
                                sendFailResultCallback(call, new SPError(netResponse.getErrorCode(), netResponse.getErrorMessage(),
                                        "Return response, but not successful code!"), finalCallback, tag);
                            }
                        } else if (respObj != null) {
                            sendSuccessResultCallback(call, respObj, finalCallback, tag);
                        } else {
                            // Reached only when parseRawResponse returns null for a 2xx body.
                            sendFailResultCallback(call, new SPError("90003", "Failed url:" + call.request().url()), finalCallback, tag);
                        }
                    } else {
                        sendFailResultCallback(call, new SPError(String.valueOf(response.code()), response.message()), finalCallback, tag);
                    }
                } catch (Exception e) {
                    // Any exception from reading, parsing or dispatch ends up here as a single
                    // failure.
                    sendFailResultCallback(call, new SPError("90004", String.format("%s, %s",
                            e.getLocalizedMessage(), e.getStackTrace().toString())), finalCallback, tag);
                } finally {
                    // Runs on every path, including the early return for a cancelled call, so the
                    // response body is always released.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }


    /**
     * Dispatches a failure. On the main thread the callback's onError runs first; if it returns
     * false the error goes to processGeneralError, and onAfter runs in both cases. A call
     * cancelled before that main-thread step gets none of these, and without a callback only the
     * general handling runs.
     */
    private void sendFailResultCallback(final Call call, @NonNull final SPError e, final SPINetCallback callback, final Object tag) {
        SPLog.w("NET", String.format(Locale.getDefault(), "Request failed, url:%s, code:%s, message: %s",
                call.request().url(), e.getCode(), e.getMessage()));
        if (callback != null) {
            if (SPAsyncUtil.isMainThread()) {
                if (!call.isCanceled()) {
                    if (!callback.onError(e, tag)) {
                        processGeneralError(call, e, tag);
                    }
                    callback.onAfter(tag);
                }
            } else {
                SPAsyncUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!callback.onError(e, tag)) {
                            processGeneralError(call, e, tag);
                        }
                        callback.onAfter(tag);
                    }
                });
            }
        } else {
            if (SPAsyncUtil.isMainThread()) {
                processGeneralError(call, e, tag);
            } else {
                SPAsyncUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        processGeneralError(call, e, tag);
                    }
                });
            }
        }

        // The name id comes from the request's tag map. Failures are reported to the monitor even
        // for a call cancelled in the meantime.
        final String reqNameIdentity = (String) ((Map) call.request().tag()).get("KEY_REQUEST_NAME_ID");
        // Reporting moves to the main thread like the callbacks, so this class calls the monitor
        // only from that thread.
        if (SPAsyncUtil.isMainThread()) {
            SPNetMonitorCenter.getInstance().reportFail(e, reqNameIdentity);
        } else {
            SPAsyncUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    SPNetMonitorCenter.getInstance().reportFail(e, reqNameIdentity);
                }
            });
        }
    }

    /**
     * Mirrors the failure path: onSuccess then onAfter on the main thread, skipped if the call was
     * cancelled first. The monitor report sits inside the callback check, but execute always
     * passes a non-null callback, so reports from there always happen.
     */
    private void sendSuccessResultCallback(final Call call, @NonNull final Object object, final SPINetCallback callback, final Object tag) {
        if (callback != null) {
            if (SPAsyncUtil.isMainThread()) {
                if (!call.isCanceled()) {
                    callback.onSuccess(object, tag);
                    callback.onAfter(tag);
                }
            } else {
                SPAsyncUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        callback.onSuccess(object, tag);
                        callback.onAfter(tag);
                    }
                });
            }
            final String reqNameIdentity = (String) ((Map) call.request().tag()).get("KEY_REQUEST_NAME_ID");
            if (SPAsyncUtil.isMainThread()) {
                SPNetMonitorCenter.getInstance().reportSuccess(object, reqNameIdentity);
            } else {
                SPAsyncUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SPNetMonitorCenter.getInstance().reportSuccess(object, reqNameIdentity);
                    }
                });
            }
        }
    }

    /**
     * Matches with equals on the KEY_REQUEST_TAG entry of each request's tag map, so every call
     * sharing one tag is cancelled. A null tag does nothing.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // A call is either waiting in the dispatcher or running, so both lists are scanned.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            Map infoMap = (Map) call.request().tag();
            if (infoMap != null && tag.equals(infoMap.get("KEY_REQUEST_TAG"))) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            Map infoMap = (Map) call.request().tag();
            if (infoMap != null && tag.equals(infoMap.get("KEY_REQUEST_TAG"))) {
                call.cancel();
            }
        }
    }

    /**
     * Fallback for errors the caller's onError did not handle. Code "10006" or the LOGIN_EXPIRED
     * code sends ACTION_TOKEN_INVALID synchronously, so its receivers run before this method
     * returns. Code "10008" is ignored, and any other code shows its message as a short toast.
     * Callers reach this only on the main thread, directly or through the main handler, since the
     * toast needs it.
     */
    @MainThread
    private static void processGeneralError(Call call, SPError e, Object tag) {
        if ("10006".equalsIgnoreCase(e.getCode())
                || SPNewResponseCode.LOGIN_EXPIRED.getCode().equals(e.getCode())) {
            LocalBroadcastManager.getInstance(SPContextProvider.getInstance().getApplication())
                    .sendBroadcastSync(new Intent("ACTION_TOKEN_INVALID"));
        } else if (!"10008".equalsIgnoreCase(e.getCode())) {
            Toast.makeText(SPContextProvider.getInstance().getApplication(),
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The JVM initializes this holder on first access from getInstance, and class initialization
     * is serialized, so exactly one instance is created without explicit locking.
     */
    private static class SingletonHolder {
        private static final SPOkHttpUtils INSTANCE = new SPOkHttpUtils();
    }
}
