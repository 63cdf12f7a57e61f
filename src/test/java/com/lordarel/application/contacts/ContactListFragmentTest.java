/*
 * Tests the contact list tab of ContactsActivity with the seeded contacts of the logged-in user.
 * It checks sorting, the letter index bar, filtering by search text, keeping the filter across a
 * pause and resume, swipe delete reaching the server, and clearing the search. Without a user,
 * only a failure toast appears.
 */
package com.lordarel.application.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.contacts.calluser.ContactAdapter;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class ContactListFragmentTest extends AppTest {

    private ActivityController<ContactsActivity> controller;
    private ContactsActivity activity;

    /**
     * The controller is kept so the test can pause and resume the screen later.
     */
    private RecyclerView open(int rows) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
        intent.putExtra("type", ContactsActivity.FRAGMENT_CONTACT_LIST);
        controller = controller(ContactsActivity.class, intent);
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_contact);
        // Both counts are awaited, because the adapter can hold the rows before layout has created
        // their views.
        await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void contactsLoadByLetterFilterAndSwipeDelete() throws Exception {
        login();
        RecyclerView list = open(3);
        assertEquals("李华", name(list, 0));
        assertEquals("王明", name(list, 1));
        assertEquals("小王", name(list, 2));
        IndexBar indexBar = activity.findViewById(R.id.ib_contact);
        // The index bar lists the initial letters of the sorted contacts, one per distinct letter.
        assertEquals(Arrays.asList("L", "W", "X"), indexBar.getIndexDatas());

        EditText search = activity.findViewById(R.id.et_search);
        // A search text matching two contacts leaves two rows, and the index bar drops the letter
        // that no longer appears.
        search.setText("王");
        idle();
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("W", "X"), indexBar.getIndexDatas());
        ContactAdapter adapter = (ContactAdapter) list.getAdapter();
        // The list object is kept so the test can tell when resuming has loaded a new one. The
        // reload still applies the search, so two items remain.
        List<?> searched = adapter.getDatas();
        controller.pause().resume();
        await(() -> adapter.getDatas() != searched);
        assertEquals(2, adapter.getItemCount());

        // Swipe delete on the first filtered row leaves the other match.
        list.getChildAt(0).findViewById(R.id.btnDel).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("小王", name(list, 0));
        String query = "{\"concatsName\":\"\",\"concatsPhone\":\"\",\"userPhone\":\"13800000001\"}";
        String left = "";
        // Polls the user's contacts on the server, about a second at most, until the deleted
        // contact is gone.
        for (int i = 0; i < 100 && (left.isEmpty() || left.contains("王明")); i++) {
            Thread.sleep(10);
            left = backend("/familyConcats/queryConcats", query);
        }
        assertFalse(left.contains("王明"));

        // This button clears the search field, and the list then shows the two contacts left of
        // the original three.
        activity.findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void withoutAUserNothingLoads() throws Exception {
        // Without a logged-in user, the load fails with a toast and no rows.
        open(0);
        assertEquals("获取失败", toast());
    }
}
