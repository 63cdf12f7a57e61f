/*
 * Receives page start, page finish and load error events from the web view layer.
 */
package com.lordarel.application.webview;

public interface TTDWebViewListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onError();
}
