package com.lordarel.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.login.LoginActivity;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.webview.TTDWebView;

import org.junit.Test;

public class MeFragmentTest extends AppTest {

    private HomeActivity home;
    private TTDWebView webView;

    private void openMeTab() {
        home = launch(HomeActivity.class);
        home.findViewById(R.id.rb_me).performClick();
        idle();
        webView = home.findViewById(R.id.webview);
    }

    @Test
    public void theMeTabIsThePersonCentrePageWithTheBottomBarOnlyThere() {
        openMeTab();
        String personCenter = "https://vendor.example/#/personCenter?from=APP";
        assertEquals(personCenter, shadowOf(webView).getLastLoadedUrl());
        View tabs = home.findViewById(R.id.rg_tab);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://vendor.example/#/orders");
        assertEquals(View.GONE, tabs.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, personCenter);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void logoutClearsTheUserAndOpensLoginOnAFreshTask() {
        login();
        openMeTab();
        SPManager.putBoolean(home, "isShowPrivacyDialog", true);
        pageSends(webView, "logout", "");
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(SPManager.getBoolean(home, "isShowPrivacyDialog"));
        assertTrue(home.isFinishing());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\\\"logout\\\":true}"));
    }

    @Test
    public void backOnTheMeTabAsksThePage() {
        openMeTab();
        shadowOf(webView).setCanGoBack(true);
        home.onBackPressed();
        pageAnswers(webView, "{\"status\":false}");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        home.onBackPressed();
        pageAnswers(webView, "{\"status\":true}");
        assertEquals("再按一次退出", toast());
    }
}
