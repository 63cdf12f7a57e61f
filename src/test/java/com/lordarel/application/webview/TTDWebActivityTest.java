/*
 * Drives TTDWebActivity opened with a "url" extra pointing at a shop page. It checks the bridge
 * messages the page can send (getUserInfo, gotoPage, login, callPhone, agreePrivacy) and back
 * presses that ask the page through canGoBack. It also checks the chrome client's permission and
 * file-chooser hooks, and the error view shown when the main frame fails to load. open() launches
 * a fresh activity on every call and refreshes the web and webView fields. Tests that open the
 * screen several times therefore always act on the newest one.
 */
package com.lordarel.application.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.contacts.ContactsActivity;
import com.lordarel.application.home.HomeActivity;
import com.lordarel.application.login.LoginActivity;
import com.lordarel.application.user.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

public class TTDWebActivityTest extends AppTest {

    /**
     * Serves as the loaded URL, the failing request's URL and, through its host, the origin the
     * camera test accepts.
     */
    private static final String PAGE = "https://shop.example/#/shop/index?from=APP";

    private TTDWebActivity web;
    private TTDWebView webView;

    private TTDWebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTDWebActivity.class);
        intent.putExtra("url", PAGE);
        web = launch(TTDWebActivity.class, intent);
        webView = web.findViewById(R.id.webview);
        // The URL from the extra must be the first thing the web view loads.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        return web;
    }

    @Test
    public void getUserInfoAnswersTheStoredUser() throws Exception {
        login();
        open();
        pageSends(webView, "getUserInfo", "");
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer goes back through WebViewJavascriptBridge._handleResponse under callback id
        // "js_cb_1", with the stored user JSON quoted as a string argument.
        assertEquals("WebViewJavascriptBridge._handleResponse(\"js_cb_1\"," + JSONObject.quote(USER) + ");", js);
    }

    @Test
    public void gotoPageOpensItsScreenAndClosesTheWebScreen() {
        Class<?>[] pages = {HomeActivity.class, ContactsActivity.class, LoginActivity.class};
        // Codes 1 to 3 open Home, Contacts and Login, and each one finishes the web screen. That
        // is why open() runs again on every pass.
        for (int page = 1; page <= 3; page++) {
            open();
            pageSends(webView, "gotoPage", "{\"page\":" + page + "}");
            assertTrue(web.isFinishing());
            assertEquals(pages[page - 1].getName(), nextStarted().getComponent().getClassName());
        }
        open();
        // A message without a "page" key leaves the screen open and starts nothing.
        pageSends(webView, "gotoPage", "{\"other\":1}");
        assertFalse(web.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void loginFromThePageStoresTheUser() {
        open();
        pageSends(webView, "login", "{\"account\":\"13800000001\",\"token\":\"t\",\"userMsg\":" + JSONObject.quote(USER) + "}");
        // Both the parsed user and the raw user JSON can be read back from UserManager right after
        // the message.
        assertEquals("acc_13800000001", UserManager.getInstance().getCurrentUser().getImAccid());
        assertEquals(USER, UserManager.getInstance().getOriginData());
    }

    @Test
    public void callPhoneAsksForThePermissionThenCalls() {
        open();
        pageSends(webView, "callPhone", "{\"phone\":\"13800000002\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:13800000002", nextStarted().getDataString());
        // Once the permission is held, a second callPhone places the call at once without another
        // permission request.
        pageSends(webView, "callPhone", "{\"phone\":\"13800000003\"}");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheCameraAndMicrophone() {
        open();
        StringBuilder granted = new StringBuilder();
        // Both origins ask for video capture, but only the one matching the app's own host is
        // granted. deny() is empty, so the builder records grants alone and must end up holding
        // just that origin.
        for (String origin : new String[]{"https://ads.other.example/", "https://shop.example/"}) {
            shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { granted.append(origin); }
                public void deny() { }
            });
        }
        assertEquals("https://shop.example/", granted.toString());
    }

    @Test
    public void agreePrivacyIsStored() {
        // isAgreePrivacy is static and outlives a single test in the same JVM, so it is reset
        // before the message is checked.
        LoginActivity.isAgreePrivacy = false;
        open();
        pageSends(webView, "agreePrivacy", "{\"isAgree\":true}");
        assertTrue(LoginActivity.isAgreePrivacy);
        assertTrue(SPManager.getBoolean(web, "isAgreePrivacy"));
    }

    @Test
    public void backAsksThePageWhetherToClose() {
        // A false status, a missing status and an unparseable reply all make the web view go back
        // without closing the screen. Only a true status closes it.
        String[] answers = {"{\"status\":false}", "{}", "garbage"};
        launch(HomeActivity.class);
        open();
        shadowOf(webView).setCanGoBack(true);
        for (int i = 0; i < answers.length; i++) {
            web.onBackPressed();
            // Every back press sends the page a message naming the canGoBack handler before any
            // decision is made.
            assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"handlerName\":\"canGoBack\""));
            pageAnswers(webView, answers[i]);
            // goBack runs once per answer, so after answer i the count is i + 1.
            assertEquals(i + 1, shadowOf(webView).getGoBackInvocations());
            assertFalse(web.isFinishing());
        }
        web.onBackPressed();
        pageAnswers(webView, "{\"status\":true}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void aMainFrameErrorShowsTheErrorViewThatReloads() {
        open();
        View errorView = web.findViewById(R.id.error_view);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGE); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // The web view is made INVISIBLE rather than GONE while the error view covers it.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals("请求失败，请检查网络状态！", toast());

        // Tapping the error view hides it and reloads the web view exactly once.
        errorView.performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
        // A new page start clears the error state: the error view is hidden and the web view shown
        // again.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
        // While the error view is showing, a back press shows the exit toast instead of waiting on
        // the page.
        web.onBackPressed();
        assertEquals("再按一次退出", toast());
    }

    @Test
    public void theImageChooserHandsThePickedFileToThePage() {
        open();
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, callback, params);
        // Choosing an image starts a system chooser for a result instead of handing the page a
        // file straight away.
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A RESULT_OK reply passes the picked URI to the page as a one-element array.
        assertEquals(picked, received[0][0]);

        chrome.onShowFileChooser(webView, callback, params);
        chooser = shadowOf(web).getNextStartedActivityForResult();
        // A cancelled pick calls the callback with null. The same callback can then serve the next
        // chooser.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}
