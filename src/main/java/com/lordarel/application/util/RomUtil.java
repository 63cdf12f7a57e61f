/*
 * Reads Build.MANUFACTURER and, on three brands, checks whether the app may start screens from the
 * background or draw overlays. If the check fails, it shows a dialog whose button opens that
 * brand's settings page. Xiaomi is checked with a reflective AppOpsManager call, Vivo with a query
 * on that maker's content provider, and Oppo with Settings.canDrawOverlays on API 23 and up.
 */
package com.lordarel.application.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.lordarel.application.TTDLog;

import java.lang.reflect.Method;

public class RomUtil {
    private static final String TAG = "RomUtils";

    private static final String MANUFACTURER_XIAOMI = "xiaomi";

    private static final String MANUFACTURER_OPPO = "oppo";

    private static final String MANUFACTURER_VIVO = "vivo";

    private static boolean isXiaoMi() {
        return checkManufacturer(MANUFACTURER_XIAOMI);
    }

    private static boolean isOppo() {
        return checkManufacturer(MANUFACTURER_OPPO);
    }

    private static boolean isVivo() {
        return checkManufacturer(MANUFACTURER_VIVO);
    }

    private static boolean checkManufacturer(String manufacturer) {
        // Calling equalsIgnoreCase on the constant matches any letter case, so "Xiaomi" and
        // "XIAOMI" both count.
        return manufacturer.equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * A null context skips every check. Manufacturer equals at most one of the three constants, so
     * at most one dialog appears. hasPermission only decides whether that dialog is shown.
     */
    public static boolean checkBackgroundStartAllowed(Context context) {
        if (context == null) {
            return true;
        }
        boolean hasPermission = true;
        if (isXiaoMi()) {
            hasPermission = isXiaomiBgStartPermissionAllowed(context);
            if (!hasPermission) {
                showGoToPermissionDialog(context, MANUFACTURER_XIAOMI);
            }
        }
        if (isVivo()) {
            hasPermission = isVivoBgStartPermissionAllowed(context);
            if (!hasPermission) {
                showGoToPermissionDialog(context, MANUFACTURER_VIVO);
            }
        }
        if (isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(context);
            if (!hasPermission) {
                showGoToPermissionDialog(context, MANUFACTURER_OPPO);
            }
        }
        // 只负责提示，始终放行
        return true;
    }

    /**
     * 弹出窗口：去设置开启必要权限
     *
     * @param context
     * @param manufacturer 品牌
     */
    public static void showGoToPermissionDialog(final Context context, final String manufacturer) {
        if (context == null) {
            return;
        }
        // context must be an activity able to host an AppCompat dialog, because the dialog is
        // shown directly from it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("权限提示");
        dialog.setMessage("为了让您有更好的使用体验，请到\"权限管理\"中开启\"锁屏显示\"权限、\"后台弹出界面\"权限和\"悬浮窗\"权限");
        dialog.setCancelable(true);
        // The switch matches the same brand constants the checks pass in, so any other string just
        // dismisses the dialog. Vivo uses jumpToAppDetailSetting rather than a brand-specific
        // jump.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "去设置", (dialog1, which) -> {
            switch (manufacturer) {
                case MANUFACTURER_XIAOMI:
                    PermissionsUtil.jumpToMiuiManager(context, context.getPackageName());
                    break;
                case MANUFACTURER_VIVO:
                    PermissionsUtil.jumpToAppDetailSetting(context, context.getPackageName());
                    break;
                case MANUFACTURER_OPPO:
                    PermissionsUtil.jumpToOppoManager(context, context.getPackageName());
                    break;
            }
            dialog1.dismiss();
        });
        dialog.show();
    }

    private static boolean isXiaomiBgStartPermissionAllowed(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = ops.getClass();
            // The checkOpNoThrow(int, int, String) overload is found through reflection and given
            // the op number as is. Only MODE_ALLOWED counts as allowed. Any lookup or invocation
            // failure is logged and reported as not allowed.
            Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int op = 10021;
            int result = (int) method.invoke(ops, op, Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            TTDLog.e(TAG, "xiaomi permission not support");
        }
        return false;
    }

    private static boolean isVivoBgStartPermissionAllowed(Context context) {
        return getVivoBgStartPermissionStatus(context) == 0;
    }

    /**
     * The status starts at 1, which reads as not allowed. Only a currentstate of 0 in the first
     * row for this package counts as allowed. Any query failure, including a null cursor, leaves
     * 1.
     */
    private static int getVivoBgStartPermissionStatus(Context context) {
        int result = 1;
        Uri vivoUri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = {context.getPackageName()};

        try {
            Cursor cursor = context.getContentResolver().query(vivoUri, null, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("currentstate"));
            }
        } catch (Exception e) {
            TTDLog.e(TAG, "getVivoBgStartPermissionStatus error : " + e.getMessage());
        }
        return result;
    }
}
