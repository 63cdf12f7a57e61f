/*
 * Hosts a bridged web page as the profile tab. The page address comes from the fragment arguments,
 * and page scripts reach native code through four registered handlers: page routing, user info,
 * logout and phone calls. Page load callbacks switch between the web view and a tap-to-retry error
 * view, and they tell HomeActivity whether to show its tab bar. Back navigation asks the page
 * first through the can-go-back bridge call. onLogin flags a reload for the next resume, and file
 * chooser results return to the chrome client through onActivityResult.
 */
package com.lordarel.application.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.TTDLog;
import com.lordarel.application.login.LoginActivity;
import com.lordarel.application.mvp.BaseFragment;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.RouteUtil;
import com.lordarel.application.webview.TTDWebChromeClient;
import com.lordarel.application.webview.TTDWebView;
import com.lordarel.application.webview.TTDWebViewListener;
import com.lordarel.application.webview.handler.CallPhoneHandler;
import com.lordarel.application.webview.handler.GetUserInfoHandler;
import com.lordarel.application.webview.handler.GotoPageHandler;
import com.lordarel.application.webview.handler.HandlerName;
import com.lordarel.application.webview.handler.LogoutHandler;

public class MeFragment extends BaseFragment implements TTDWebChromeClient.TTDWebChromeClientListener,
        LogoutHandler.LogoutListener, TTDWebViewListener, View.OnClickListener, GotoPageHandler.GotoPageListener,
        GetUserInfoHandler.GetUserInfoListener, CallPhoneHandler.CallPhoneListener {

    private static final String TAG = "MeFragment";

    private TTDWebView webView;
    private TTDWebChromeClient webChromeClient;
    private TextView errorView;

    /**
     * Request code checked in onRequestPermissionsResult. pendingPhone carries the number across
     * the permission dialog, since the result callback does not receive it.
     */
    private final static int REQUEST_CALL_PHONE = 3;
    private String pendingPhone;

    /**
     * Set by onLogin and consumed by the next onResume, which reloads the page once and clears the
     * flag.
     */
    private boolean isNeedRefresh = false;

    /**
     * The address travels in the arguments Bundle under "url", so it survives the system
     * recreating the fragment.
     */
    public static MeFragment newInstance(String url) {
        MeFragment fragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The argument URL is loaded on the first resume only, so coming back from the file
        // chooser, a call or another screen keeps the page. A pending login refresh reloads it.
        if (webView.getUrl() == null) {
            initData();
        }
        if (isNeedRefresh) {
            isNeedRefresh = false;
            webView.reload();
        }
    }

    private void initData() {
        Bundle arguments = getArguments();
        // A fragment built without newInstance has no arguments and loads nothing.
        if (arguments != null) {
            String url = arguments.getString("url");
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View root) {

        errorView = root.findViewById(R.id.error_view);
        errorView.setOnClickListener(this);

        webView = root.findViewById(R.id.webview);
        // The chrome client gets this fragment as its listener, so file chooser requests come back
        // through onShowSelectDialog and onStartActivityForResult.
        webChromeClient = new TTDWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);
        // Each handler is registered under the HandlerName that page scripts call, and it reports
        // back through the listener interface this fragment implements.
        webView.registerHandler(HandlerName.GOTO_PAGE.getName(), new GotoPageHandler(this));
        webView.registerHandler(HandlerName.GET_USER_INFO.getName(), new GetUserInfoHandler(this));
        webView.registerHandler(HandlerName.LOGOUT.getName(), new LogoutHandler(this));
        webView.registerHandler(HandlerName.CALL_PHONE.getName(), new CallPhoneHandler(this));
        webView.setListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {

    }

    @Override
    public void onReceiveTitle(String title) {

    }

    @Override
    public void onShowSelectDialog() {

        if (webChromeClient != null) {
            webChromeClient.openFileChooseProcess();
        }
    }

    @Override
    public void onStartActivityForResult(Intent intent, int requestCode) {
        // Started from the fragment so the result arrives in this fragment's onActivityResult,
        // which forwards it to the chrome client.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded, whatever its request code.
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLogout() {
        TTDLog.e(TAG, "onLogout");
        // Sign-out order: end the messaging session, clear the in-memory user and saved
        // preferences, then start the login screen and finish this activity.
        NIMClient.getService(AuthService.class).logout();
        UserManager.getInstance().clear();
        SPManager.clear(getContext());

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LoginActivity.startLoginActivityClearAll(activity);
            activity.finish();
        }
    }

    @Override
    public void onGetUserInfo() {

    }

    @Override
    public void onPageStarted(String url) {

        // Each new load hides the error view, so a retry that succeeds shows the page again.
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String url) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            // The tab bar stays visible only on pages whose address contains "/personCenter". Any
            // other page loaded in this web view hides it.
            if (url.contains("/personCenter")) {
                ((HomeActivity) activity).showHomeTab();
            } else {
                ((HomeActivity) activity).hideHomeTab();
            }
        }
    }

    @Override
    public void onError() {
        showToast("请求失败，请检查网络状态！");
        // INVISIBLE rather than GONE keeps the web view in layout while the error view is shown.
        webView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.error_view) {
            errorView.setVisibility(View.GONE);
            // onPageStarted then shows the web view again, or onError brings the error view back.
            webView.reload();
        }
    }

    @Override
    public void onGotoPage(int pageType) {
        RouteUtil.gotoActivity(getActivity(), pageType);
    }

    /**
     * Invoked when back navigation should leave the web page entirely. The caller decides what
     * that means.
     */
    interface GoBackInterface {
        void onGoBack();
    }

    /**
     * Meant for a back press. gbi may run later, when the bridge reply arrives, not before this
     * method returns, and it may be null.
     */
    public void goBackOrFinish(GoBackInterface gbi) {
        // A page that failed to load has no bridge to answer, so control goes to gbi at once.
        if (errorView.getVisibility() == View.VISIBLE) {
            if (gbi != null) {
                gbi.onGoBack();
            }
            return;
        }

        // The page decides. Only a reply with "status": true hands control to gbi. A missing
        // status, false, or an unparseable reply makes the web view go back instead, unless it
        // has no page to go back to, which also hands control to gbi.
        webView.callHandler(HandlerName.CAN_GO_BACK.getName(), "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                TTDLog.e(TAG, "goBackOrFinish data: " + data);
                // Checked when the reply arrives, so it reflects the history at that moment.
                if (!webView.canGoBack()) {
                    if (gbi != null) {
                        gbi.onGoBack();
                    }
                    return;
                }
                try {
                    JsonParser parser = new JsonParser();
                    // A reply that is not a JSON object throws here and is handled by the catch.
                    JsonObject jo = parser.parse(data).getAsJsonObject();
                    if (!jo.has("status")) {
                        webView.goBack();
                        return;
                    }
                    boolean status = jo.get("status").getAsBoolean();

                    if (!status) {

                        webView.goBack();
                    } else {
                        if (gbi != null) {

                            gbi.onGoBack();
                        }
                    }
                } catch (Exception e) {
                    TTDLog.e(TAG, "goBackOrFinish error : " + e.getMessage());
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void onCallPhone(String phone) {
        // Without an attached activity neither a permission check nor a call is possible, so a
        // toast reports failure.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            showToast("呼叫失败");
            return;
        }
        //判断是否有打电话权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Requested through the fragment, so the result comes back to this fragment.
                pendingPhone = phone;
                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
            } else {
                callPhone(phone);
            }
        } else {
            // Below Android 6.0 this permission is granted at install, so the call goes straight
            // through.
            callPhone(phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled dialog with empty grantResults, does nothing. pendingPhone
        // stays set until the next request overwrites it.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(pendingPhone);
        }
    }

    public void callPhone(String phone) {

        // ACTION_CALL dials at once, without the dialer's confirmation, which is why CALL_PHONE
        // must be held. The number is appended to a tel: URI as given.
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);

        phoneIntent.setData(Uri.parse("tel:" + phone));
        startActivity(phoneIntent);
    }

    /**
     * Only flags the reload. The page reloads on the next onResume and so picks up the logged-in
     * session.
     */
    public void onLogin() {
        TTDLog.e(TAG, "onLogin");
        isNeedRefresh = true;
    }
}
