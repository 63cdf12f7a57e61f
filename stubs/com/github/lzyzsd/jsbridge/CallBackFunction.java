/*
 * Stand-in for the JsBridge library, which no registry here serves: the answer of one call.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
