package com.lordarel.application.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.contacts.calluser.ContactAdapter;
import com.lordarel.application.contacts.contactlist.ContactBean;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetsTest extends AppTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void searchBoxAppliesItsAttributesAndClears() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ttdHint, "搜索")
                .addAttribute(R.attr.ttdIcon, "@drawable/ic_call_in")
                .addAttribute(R.attr.ttdTextSize, "20")
                .build();
        TTDSearchBox box = new TTDSearchBox(activity, attrs);
        EditText text = box.findViewById(R.id.et_search);
        assertEquals("搜索", text.getHint().toString());
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(R.drawable.ic_call_in, shadowOf(((ImageView) box.findViewById(R.id.iv_search)).getDrawable()).getCreatedFromResId());

        List<String> changes = new ArrayList<>();
        box.setTextChangeListener(changes::add);
        text.setText("王");
        View clear = box.findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(Arrays.asList("王", ""), changes);
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void indexBarSortsByPinyinScrollsToALetterAndHeadsEachGroup() {
        List<ContactBean> contacts = new ArrayList<>();
        String[] names = {"张伟", "王芳", "Bob", "李娜", "王强", "123"};
        for (int i = 0; i < 30; i++) {
            ContactBean contact = new ContactBean();
            contact.setConcatsName(names[i % names.length] + (i < names.length ? "" : i));
            contacts.add(contact);
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_contact_list, new FrameLayout(activity), false);
        activity.setContentView(page);
        RecyclerView list = page.findViewById(R.id.rv_contact);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new ContactAdapter(activity, contacts));
        list.addItemDecoration(new SuspensionDecoration(activity, contacts));
        IndexBar indexBar = page.findViewById(R.id.ib_contact);
        indexBar.setNeedRealIndex(true).setmLayoutManager(manager).setmSourceDatas(contacts);
        assertEquals(Arrays.asList("B", "L", "W", "Z", "#"), indexBar.getIndexDatas());
        assertEquals("Bob", contacts.get(0).getConcatsName());
        assertEquals("123", contacts.get(25).getConcatsName());
        idle();

        Rect header = new Rect();
        manager.calculateItemDecorationsForChild(list.getChildAt(0), header);
        Rect inGroup = new Rect();
        manager.calculateItemDecorationsForChild(list.getChildAt(1), inGroup);
        assertEquals(0, inGroup.top);
        assertEquals(30 * activity.getResources().getDisplayMetrics().density, header.top, 1);

        float letterHeight = indexBar.getHeight() / 5f;
        touch(indexBar, MotionEvent.ACTION_DOWN, 5, letterHeight * 3.5f);
        idle();
        assertEquals(20, manager.findFirstVisibleItemPosition());
        assertEquals("Z", contacts.get(20).getBaseIndexTag());
    }

    @Test
    public void aSwipeOpensTheRowUnlessSwipingIsOff() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        SwipeMenuLayout row = (SwipeMenuLayout) LayoutInflater.from(activity)
                .inflate(R.layout.item_call_log, parent, false);
        parent.addView(row);
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 320, row.getMeasuredHeight());
        int menuWidth = row.findViewById(R.id.btnDel).getWidth();

        touch(row, MotionEvent.ACTION_DOWN, 300, 10);
        touch(row, MotionEvent.ACTION_MOVE, 200, 10);
        touch(row, MotionEvent.ACTION_UP, 200, 10);
        assertEquals(menuWidth, row.getScrollX());
        row.quickClose();
        assertEquals(0, row.getScrollX());

        row.setSwipeEnable(false);
        touch(row, MotionEvent.ACTION_DOWN, 300, 10);
        touch(row, MotionEvent.ACTION_MOVE, 100, 10);
        touch(row, MotionEvent.ACTION_UP, 100, 10);
        assertEquals(0, row.getScrollX());
    }
}
