/*
 * Tests the call log tab of ContactsActivity for the logged-in user's three seeded records. It
 * covers batch mode (select all, counting, and deleting the chosen rows) and swipe delete of one
 * row. Each change is checked on screen and then polled on the server, because delete requests
 * finish after the list has already changed.
 */
package com.lordarel.application.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CallLogFragmentTest extends AppTest {

    private ContactsActivity activity;
    private RecyclerView list;

    private void open() throws InterruptedException {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
        // The type extra opens the call log tab directly.
        intent.putExtra("type", ContactsActivity.FRAGMENT_CALL_LOG);
        activity = launch(ContactsActivity.class, intent);
        list = activity.findViewById(R.id.rv_call_log);
        // Waits until all three seeded records are laid out as rows.
        await(() -> list.getChildCount() == 3);
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.tv_count)).getText().toString();
    }

    /**
     * Polls up to 100 times, about a second plus request time, until the reply is non-empty and no
     * longer contains absent. It returns the last reply either way, so a deletion that never
     * arrives fails the assertions that follow.
     */
    private String serverRecords(String absent) throws Exception {
        String records = "";
        for (int i = 0; i < 100 && (records.isEmpty() || records.contains(absent)); i++) {
            Thread.sleep(10);
            // memberId 1 is the id of the user login() installs.
            records = backend("/familyConcats/queryFamilyTalkRecord?memberId=1", null);
        }
        return records;
    }

    @Test
    public void batchModeSelectsCountsAndDeletesTheSelected() throws Exception {
        open();
        assertEquals("王明", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The second row shows a bare number in its name field.
        assertEquals("13900000003", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // Delete with nothing selected only shows a toast.
        activity.findViewById(R.id.tv_delete_call_log).performClick();
        assertEquals("请选择要删除的通话记录", toast());

        activity.findViewById(R.id.cb_batch_delete).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_call_log).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.cb_delete).getVisibility());
        CheckBox selectAll = activity.findViewById(R.id.cb_select_all);
        // Select all checks all three rows and changes its own label; a second click clears the
        // count to 0.
        selectAll.performClick();
        idle();
        assertEquals("3", count());
        assertEquals("取消全选", selectAll.getText().toString());
        selectAll.performClick();
        idle();
        assertEquals("0", count());

        list.getChildAt(0).findViewById(R.id.cb_delete).performClick();
        list.getChildAt(1).findViewById(R.id.cb_delete).performClick();
        assertEquals("2", count());
        // Deleting two of the three rows leaves one, and batch mode ends, so the row checkboxes
        // are gone again.
        activity.findViewById(R.id.tv_delete_call_log).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cb_delete).getVisibility());
        // The first two rows hold records 3 and 7, so both must disappear from the server while
        // record 9 stays.
        String records = serverRecords("\"callId\":3");
        assertFalse(records.contains("\"callId\":7"));
        assertTrue(records.contains("\"callId\":9"));
    }

    @Test
    public void swipeDeleteRemovesOneRecord() throws Exception {
        open();
        // Swipe delete on the second row removes record 7 only.
        list.getChildAt(1).findViewById(R.id.btnDel).performClick();
        idle();
        assertEquals(2, list.getChildCount());
        String records = serverRecords("\"callId\":7");
        assertTrue(records.contains("\"callId\":3") && records.contains("\"callId\":9"));
        assertFalse(records.contains("\"callId\":7"));
    }
}
