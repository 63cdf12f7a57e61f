/*
 * A bridged WebView that applies fixed settings and relays its client's page events to one
 * listener. Each constructor runs initWebView, which enables JavaScript and DOM storage, turns
 * caching off, pins text zoom and installs a TTDWebViewClient that reports back to this view.
 * Those events then go to the listener set through setListener, and they are dropped while no
 * listener is set.
 */
package com.lordarel.application.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class TTDWebView extends BridgeWebView
        implements TTDWebViewListener {

    private TTDWebViewListener listener;

    public TTDWebView(Context context) {
        super(context);
        initWebView();
    }

    public TTDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public TTDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView(){
        WebSettings settings = this.getSettings();
        // The bridge handlers only work with JavaScript enabled.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Keeps page text at 100 percent rather than following the system font scale.
        settings.setTextZoom(100);
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Every load goes to the network instead of reading from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");

        // This view is both the bridge target given to the client and the client's listener, so
        // client events reach the onPage... and onError methods below.
        TTDWebViewClient webViewClient = new TTDWebViewClient(this);
        webViewClient.setListener(this);

        this.setWebViewClient(webViewClient);
        this.requestFocus();

        this.setEnabled(true);
    }

    public TTDWebViewListener getListener() {
        return listener;
    }

    public void setListener(TTDWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(String url) {
        if(listener!=null){
            listener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(String url) {
        if(listener!=null){
            listener.onPageFinished(url);
        }
    }

    @Override
    public void onError() {
        if(listener!=null){
            listener.onError();
        }
    }
}
