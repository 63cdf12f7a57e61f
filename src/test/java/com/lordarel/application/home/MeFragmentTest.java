/*
 * Exercises the Me tab of HomeActivity, whose page lives in a TTDWebView. The tests cover the
 * person-centre URL it loads, showing the bottom tab bar only on that page, logout, back presses
 * answered by the page, keeping the page across pause and resume, and phone calls the page asks
 * for. openMeTab builds the activity through a controller kept in a field so a test can drive its
 * lifecycle later. It then switches to the Me tab and caches the web view for the bridge helpers.
 */
package com.lordarel.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.login.LoginActivity;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.webview.TTDWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MeFragmentTest extends AppTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private TTDWebView webView;

    private void openMeTab() {
        controller = controller(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home = controller.get();
        home.findViewById(R.id.rb_me).performClick();
        idle();
        // idle() runs before this lookup, so the tab switch has been processed before the web view
        // is searched for.
        webView = home.findViewById(R.id.webview);
    }

    @Test
    public void theMeTabIsThePersonCentrePageWithTheBottomBarOnlyThere() {
        openMeTab();
        String personCenter = "https://vendor.example/#/personCenter?from=APP";
        assertEquals(personCenter, shadowOf(webView).getLastLoadedUrl());
        View tabs = home.findViewById(R.id.rg_tab);
        // The tab bar's visibility follows the URL passed to onPageFinished. Any other page hides
        // it, and finishing the person-centre page shows it again.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://vendor.example/#/orders");
        assertEquals(View.GONE, tabs.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, personCenter);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void logoutClearsTheUserAndOpensLoginOnAFreshTask() {
        login();
        openMeTab();
        // The privacy flag is set to true first, so the assertion below proves that logout clears
        // it.
        SPManager.putBoolean(home, "isShowPrivacyDialog", true);
        pageSends(webView, "logout", "");
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(SPManager.getBoolean(home, "isShowPrivacyDialog"));
        assertTrue(home.isFinishing());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags are required: the login screen starts in a new task and the old task is
        // cleared, so back cannot return to the logged-out home screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The page gets a JavaScript answer containing {"logout":true}. Its quotes are
        // backslash-escaped because the JSON sits inside a JavaScript string.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\\\"logout\\\":true}"));
    }

    @Test
    public void backOnTheMeTabAsksThePage() {
        openMeTab();
        // With canGoBack true, a back press is first put to the page. A "status" of false makes
        // the web view go back once. A "status" of true falls through to the activity's exit
        // toast.
        shadowOf(webView).setCanGoBack(true);
        home.onBackPressed();
        pageAnswers(webView, "{\"status\":false}");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        home.onBackPressed();
        pageAnswers(webView, "{\"status\":true}");
        assertEquals("再按一次退出", toast());
    }

    @Test
    public void comingBackToTheTabKeepsThePage() {
        openMeTab();
        webView.loadUrl("https://vendor.example/#/orders");
        // After pause and resume, the last loaded URL must still be the page the user opened, not
        // the person-centre URL loaded again.
        controller.pause().resume();
        idle();
        assertEquals("https://vendor.example/#/orders", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void callPhoneIsPlacedOnceThePermissionIsGranted() {
        openMeTab();
        // The call is not placed directly: CALL_PHONE is requested first. Only after the granted
        // result does an ACTION_CALL intent start, using a tel: URI built from the page's phone
        // number.
        pageSends(webView, "callPhone", "{\"phone\":\"13800000002\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }
}
