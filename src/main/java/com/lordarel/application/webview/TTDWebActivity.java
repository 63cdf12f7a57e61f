/*
 * Hosts a bridged web page in a full-screen activity and turns the page's JavaScript calls into
 * native actions. The page URL arrives as the "url" extra from either start method. initView wires
 * up the web view, a chrome client for file picking, and one handler per HandlerName, and each
 * handler calls back into this activity through its listener interface. Page load events relayed
 * by TTDWebView switch between the web view and a tappable error view that reloads the page. Back
 * presses first ask the page through CAN_GO_BACK, and phone calls may wait on the CALL_PHONE
 * permission while the number is held in pendingPhoneNum.
 */
package com.lordarel.application.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.TTDLog;
import com.lordarel.application.call.CallVideoInfo;
import com.lordarel.application.login.LoginActivity;
import com.lordarel.application.mvp.BaseActivity;
import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.JsonUtil;
import com.lordarel.application.util.RouteUtil;
import com.lordarel.application.webview.handler.AgreePrivacyHandler;
import com.lordarel.application.webview.handler.CallPhoneHandler;
import com.lordarel.application.webview.handler.CallUserHandler;
import com.lordarel.application.webview.handler.GetUserInfoHandler;
import com.lordarel.application.webview.handler.GotoPageHandler;
import com.lordarel.application.webview.handler.HandlerName;
import com.lordarel.application.webview.handler.LoginHandler;

public class TTDWebActivity extends BaseActivity implements View.OnClickListener,
        TTDWebChromeClient.TTDWebChromeClientListener,
        TTDWebViewListener,
        GotoPageHandler.GotoPageListener,
        AgreePrivacyHandler.AgreePrivacyListener,
        CallPhoneHandler.CallPhoneListener,GetUserInfoHandler.GetUserInfoListener,
        LoginHandler.LoginListener, CallUserHandler.CallUserListener{
    private static final String TAG = TTDWebActivity.class.getSimpleName();

    /**
     * Request code for the CALL_PHONE permission prompt; onRequestPermissionsResult matches on it
     * to resume the held call.
     */
    private static final int REQUEST_CALL_PHONE = 3;
    private TTDWebView webView;
    private TTDWebChromeClient webChromeClient;
    private TextView errorView;
    /**
     * Holds the number while the permission dialog is open and is read only when a grant comes
     * back. A later request overwrites it, so only the newest number is dialled.
     */
    private String pendingPhoneNum;

    /**
     * Starts the page without waiting for a result. The URL travels in the extras bundle under the
     * "url" key that onCreate reads.
     */
    public static void startTTDWebActivity(Context context,String url){
        Intent intent = new Intent(context,TTDWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the other starter, except the caller receives onActivityResult with requestCode when
     * this screen closes.
     */
    public static void startTTDWebActivity(Activity activity,String url,int requestCode){
        Intent intent = new Intent(activity, TTDWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent or no extras nothing is loaded and the web view stays blank. An extras
        // bundle without "url" passes null to loadUrl.
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                String url = bundle.getString("url");
                // webView is assigned in initWebView, so that must have run before this line.
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected int getLayout(){
        return R.layout.activity_ttd_web;
    }


    @Override
    protected void initView(){
        initWebView();
        // The error view doubles as a retry button: onClick hides it and reloads the page.
        errorView = findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
    }

    private void initWebView(){
        webView = findViewById(R.id.webview);
        webChromeClient = new TTDWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);
        // Each name is the identifier the page uses from JavaScript, and each handler is built
        // with this activity as its listener, so a page call ends in the matching on... method
        // below.
        webView.registerHandler(HandlerName.GET_USER_INFO.getName(), new GetUserInfoHandler(this));
        webView.registerHandler(HandlerName.GOTO_PAGE.getName(), new GotoPageHandler(this));
        webView.registerHandler(HandlerName.AGREE_PRIVACY.getName(), new AgreePrivacyHandler(this));
        webView.registerHandler(HandlerName.CALL_PHONE.getName(), new CallPhoneHandler(this));
        webView.registerHandler(HandlerName.LOGIN.getName(), new LoginHandler(this));
        webView.registerHandler(HandlerName.CALL_USER.getName(), new CallUserHandler(this));
        // Receives the page start, finish and main-frame error events that TTDWebView relays from
        // its TTDWebViewClient.
        webView.setListener(this);
    }

    @Override
    public void onPageStarted(String url) {
        // A new load clears any earlier error state, so a reload that succeeds brings the page
        // back.
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onError() {
        Toast.makeText(this,"请求失败，请检查网络状态！",Toast.LENGTH_SHORT).show();
        // While the error view is visible, onBackPressed closes the screen directly instead of
        // asking the page.
        webView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.error_view:
                errorView.setVisibility(View.GONE);
                webView.reload();
                break;
        }
    }

    @Override
    public void onReceiveTitle(String title) {

    }

    @Override
    public void onShowSelectDialog(){
        // The chrome client calls this when a file input accepts images. The chooser intent it
        // builds comes back through onStartActivityForResult.
        if(webChromeClient!=null){
            webChromeClient.openFileChooseProcess();
        }
    }

    @Override
    public void onStartActivityForResult(Intent intent,int requestCode){
        // The chrome client has no activity of its own, so it starts the picker here. The result
        // is routed back to it in onActivityResult.
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client holds the page's pending file callback and answers it from this
        // result.
        if(webChromeClient!=null){
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGetUserInfo() {

    }

    @Override
    public void onGotoPage(int page) {
        // The activity finishes before routing, so the new screen replaces this one instead of
        // stacking over it.
        finish();
        RouteUtil.gotoActivity(this,page);
    }

    @Override
    public void onAgreePrivacy(boolean isAgreePrivacy){
        // Sets the in-memory flag on LoginActivity and also stores the choice in preferences under
        // "isAgreePrivacy".
        LoginActivity.isAgreePrivacy = isAgreePrivacy;
        SPManager.putBoolean(this,"isAgreePrivacy",isAgreePrivacy);
    }

    @Override
    public void onCallPhone(String phoneNum){
        // Before Android M, permissions are granted at install time, so the call goes straight
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplication(),
                    android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                pendingPhoneNum = phoneNum;
                ActivityCompat.requestPermissions(TTDWebActivity.this,
                        new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
            }else {
                callPhone(phoneNum);
            }
        }else {
            callPhone(phoneNum);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result drops the call without notice. pendingPhoneNum is kept until
        // the next request overwrites it.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(pendingPhoneNum);
        }
    }

    public void callPhone(String phoneNum) {
        // ACTION_CALL dials at once without the dialer's confirmation, which is why the CALL_PHONE
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // For example, "12345" becomes the URI tel:12345.
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void unInitPresenter(){

    }

    @Override
    protected void initPresenter(){

    }

    @Override
    public void onBackPressed(){
        // A page that failed to load has no bridge to answer, so back closes the screen.
        if(errorView.getVisibility() == View.VISIBLE){
            super.onBackPressed();
            return;
        }
        goBackOrFinish();
    }

    // Asks the page whether it allows closing; otherwise navigates back in the WebView, or closes
    // when the WebView has no page to go back to.
    private void goBackOrFinish(){
        // The page answers through the bridge, and this callback runs after that round trip. With
        // no history the screen closes. With history, a missing status or false goes back, true
        // closes, and data that does not parse also goes back. For example, {"status":true} with
        // history closes the screen.
        webView.callHandler(HandlerName.CAN_GO_BACK.getName(), "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                TTDLog.e(TAG,"goBackOrFinish data: " + data);
                if(!webView.canGoBack()){
                    // TTDWebActivity.super reaches the base back behaviour directly; calling
                    // onBackPressed here would start another bridge round trip.
                    TTDWebActivity.super.onBackPressed();
                    return;
                }
                try{
                    JsonObject dataObj = new JsonParser().parse(data).getAsJsonObject();
                    if(!dataObj.has("status")){
                        webView.goBack();
                        return;
                    }
                    boolean status = dataObj.get("status").getAsBoolean();
                    if(status){
                       TTDWebActivity.super.onBackPressed();
                    }else{
                        webView.goBack();
                    }
                }catch (Exception e){
                    TTDLog.e(TAG,"goBackOrFinish error : " + e.getMessage());
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void onLogin(String account,String token, String userInfo){
        // An empty userInfo leaves the current user unchanged. The account and token are not used
        // here.
        if(!TextUtils.isEmpty(userInfo)){
            UserInfo user = JsonUtil.parseJson(userInfo,UserInfo.class);
            UserManager.getInstance().setCurrentUser(user);
            // Keeps the raw JSON next to the parsed object.
            UserManager.getInstance().setOriginData(userInfo);
        }
    }

    @Override
    public void onCallUser(String callerAccId, String calledAccId, CallVideoInfo video){
        // The first argument 2 is passed as given. The video info is serialised with the shared
        // Gson into the call's extra string.
        CallKitUI.startSingleCall(this, CallParam.createSingleCallParam(2, callerAccId, calledAccId, JsonUtil.getGson().toJson(video)));
    }
}
