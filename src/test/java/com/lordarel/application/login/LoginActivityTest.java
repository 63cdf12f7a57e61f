/*
 * Tests LoginActivity's web login page. A login message from the page sets the current user and
 * marks the existing HomeFragment as logged in. It then finishes the login screen and sends
 * HomeActivity an intent whose "source" extra is "Login", on which the Me tab's web view reloads
 * once. The second test checks that a stored privacy agreement is read into the static
 * LoginActivity.isAgreePrivacy at launch, and that the page can open the agreement text for a
 * result.
 */
package com.lordarel.application.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.home.HomeActivity;
import com.lordarel.application.home.HomeFragment;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.UrlConst;
import com.lordarel.application.webview.TTDWebActivity;
import com.lordarel.application.webview.TTDWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class LoginActivityTest extends AppTest {

    @Test
    public void aLoginFromThePageReturnsHomeWhoseMeTabReloads() {
        // The home screen and its Me tab are set up first, so a Me web view exists whose reload
        // count can be compared later.
        ActivityController<HomeActivity> home = controller(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.get().findViewById(R.id.rb_me).performClick();
        idle();
        TTDWebView meWebView = home.get().findViewById(R.id.webview);

        LoginActivity login = launch(LoginActivity.class);
        TTDWebView webView = login.findViewById(R.id.webview);
        assertEquals(UrlConst.WEB_URL + "/login", shadowOf(webView).getLastLoadedUrl());
        // userMsg carries the whole USER JSON as a quoted string inside the outer message. The
        // user id of 1 asserted next is expected to come from it.
        pageSends(webView, "login", "{\"account\":\"13800000001\",\"token\":\"t\",\"userMsg\":" + JSONObject.quote(USER) + "}");
        assertEquals(1L, UserManager.getInstance().getCurrentUser().getId());
        assertTrue(((HomeFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName())).isLogin());
        assertTrue(login.isFinishing());
        Intent back = nextStarted();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Login", back.getStringExtra("source"));

        // The reload count is taken before the intent is delivered, so the check is relative.
        // pause, newIntent and resume hand the intent to the running activity the way the system
        // does for an existing instance.
        int reloads = shadowOf(meWebView).getReloadInvocations();
        home.pause().newIntent(back).resume();
        idle();
        assertEquals(reloads + 1, shadowOf(meWebView).getReloadInvocations());
    }

    @Test
    public void theLoginPageOpensThePrivacyPageAndReadsTheStoredAgreement() {
        // The agreement is stored before the launch, so the static flag can only be true if the
        // activity reads the preference while starting.
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "isAgreePrivacy", true);
        LoginActivity login = launch(LoginActivity.class);
        assertTrue(LoginActivity.isAgreePrivacy);
        pageSends(login.findViewById(R.id.webview), "requestPrivacy", "");
        // The agreement page is started for a result, so it shows up among the activity's
        // for-result starts.
        ShadowActivity.IntentForResult privacy = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(TTDWebActivity.class.getName(), privacy.intent.getComponent().getClassName());
        assertEquals("https://vendor.example/#/agreeText", privacy.intent.getStringExtra("url"));
    }
}
