/*
 * Stand-in for the NetEase call kit (an RTC service no registry here serves): opens the app's
 * registered one-to-one call screen with the call's values. No media flows.
 */
package com.netease.yunxin.nertc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.p2p.P2PCallActivity;

public class CallKitUI {

    public static final String EXTRA_CALL_TYPE = "callType";
    public static final String EXTRA_CALLER_ACC_ID = "callerAccId";
    public static final String EXTRA_CALLED_ACC_ID = "calledAccId";
    public static final String EXTRA_CALL_EXTRA_INFO = "callExtraInfo";

    private static Class<? extends P2PCallActivity> p2pCallActivity = P2PCallActivity.class;

    public static void init(Class<? extends P2PCallActivity> activityClass) {
        p2pCallActivity = activityClass;
    }

    public static void startSingleCall(Context context, CallParam param) {
        Intent intent = new Intent(context, p2pCallActivity);
        intent.putExtra(EXTRA_CALL_TYPE, param.getCallType());
        intent.putExtra(EXTRA_CALLER_ACC_ID, param.getCallerAccId());
        intent.putExtra(EXTRA_CALLED_ACC_ID, param.getCalledAccId());
        intent.putExtra(EXTRA_CALL_EXTRA_INFO, param.getCallExtraInfo());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
