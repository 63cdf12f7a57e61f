package com.lordarel.application.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lordarel.application.TTDLog;
import com.lordarel.application.util.UrlConst;

import java.util.Arrays;
import java.util.List;

public class TTDWebChromeClient extends WebChromeClient {
    private static final String TAG = TTDWebChromeClient.class.getSimpleName();

    public interface  TTDWebChromeClientListener{
        void onReceiveTitle(String title);
        void onShowSelectDialog();
        void onStartActivityForResult(Intent intent,int requestCode);
    }

    /**
     * Chooser results arrive under this code; onActivityResult handles CAMERA_REQUEST_CODE the
     * same way.
     */
    private static final int CHOOSE_REQUEST_CODE = 0X9001;
    private static final int CAMERA_REQUEST_CODE = 0X9002;

    /**
     * Hosts of the app's own pages; only these may use the camera or microphone.
     */
    private static final List<String> TRUSTED_HOSTS = Arrays.asList("vendor.example", "shop.example",
            Uri.parse(UrlConst.WEB_URL).getHost());

    /**
     * The page's pending file callback. Null means no request is open.
     */
    private ValueCallback<Uri[]> uploadFiles = null;

    private TTDWebChromeClientListener listener;

    public TTDWebChromeClient(TTDWebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (request != null) {
            Uri origin = request.getOrigin();
            if ("https".equals(origin.getScheme()) && TRUSTED_HOSTS.contains(origin.getHost())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the accept types are checked so the picker flow can answer it later; it is
        // cleared below if no picker opens.
        uploadFiles = filePathCallback;
        boolean isShown = false;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        for (String types : acceptTypes) {
            TTDLog.e(TAG, "acceptTypes :" + types);
            if (types.equals("image/*")) {
                if(listener!=null){
                    listener.onShowSelectDialog();
                    isShown = true;
                }
            }
        }
        // No chooser opens here, so false hands the input back to the web view, which answers it.
        if (!isShown) {
            uploadFiles = null;
        }
        return isShown;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty or null titles are not forwarded.
        if (!TextUtils.isEmpty(title)) {
            if(listener!=null){
                listener.onReceiveTitle(title);
            }
        }
    }

    public void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Limits the chooser to images, the only accept type that opens it.
        i.setType("image/*");
        listener.onStartActivityForResult(Intent.createChooser(i, "Choose"),CHOOSE_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive with no pending page callback are ignored.
        if (uploadFiles == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST_CODE:
                case CAMERA_REQUEST_CODE:
                    if (data == null) {
                        // A null array tells the page that nothing was picked.
                        uploadFiles.onReceiveValue(null);
                    } else {
                        Uri result = data.getData();
                        if (result != null) {
                            uploadFiles.onReceiveValue(new Uri[]{result});
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling answers the page with null and clears the callback, so a later input can
            // start a new request.
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }
}
