/*
 * Stand-in for the JsBridge library, which no registry here serves: a handler that the page calls
 * by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
