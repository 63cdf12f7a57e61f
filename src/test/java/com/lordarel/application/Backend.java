package com.lordarel.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.JsonUtil;
import com.lordarel.application.util.OkHttpUtils;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the backend stand-in on a free loopback port, the app pointed at it, and a wait
 * that runs the main looper while the app's requests come back.
 */
public class Backend {

    public static final String USER = "{\"id\":1,\"phone\":\"13800000001\",\"imAccid\":\"acc_13800000001\",\"accessToken\":\"token-1\"}";

    private static BackendServer server;

    public static void start() throws Exception {
        server = new BackendServer(BackendServer.SEED);
        System.setProperty(OkHttpUtils.BACKEND_PROPERTY, server.start(0));
    }

    public static void stop() {
        System.clearProperty(OkHttpUtils.BACKEND_PROPERTY);
        if (server != null) {
            server.stop();
        }
        UserManager.getInstance().clear();
    }

    public static void login() {
        UserManager.getInstance().setCurrentUser(JsonUtil.parseJson(USER, UserInfo.class));
        UserManager.getInstance().setOriginData(USER);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
