/*
 * Keeps a timestamped text trace of each OkHttp call's lifecycle in a buffer that belongs to that
 * call. The shared factory gives every new call its own listener, with a sequential id and the
 * time the listener was created. Each overridden callback first runs the base method, then passes
 * a label to recordEventLog, which appends the elapsed seconds and the label. The factory's
 * counter is the only state shared between calls; the start time and the buffer belong to a single
 * call.
 */
package com.velvilor.wallet.base.net.okhttp;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class SPPrintingEventListener extends EventListener {
    /**
     * The AtomicLong keeps ids unique when create runs on several threads at once: the first call
     * gets id 1, the next id 2, and so on.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        final AtomicLong nextCallId = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            // The start time is captured when the listener is created, so every elapsed value in
            // the trace counts from that moment, not from callStart.
            return new SPPrintingEventListener(callId, call.request().url(), System.nanoTime());
        }
    };

    private long callStartNanos;
    private long callId;
    private StringBuilder sbLog;

    public SPPrintingEventListener(long id, HttpUrl url, long startNanos) {
        callId = id;
        callStartNanos = startNanos;
        sbLog = new StringBuilder(url.toString()).append(" callId is:").append(id).append(":\n");
    }

    /**
     * Converts elapsed nanoseconds to seconds with three decimals: 1,234,567,890 ns gives
     * "1.235-dnsStart:host;" on its own line. The fixed locale keeps the decimal separator a dot
     * whatever the device locale is.
     */
    private void recordEventLog(String eventName) {
        long timeSinceCallStart = System.nanoTime() - callStartNanos;
        sbLog.append(String.format(Locale.CHINA, "%.3f-%s", timeSinceCallStart / 1000000000d, eventName)).append(";\n");
        if (eventName.equalsIgnoreCase("callEnd")) {
        } else if (eventName.equalsIgnoreCase("callFailed")) {
        }
    }


    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEventLog("callStart:" + call.request().toString());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEventLog("dnsStart:" + domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Only the first resolved address is logged. An empty list gets a fixed message instead,
        // which also avoids calling get(0) on an empty list.
        if (inetAddressList.size() > 0) {
            recordEventLog("dnsEnd:" + inetAddressList.get(0));
        } else {
            recordEventLog("dnsEnd:没有获取到IP地址!");
        }

    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEventLog("connectStart: InetSocketAddress is: " + inetSocketAddress + " Proxy is " + proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEventLog("secureConnectStart: " + call.request());
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEventLog("secureConnectEnd: " + call.request() + " tlsVersion is :" + handshake.tlsVersion());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEventLog("connectEnd: " + call.request());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEventLog("connectFailed: " + call.request());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // The connection's string form is logged on both acquire and release, so the two entries
        // for the same connection can be matched in the trace.
        recordEventLog("connectionAcquired: " + connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventLog("connectionReleased:" + connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEventLog("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEventLog("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEventLog("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is the number of request body bytes that OkHttp reports as written.
        recordEventLog("requestBodyEnd: and the byteCount is " + byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEventLog("responseHeadersStart:" + call.request());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEventLog("responseHeadersEnd:" + call.request());
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEventLog("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEventLog("responseBodyEnd: and the responseBody byte count is " + byteCount);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEventLog("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        recordEventLog("callFailed: " + ioe);
    }


}
