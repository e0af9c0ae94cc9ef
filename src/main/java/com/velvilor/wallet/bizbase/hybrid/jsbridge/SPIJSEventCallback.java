/*
 * Receives a named event and an optional string payload, which SPJSBridge methods raise.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge;

public interface SPIJSEventCallback {
    public void event(String ev, String evData);
}
