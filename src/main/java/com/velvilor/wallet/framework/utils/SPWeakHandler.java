package com.velvilor.wallet.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that passes messages to a callback without keeping a named callback (an
 * activity, a manager) alive: once such a callback is collected its messages are dropped. A
 * callback written inline (an anonymous class, lambda or method reference) has no other owner, so
 * it is kept strongly.
 */
public class SPWeakHandler extends Handler {

    private final WeakReference<Handler.Callback> mWeakCallback;
    private final Handler.Callback mInlineCallback;

    public SPWeakHandler() {
        this(null);
    }

    public SPWeakHandler(Handler.Callback callback) {
        // Every message runs on the main thread, whichever thread builds the handler.
        super(Looper.getMainLooper());
        // An inline callback has no other reference, so if it were held weakly it could be
        // collected before its message arrives.
        boolean inline = callback != null
                && (callback.getClass().isAnonymousClass() || callback.getClass().isSynthetic());
        mInlineCallback = inline ? callback : null;
        // With no callback this holds null, and handleMessage then drops every message.
        mWeakCallback = new WeakReference<Handler.Callback>(inline ? null : callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mInlineCallback != null ? mInlineCallback : mWeakCallback.get();
        // The named callback has been collected, so the message is dropped without being
        // delivered.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
