/*
 * A bridge web view client that reports page start, page finish and load errors to one listener.
 * Each callback runs the base bridge behaviour first and then notifies the listener if one is set.
 */
package com.lordarel.application.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class TTDWebViewClient extends BridgeWebViewClient {
    private TTDWebViewListener listener;

    public TTDWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);

        if(listener!=null){
            listener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        if(listener!=null){
            listener.onPageFinished(url);
        }
    }

    // From Android M on, errors are reported through the WebResourceRequest overload instead.
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // This keeps an error from being reported twice on devices where both overloads fire.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(listener!=null){
                listener.onError();
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResReq, WebResourceError webResError) {
        super.onReceivedError(webView, webResReq, webResError);

        // Subresources such as images and scripts are not the main frame, so only a failed page
        // load reaches the listener and shows the error screen.
        if (webResReq.isForMainFrame()) {
            if(listener!=null){
                listener.onError();
            }
        }
    }


    public TTDWebViewListener getListener() {
        return listener;
    }

    public void setListener(TTDWebViewListener listener) {
        this.listener = listener;
    }
}
