/*
 * Wraps one SPOkHttpRequest as a network operation with optional per-call timeouts. Both send
 * paths first build an OkHttp Call from the request. The asynchronous path then hands the call to
 * the shared SPOkHttpUtils for delivery on the main thread; the synchronous path executes it on
 * the caller's thread and parses the body with SPJsonUtil. The built Call and Request are kept in
 * fields so cancel and SPOkHttpUtils.execute can reach them, so cancel has an effect only after a
 * send has built a call.
 */
package com.velvilor.wallet.base.net.okhttp;

import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPINetCall;
import com.velvilor.wallet.base.net.SPINetCallback;
import com.velvilor.wallet.base.net.okhttp.request.SPOkHttpRequest;
import com.velvilor.wallet.base.util.SPAsyncUtil;
import com.velvilor.wallet.base.util.SPJsonUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class SPOkHttpNetCallImpl implements SPINetCall {
    /**
     * All three timeouts start at the default, so buildCall uses a derived client unless every
     * timeout has been set to zero or below.
     */
    private long readTimeOut = SPOkHttpUtils.DEFAULT_MILLISECONDS;
    private long writeTimeOut = SPOkHttpUtils.DEFAULT_MILLISECONDS;
    private long connTimeOut = SPOkHttpUtils.DEFAULT_MILLISECONDS;

    private Call call;
    private SPOkHttpRequest mOkHttpRequest;

    private Request request;
    private OkHttpClient clone;

    public SPOkHttpNetCallImpl(SPOkHttpRequest okHttpRequest) {
        mOkHttpRequest = okHttpRequest;
    }

    /**
     * Value is in milliseconds; zero or negative falls back to the default whenever a derived
     * client is built.
     */
    public SPOkHttpNetCallImpl readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public SPOkHttpNetCallImpl writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public SPOkHttpNetCallImpl connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    @Override
    public void sendAsync(final SPINetCallback callback) {
        // Must be built before execute, because SPOkHttpUtils.execute enqueues the Call it reads
        // through getCall.
        call = buildCall();
        // onBefore and the enqueue both run on the main thread, with onBefore first, so onBefore
        // runs before the call is enqueued.
        if (SPAsyncUtil.isMainThread()) {
            if (callback != null) {
                callback.onBefore(mOkHttpRequest.getUserInfo().get("KEY_REQUEST_TAG"));
            }
            SPOkHttpUtils.getInstance().execute(this, callback);
        } else {
            SPAsyncUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onBefore(mOkHttpRequest.getUserInfo().get("KEY_REQUEST_TAG"));
                    }
                    SPOkHttpUtils.getInstance().execute(SPOkHttpNetCallImpl.this, callback);
                }
            });
        }
    }

    @Override
    public Object sendSync(Class clazz) throws IOException {
        Object res = null;
        call = buildCall();
        Response response = call.execute();

        if (response == null || !response.isSuccessful()) {
            return null;
        }

        try {
            String rawResp = response.body().string();
            SPLog.v("NET", String.format("Response(%s): %s", call.request().url().url().toString(),
                    rawResp));
            if (!TextUtils.isEmpty(rawResp)) {
                res = SPJsonUtil.fromJson(rawResp, clazz);
            }
        } catch (Exception e) {
            // Wrapping keeps IOException as the only checked exception callers must handle.
            throw new IOException(e);
        }
        return res;
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Example: readTimeOut(5000) with the other two left at their defaults gives a derived client
     * with a 5000 ms read timeout and DEFAULT_MILLISECONDS for write and connect. Setting all
     * three to 0 reuses the shared client unchanged.
     */
    private Call buildCall() {
        request = mOkHttpRequest.generateRequest();
        // 缺省的OkHttpClient实例
        // 自定义了超时设置
        if (readTimeOut <= 0 && writeTimeOut <= 0 && connTimeOut <= 0) {
            return SPOkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        } else {
            // Normalizing writes back into the fields, so any later build on this object sees
            // positive values.
            readTimeOut = readTimeOut <= 0 ? SPOkHttpUtils.DEFAULT_MILLISECONDS : readTimeOut;
            writeTimeOut = writeTimeOut <= 0 ? SPOkHttpUtils.DEFAULT_MILLISECONDS : writeTimeOut;
            connTimeOut = connTimeOut <= 0 ? SPOkHttpUtils.DEFAULT_MILLISECONDS : connTimeOut;
            // newBuilder keeps the shared client's interceptors, trust settings, connection pool
            // and dispatcher, so SPOkHttpUtils.cancelTag also reaches calls made on this derived
            // client.
            clone = SPOkHttpUtils.getInstance().getOkHttpClient()
                    .newBuilder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                    .build();
            return clone.newCall(request);
        }
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public SPOkHttpRequest getOkHttpRequest() {
        return mOkHttpRequest;
    }

}
