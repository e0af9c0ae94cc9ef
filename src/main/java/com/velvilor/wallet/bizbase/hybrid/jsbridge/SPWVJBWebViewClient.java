/*
 * Bridges JavaScript in a WebView and native handlers in both directions. Page-to-native messages
 * arrive as a URL the page tries to load. shouldOverrideUrlLoading decodes the JSON array in its
 * path and routes each message by handlerName to a registered handler, or to the default handler
 * when the name is empty, passing a callback that queues the reply. Native-to-page messages and
 * replies go through queueMessage, which holds them from onPageStarted until onPageFinished
 * injects the bridge script and then sends them in order; after that they go out at once.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewJavascriptBridge 的 Native 端。<br />
 * JS 把消息放进队列后把 iframe 指向 <code>wvjbscheme://__WVJB_QUEUE_MESSAGE__/&lt;队列JSON&gt;</code>，
 * 这里在 shouldOverrideUrlLoading 里取出并分发给注册的 handler；
 * Native 发往 JS 的消息经 evaluateJavascript（低版本 loadUrl("javascript:")）交给
 * <code>WebViewJavascriptBridge._handleMessageFromObjC</code>。<br />
 * JS 发来的消息：<code>{"handlerName": "", "data": {}, "callbackId": ""}</code>，
 * Native 的回复：<code>{"responseId": "", "responseData": {}}</code>；Native 调 JS：<code>{"handlerName": "", "data": {}}</code>
 */
public class SPWVJBWebViewClient extends WebViewClient {

    private static final String TAG = "SDPHybrid";
    /**
     * The scheme and host are also concatenated into BRIDGE_JS to build the iframe URL, so
     * changing either constant changes both sides together.
     */
    private static final String CUSTOM_PROTOCOL_SCHEME = "wvjbscheme";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    /**
     * 页面侧的桥：registerHandler / callHandler / send，消息经 iframe 交给 Native
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var sendMessageQueue=[];var flushScheduled=false;var messageHandlers={};"
            + "var responseCallbacks={};var uniqueId=1;"
            + "function registerHandler(handlerName,handler){messageHandlers[handlerName]=handler;}"
            + "function callHandler(handlerName,data,responseCallback){"
            + "if(arguments.length==2&&typeof data=='function'){responseCallback=data;data=null;}"
            + "_doSend({handlerName:handlerName,data:data},responseCallback);}"
            + "function send(data,responseCallback){_doSend({data:data},responseCallback);}"
            + "function _doSend(message,responseCallback){"
            + "if(responseCallback){var callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "responseCallbacks[callbackId]=responseCallback;message.callbackId=callbackId;}"
            + "sendMessageQueue.push(message);"
            + "if(!flushScheduled){flushScheduled=true;setTimeout(_flush,0);}}"
            // 同一轮的消息合并发送；每批用一个新 iframe，避免前一次跳转被覆盖
            + "function _flush(){flushScheduled=false;if(sendMessageQueue.length==0){return;}"
            + "var queue=JSON.stringify(sendMessageQueue);sendMessageQueue=[];"
            + "var iframe=document.createElement('iframe');iframe.style.display='none';"
            + "iframe.src='" + CUSTOM_PROTOCOL_SCHEME + "://" + QUEUE_HAS_MESSAGE + "/'+encodeURIComponent(queue);"
            + "document.documentElement.appendChild(iframe);"
            + "setTimeout(function(){document.documentElement.removeChild(iframe);},100);}"
            + "function _dispatchMessageFromObjC(messageJSON){setTimeout(function(){"
            + "var message=JSON.parse(messageJSON);var responseCallback;"
            + "if(message.responseId){responseCallback=responseCallbacks[message.responseId];"
            + "if(!responseCallback){return;}responseCallback(message.responseData);"
            + "delete responseCallbacks[message.responseId];}else{"
            + "if(message.callbackId){var callbackResponseId=message.callbackId;"
            + "responseCallback=function(responseData){_doSend({responseId:callbackResponseId,responseData:responseData});};}"
            + "var handler=messageHandlers[message.handlerName];"
            + "if(handler){handler(message.data,responseCallback);}"
            + "else if(WebViewJavascriptBridge._messageHandler){WebViewJavascriptBridge._messageHandler(message.data,responseCallback);}}"
            + "});}"
            + "function _handleMessageFromObjC(messageJSON){_dispatchMessageFromObjC(messageJSON);}"
            + "function init(messageHandler){WebViewJavascriptBridge._messageHandler=messageHandler;}"
            + "window.WebViewJavascriptBridge={init:init,registerHandler:registerHandler,callHandler:callHandler,"
            + "send:send,_handleMessageFromObjC:_handleMessageFromObjC};"
            + "var doc=document;var readyEvent=doc.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');readyEvent.bridge=WebViewJavascriptBridge;"
            + "doc.dispatchEvent(readyEvent);"
            + "var callbacks=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(callbacks){for(var i=0;i<callbacks.length;i++){callbacks[i](WebViewJavascriptBridge);}}"
            + "})();";

    /**
     * Protected for subclasses. When it is null, executeJavascript does nothing, so calls and
     * replies are silently lost.
     */
    protected WebView mWebView;
    /**
     * Receives messages whose handlerName is empty, such as those sent with the page's send(); may
     * be null.
     */
    private WVJBHandler mMessageHandler;
    /**
     * Keyed by handlerName; registering the same name again replaces the earlier handler.
     */
    private Map<String, WVJBHandler> mMessageHandlers = new HashMap<String, WVJBHandler>();
    // 页面桥未注入前发出的消息，注入后一并发送
    private List<JSONObject> mStartupMessageQueue = new ArrayList<JSONObject>();

    /**
     * Without a default handler, messages that carry no handlerName are logged and dropped.
     */
    public SPWVJBWebViewClient(WebView webView) {
        this(webView, null);
    }

    public SPWVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        mWebView = webView;
        mMessageHandler = messageHandler;
    }

    /**
     * 注册 JS 可调用的 Native 接口
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        // An empty name or a null handler is ignored without any error.
        if (handlerName == null || handlerName.length() == 0 || handler == null) {
            return;
        }
        mMessageHandlers.put(handlerName, handler);
    }

    /**
     * 调用页面注册的 JS 接口
     */
    public void callHandler(String handlerName) {
        callHandler(handlerName, null);
    }

    public void callHandler(String handlerName, Object data) {
        if (TextUtils.isEmpty(handlerName)) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            // A null data leaves the key out, so the page's handler receives undefined data.
            if (data != null) {
                message.put("data", data);
            }
        } catch (JSONException e) {
            SPLog.w(TAG, e);
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        // A non-null startup queue means the current page may not have the bridge yet, so the
        // message waits for injectBridge.
        if (mStartupMessageQueue != null) {
            mStartupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // 作为 JS 字符串字面量传入，由页面侧再 JSON.parse
        String messageJSON = JSONObject.quote(message.toString());
        executeJavascript("WebViewJavascriptBridge._handleMessageFromObjC(" + messageJSON + ");");
    }

    private void executeJavascript(String script) {
        if (mWebView == null) {
            return;
        }
        // evaluateJavascript exists from API 19 on; older versions run the script by loading a
        // javascript: URL, which also gives no result back.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    /**
     * 处理页面发来的消息队列（JSON 数组）
     */
    private void flushMessageQueue(String messageQueueString) {
        if (TextUtils.isEmpty(messageQueueString)) {
            return;
        }
        JSONArray messages;
        try {
            // A malformed array drops the whole batch, not just the bad message.
            messages = new JSONArray(messageQueueString);
        } catch (JSONException e) {
            SPLog.w(TAG, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    private void handleMessage(JSONObject message) {
        WVJBResponseCallback responseCallback;
        // optString gives an empty string when the key is missing, so the isEmpty test covers both
        // absent and blank ids.
        final String callbackId = message.optString("callbackId");
        if (!TextUtils.isEmpty(callbackId)) {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JSONObject response = new JSONObject();
                    try {
                        // The page looks up its callback by this id and deletes it after the first
                        // reply, so calling this callback twice delivers only once. A reply queued
                        // after navigation reaches a new page that does not know the id, and that
                        // page ignores it.
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        SPLog.w(TAG, e);
                        return;
                    }
                    queueMessage(response);
                }
            };
        } else {
            // A no-op callback lets every handler reply unconditionally without checking for null.
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    // JS 未要求回调
                }
            };
        }

        WVJBHandler handler;
        String handlerName = message.optString("handlerName");
        if (!TextUtils.isEmpty(handlerName)) {
            handler = mMessageHandlers.get(handlerName);
        } else {
            handler = mMessageHandler;
        }
        if (handler == null) {
            // The page's callback, if it asked for one, is never answered in this case.
            SPLog.w(TAG, "WVJB: no handler for message from JS: " + message);
            return;
        }
        try {
            // data is whatever org.json parsed: a JSONObject, JSONArray, String, Number, Boolean,
            // JSONObject.NULL, or null when absent. A thrown exception is logged, and unless the
            // handler already replied, the page gets no answer.
            handler.request(message.opt("data"), responseCallback);
        } catch (Exception e) {
            SPLog.w(TAG, e);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL with the bridge scheme is consumed by returning true, even when its host is
        // not the queue marker, so the WebView never tries to load it.
        if (url != null && url.startsWith(CUSTOM_PROTOCOL_SCHEME + "://")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (QUEUE_HAS_MESSAGE.equals(host)) {
                // getPath returns the decoded path, undoing the page's encodeURIComponent. For
                // example, a queue [{"data":1}] arrives as /[{"data":1}], and the leading slash is
                // stripped before parsing.
                String path = uri.getPath();
                if (path != null && path.startsWith("/")) {
                    path = path.substring(1);
                }
                flushMessageQueue(path);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 新页面尚无桥，之后的消息先排队
        if (mStartupMessageQueue == null) {
            mStartupMessageQueue = new ArrayList<JSONObject>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injection runs on every finished load. The script returns early if
        // window.WebViewJavascriptBridge already exists, so a second finish on the same page does
        // not reset it.
        injectBridge();
    }

    private void injectBridge() {
        // The bridge script is sent before the queued messages so that, in call order, it defines
        // _handleMessageFromObjC before they run.
        executeJavascript(BRIDGE_JS);
        if (mStartupMessageQueue != null) {
            List<JSONObject> queue = mStartupMessageQueue;
            // Cleared before dispatching so later messages go straight to the page rather than
            // into a list nothing will flush.
            mStartupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * Native 接口：处理 JS 发来的数据，经 callback 回复
     */
    public interface WVJBHandler {
        /**
         * Called once for each message from the page; reply through callback, either immediately
         * or later.
         */
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * 回复 JS 的回调
     */
    public interface WVJBResponseCallback {
        /**
         * data becomes responseData. A null removes that key, so the page's callback receives
         * undefined.
         */
        void callback(Object data);
    }
}
