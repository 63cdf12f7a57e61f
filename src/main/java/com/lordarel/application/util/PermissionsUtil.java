/*
 * Opens a permission screen for a package. Two entry points build intents for a maker's own
 * settings activity and share start. When that activity cannot be started, start falls back to the
 * standard app details page, which jumpToAppDetailSetting also opens directly.
 */
package com.lordarel.application.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lordarel.application.TTDLog;

/**
 * Opens a maker's permission page for this app; where that page can't be opened, the app's
 * details page in the system settings.
 */
public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";

    public static void jumpToMiuiManager(Context context, String packageName) {
        // A custom action that only resolves on devices with that maker's permission editor.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        start(context, intent, packageName);
    }

    public static void jumpToOppoManager(Context context, String packageName) {
        Intent intent = new Intent();
        // An explicit component: if it is not installed, startActivity throws and start falls
        // back.
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.PermissionManagerActivity"));
        intent.putExtra("packageName", packageName);
        start(context, intent, packageName);
    }

    public static void jumpToAppDetailSetting(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        // NEW_TASK is needed when the context is not an Activity, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Not wrapped in a try, so if even the details page cannot start, the exception reaches
        // the caller.
        context.startActivity(intent);
    }

    private static void start(Context context, Intent intent, String packageName) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            TTDLog.e(TAG, "permission page not found: " + e.getMessage());
            jumpToAppDetailSetting(context, packageName);
        }
    }
}
