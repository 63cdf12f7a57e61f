package com.lordarel.application;

import android.app.Application;

import com.lordarel.application.call.TTDP2PVideoActivity;
import com.netease.yunxin.nertc.ui.CallKitUI;

public class TTDApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The call kit opens this screen for every one-to-one call.
        CallKitUI.init(TTDP2PVideoActivity.class);
    }
}
