/*
 * Base for the Robolectric tests. Before each test it starts a BackendServer with the seed data on
 * a port chosen by the system and points OkHttpUtils at it through the system property. After each
 * test it destroys every screen it launched, clears the user and the property, and stops the
 * server. Helpers log a user in, drive the main looper, read toasts and started intents, query the
 * server directly, and play the web page's side of the JavaScript bridge.
 */
package com.lordarel.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.JsonUtil;
import com.lordarel.application.util.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Test helper: the backend stand-in on a free loopback port with the app pointed at it, launched
 * screens that are destroyed after each test, and the page's side of the JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The user login() installs. Tests depend on its id, phone and imAccid matching the seeded
     * data on the server.
     */
    public static final String USER = "{\"id\":1,\"phone\":\"13800000001\",\"imAccid\":\"acc_13800000001\",\"accessToken\":\"token-1\"}";

    private BackendServer server;
    protected String backendUrl;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // A fresh server per test, so deletions and additions made by one test never reach the
        // next.
        server = new BackendServer(BackendServer.SEED);
        // Port 0 lets the system pick a free port. start returns the base URL that requests and
        // the property use.
        backendUrl = server.start(0);
        // Set before any screen is launched, so the first request a screen makes already goes to
        // this server.
        System.setProperty(OkHttpUtils.BACKEND_PROPERTY, backendUrl);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Each controller has its own try, so a screen that is already finished or destroyed
            // does not stop cleanup of the rest.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // UserManager is a process-wide singleton; without this, the next test would start logged
        // in.
        UserManager.getInstance().clear();
        System.clearProperty(OkHttpUtils.BACKEND_PROPERTY);
        server.stop();
    }

    /**
     * Lets a test see how screens handle requests that cannot connect.
     */
    protected void stopBackend() {
        server.stop();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so a screen whose setup throws is still torn down afterwards.
        controllers.add(controller);
        // Robolectric's setup drives create, start, postCreate, resume and visible, and idle then
        // runs work posted during those steps.
        controller.setup();
        idle();
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * The tab fragment on screen: the one added and not hidden.
     */
    protected static Fragment shown(FragmentActivity activity) {
        // Returns the first fragment that is not hidden, in the manager's order, or null when
        // there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    protected static void login() {
        // Stores the same parsed user and raw JSON that a real login keeps, without going through
        // the login page.
        UserManager.getInstance().setCurrentUser(JsonUtil.parseJson(USER, UserInfo.class));
        UserManager.getInstance().setOriginData(USER);
    }

    protected static void idle() {
        // Advances the main looper's clock by 20 ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Runs the main looper until the condition holds or about three seconds have passed.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep and 20 ms of looper time: at least three seconds of
        // real time. It returns quietly if the condition never holds, so callers assert
        // afterwards.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static String toast() {
        // Text of the most recent toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        // Each call removes the intent it returns from Robolectric's queue, so repeated calls walk
        // through the started activities and end with null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A request to the backend stand-in itself, as another client would make it.
     */
    protected String backend(String path, String jsonBody) throws Exception {
        // A plain client, not OkHttpUtils, so the path is simply appended to the server's own base
        // URL.
        Request.Builder request = new Request.Builder().url(backendUrl + path);
        // A body turns the request into a POST; without one it is a GET.
        if (jsonBody != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), jsonBody));
        }
        // Runs synchronously on the test thread and returns the raw reply text.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    private static BridgeWebView.NativeSide nativeSide(BridgeWebView webView) {
        // BridgeWebView registers its native side as a JavaScript interface under NATIVE_NAME, and
        // the shadow hands that object back.
        return (BridgeWebView.NativeSide) shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
    }

    /**
     * The page calls the app's handler of that name, as the page's bridge script does.
     */
    protected static void pageSends(BridgeWebView webView, String handlerName, String data) {
        // The page's callback id is given so the app can answer the page, as the bridge script
        // would.
        nativeSide(webView).send(handlerName, data, "js_cb_1");
        idle();
    }

    /**
     * The page answers the app's last call to a page handler.
     */
    protected static void pageAnswers(BridgeWebView webView, String answer) {
        // The app's call to a page handler is evaluated as JavaScript that carries
        // "callbackId":"native_cb_N", and the pattern takes the first one in the last evaluated
        // script.
        Matcher matcher = Pattern.compile("\"callbackId\":\"(native_cb_\\d+)\"")
                .matcher(shadowOf(webView).getLastEvaluatedJavascript());
        // With no match, group throws IllegalStateException, so the test fails right here.
        matcher.find();
        nativeSide(webView).response(matcher.group(1), answer);
        idle();
    }
}
