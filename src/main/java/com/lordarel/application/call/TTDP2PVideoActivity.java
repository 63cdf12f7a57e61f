/*
 * Runs the library's peer-to-peer call screen so that it can appear over, and wake, a locked
 * device.
 */
package com.lordarel.application.call;

import android.os.Bundle;
import android.view.WindowManager;

import com.netease.yunxin.nertc.ui.p2p.P2PCallActivity;

public class TTDP2PVideoActivity extends P2PCallActivity {

    @Override
    public void doOnCreate(Bundle savedInstanceState) {
        // These flags are added before super.doOnCreate, so they are in place as the call UI is
        // built.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.doOnCreate(savedInstanceState);
    }
}
