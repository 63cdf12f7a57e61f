/*
 * Tests the dial pad of ContactsActivity and the path from dialing to the call screen. The digit
 * keys and delete edit the number. A registered number is looked up on the server and opens
 * TTDP2PVideoActivity with the call kit's extras. An unregistered number or a stopped server only
 * shows a toast. A web page can also start a call through the callUser bridge handler.
 */
package com.lordarel.application.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.contacts.ContactsActivity;
import com.lordarel.application.contacts.NewContactActivity;
import com.lordarel.application.webview.TTDWebActivity;
import com.lordarel.application.webview.TTDWebView;
import com.netease.yunxin.nertc.ui.CallKitUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoCallTest extends AppTest {

    /**
     * Indexed by digit value, so DIGITS['7' - '0'] is the key for seven.
     */
    private static final int[] DIGITS = {R.id.tv_number_zero, R.id.tv_number_one, R.id.tv_number_two,
            R.id.tv_number_three, R.id.tv_number_four, R.id.tv_number_five, R.id.tv_number_six,
            R.id.tv_number_seven, R.id.tv_number_eight, R.id.tv_number_nine};

    private ContactsActivity dialPad;

    private TextView number() {
        return dialPad.findViewById(R.id.tv_phone_number);
    }

    /**
     * Each dial launches a fresh dial pad, and the check on the display makes a missed click fail
     * here.
     */
    private void dial(String phone) throws InterruptedException {
        dialPad = launch(ContactsActivity.class);
        for (char digit : phone.toCharArray()) {
            dialPad.findViewById(DIGITS[digit - '0']).performClick();
        }
        assertEquals(phone, number().getText().toString());
    }

    private void call(String phone) throws InterruptedException {
        dial(phone);
        dialPad.findViewById(R.id.btn_call_user_ring).performClick();
    }

    private Intent awaitStarted() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it took, because the lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // nextStarted removes the intent from the queue, so the one that ends the wait must be
        // saved rather than fetched again.
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void theDialPadEditsTheNumber() throws Exception {
        // Ten digits are dialed, and one delete drops the last one, leaving nine.
        dial("0123456789");
        dialPad.findViewById(R.id.btn_delete).performClick();
        assertEquals("012345678", number().getText().toString());
        number().setText("");
        // Delete on an empty number keeps it empty, and ringing an empty number asks for no
        // permission.
        dialPad.findViewById(R.id.btn_delete).performClick();
        assertEquals("", number().getText().toString());
        dialPad.findViewById(R.id.btn_call_user_ring).performClick();
        assertNull(shadowOf(dialPad).getLastRequestedPermission());
        dialPad.findViewById(R.id.tv_add_phone).performClick();
        assertEquals(NewContactActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRegisteredNumberOpensTheCallScreenThatHangsUp() throws Exception {
        login();
        call("13800000002");
        // The first call stores the flag and asks for permissions, with the storage write
        // permission second in the request.
        assertTrue(SPManager.getBoolean(dialPad, "storagePermission"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(dialPad).getLastRequestedPermission().requestedPermissions[1]);
        // The first started intent is dropped; the call screen is the next one, after the server
        // replies.
        nextStarted();
        Intent call = awaitStarted();
        assertEquals(TTDP2PVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(2, call.getIntExtra(CallKitUI.EXTRA_CALL_TYPE, 0));
        // The caller id comes from the logged-in user and the callee id from the server's lookup
        // of the dialed number.
        assertEquals("acc_13800000001", call.getStringExtra(CallKitUI.EXTRA_CALLER_ACC_ID));
        assertEquals("acc_13800000002", call.getStringExtra(CallKitUI.EXTRA_CALLED_ACC_ID));

        TTDP2PVideoActivity screen = launch(TTDP2PVideoActivity.class, call);
        int flags = screen.getWindow().getAttributes().flags;
        // Masking each flag checks that it is set, whatever other flags the window has.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The screen's layout root: the first child shows the callee's account and the second
        // hangs up.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("acc_13800000002", ((TextView) root.getChildAt(0)).getText().toString());
        root.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theStoragePermissionIsAskedOnce() throws Exception {
        // With the flag already stored, dialing must not request permissions again.
        SPManager.putBoolean(RuntimeEnvironment.getApplication(), "storagePermission", true);
        call("13900000009");
        // The toast only appears after the HTTP reply, so the test waits for it before asserting.
        await(() -> "该用户未注册".equals(toast()));
        assertEquals("该用户未注册", toast());
        assertNull(shadowOf(dialPad).getLastRequestedPermission());
    }

    @Test
    public void aServerErrorFailsTheCall() throws Exception {
        // The server stops before the call, so the lookup fails to connect and a failure toast is
        // shown instead.
        stopBackend();
        call("13800000002");
        await(() -> "呼叫失败，请稍后重试".equals(toast()));
        assertEquals("呼叫失败，请稍后重试", toast());
    }

    @Test
    public void aPageCanStartACall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTDWebActivity.class);
        intent.putExtra("url", "https://shop.example/#/family");
        TTDWebView webView = launch(TTDWebActivity.class, intent).findViewById(R.id.webview);
        // A message without calledAccId starts nothing, while the complete one below opens the
        // call screen at once.
        pageSends(webView, "callUser", "{\"callerAccId\":\"acc_a\",\"calledNickname\":\"妈妈\"}");
        assertNull(nextStarted());
        pageSends(webView, "callUser", "{\"callerAccId\":\"acc_a\",\"calledAccId\":\"acc_b\",\"calledNickname\":\"妈妈\"}");
        Intent call = nextStarted();
        assertEquals(TTDP2PVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("acc_a", call.getStringExtra(CallKitUI.EXTRA_CALLER_ACC_ID));
        assertEquals("acc_b", call.getStringExtra(CallKitUI.EXTRA_CALLED_ACC_ID));
        // The extra info carries the page's JSON, so the nickname from the page reaches the call
        // screen.
        assertTrue(call.getStringExtra(CallKitUI.EXTRA_CALL_EXTRA_INFO).contains("\"calledNickname\":\"妈妈\""));
    }
}
