/*
 * Login screen built on the shared web activity. It reads the stored privacy consent, lets the
 * login page ask for the privacy text through a bridge handler, and loads the login page. When the
 * page reports a login, it hands the user to the base class first and then replaces itself with
 * HomeActivity.
 */
package com.lordarel.application.login;

import android.content.Context;
import android.content.Intent;

import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.home.HomeActivity;
import com.lordarel.application.util.UrlConst;
import com.lordarel.application.webview.TTDWebActivity;
import com.lordarel.application.webview.TTDWebView;
import com.lordarel.application.webview.handler.HandlerName;
import com.lordarel.application.webview.handler.RequestPrivacyHandler;

/**
 * The login web page. A login from the page stores the user as every web screen does, then
 * returns to HomeActivity.
 */
public class LoginActivity extends TTDWebActivity implements RequestPrivacyHandler.RequestPrivacyListener {

    /**
     * Request code passed when the privacy page is opened from this screen.
     */
    private static final int REQUEST_PRIVACY = 1;

    /**
     * Static, so other classes can read it without an instance. It holds the stored flag from the
     * last initView, and false before any.
     */
    public static boolean isAgreePrivacy = false;

    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Opens login on a fresh task, so no screen of the logged-out user stays behind it.
     */
    public static void startLoginActivityClearAll(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // SPManager returns false for a key never written, so a first run reads as not agreed.
        isAgreePrivacy = SPManager.getBoolean(this, "isAgreePrivacy");
        TTDWebView webView = findViewById(R.id.webview);
        // Registered before loadUrl so the handler already exists when the page's script first
        // calls it.
        webView.registerHandler(HandlerName.REQUEST_PRIVACY.getName(), new RequestPrivacyHandler(this));
        webView.loadUrl(UrlConst.WEB_URL + "/login");
    }

    @Override
    public void onLogin(String account, String token, String userInfo) {
        super.onLogin(account, token, userInfo);
        Intent intent = new Intent(this, HomeActivity.class);
        // Marks this start of HomeActivity as coming from login.
        intent.putExtra("source", "Login");
        startActivity(intent);
        // Finishing removes the login page from the back stack, so Back from home does not return
        // to it.
        finish();
    }

    @Override
    public void onRequestPrivacy() {
        TTDWebActivity.startTTDWebActivity(this, "https://vendor.example/#/agreeText", REQUEST_PRIVACY);
    }
}
