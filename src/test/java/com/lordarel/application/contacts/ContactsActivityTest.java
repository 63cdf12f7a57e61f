/*
 * Tests ContactsActivity's tab choice from the type extra, its back button, and
 * NewContactActivity. The new-contact screen rejects bad input with toasts and stays open. Valid
 * input is stored on the server for the logged-in user, after which the screen closes with a
 * success toast.
 */
package com.lordarel.application.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;


import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.contacts.calllog.CallLogFragment;
import com.lordarel.application.contacts.calluser.CallUserFragment;
import com.lordarel.application.contacts.contactlist.ContactListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContactsActivityTest extends AppTest {

    @Test
    public void theTypeChoosesTheTabAndBackCloses() {
        Class<?>[] tabs = {CallUserFragment.class, ContactListFragment.class, CallLogFragment.class};
        // Types 0, 1 and 2 index the tabs array, so each type must show the fragment at that
        // position.
        for (int type = 0; type < tabs.length; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
            intent.putExtra("type", type);
            assertEquals(tabs[type], shown(launch(ContactsActivity.class, intent)).getClass());
        }
        // Without a type extra the first tab is shown.
        ContactsActivity plain = launch(ContactsActivity.class);
        assertEquals(CallUserFragment.class, shown(plain).getClass());
        plain.findViewById(R.id.tv_back).performClick();
        assertTrue(plain.isFinishing());
    }

    /**
     * Fills name and phone, leaving any remark already entered, and presses submit.
     */
    private void submit(NewContactActivity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void aNewContactIsCheckedThenStoredOnTheServer() throws Exception {
        login();
        NewContactActivity activity = launch(NewContactActivity.class);
        // This number fails the phone check, so only the phone toast appears.
        submit(activity, "张三", "12812345678");
        assertEquals("请输入正确的手机号", toast());
        // An empty name with an accepted number gets the name toast.
        submit(activity, "", "13612345678");
        assertEquals("请输入联系人姓名", toast());
        // Gives any request 100 ms plus a looper step, to show that neither bad submit closed the
        // screen or reached the server.
        Thread.sleep(100);
        idle();
        assertFalse(activity.isFinishing());
        String query = "{\"concatsName\":\"\",\"concatsPhone\":\"\",\"userPhone\":\"13800000001\"}";
        assertFalse(backend("/familyConcats/queryConcats", query).contains("13612345678"));

        ((EditText) activity.findViewById(R.id.et_mark)).setText("邻居");
        // Spaces around the number are accepted, and the server stores it trimmed.
        submit(activity, "张三", " 13612345678 ");
        // The screen finishes only after the server confirms the contact, so the test waits for
        // that.
        await(activity::isFinishing);
        assertEquals("添加联系人成功", toast());
        String stored = backend("/familyConcats/queryConcats", query);
        // The reply is passed as the assertion message, so a failure prints what the server
        // stored.
        assertTrue(stored, stored.contains("\"concatsName\":\"张三\",\"concatsPhone\":\"13612345678\",\"concatsRemark\":\"邻居\""));
    }
}
