/*
 * Hosts three tabbed pages, chosen by a radio group: calling a user, the contact list and the call
 * log. initView wires the buttons and their icons and installs a listener that maps each checked
 * button to a tab index passed to changeTab. onCreate then builds the page fragments and checks
 * the button named by the launch extra, and that check is what makes the listener show the first
 * page. The back text finishes the activity.
 */
package com.lordarel.application.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.lordarel.application.R;
import com.lordarel.application.contacts.calllog.CallLogFragment;
import com.lordarel.application.contacts.calluser.CallUserFragment;
import com.lordarel.application.contacts.contactlist.ContactListFragment;
import com.lordarel.application.mvp.BaseActivity;
import com.lordarel.application.util.DensityUtil;

public class ContactsActivity extends BaseActivity
        implements ContactsContract.ContactsView, View.OnClickListener {

    private final static String TAG = ContactsActivity.class.getSimpleName();

    /**
     * These tab indexes serve both as positions in the fragments array and as the type value
     * passed through the launch extras.
     */
    public static final int FRAGMENT_CALL_USER = 0;
    public static final int FRAGMENT_CONTACT_LIST = 1;
    public static final int FRAGMENT_CALL_LOG = 2;

    private RadioGroup radioGroup;
    private RadioButton callUserRb, contactListRb, callLogRb;

    /**
     * Packs the tab index under the key type so onCreate can select that page; any int is accepted
     * here.
     */
    public static void startContactsActivity(Context context, int type) {
        Intent intent = new Intent(context, ContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initFragment dereferences the radio buttons, so they must already be assigned by
        // initView by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        // The extras are null when the activity was started without extras.
        initFragment(getIntent().getExtras());
    }

    /**
     * Fills the inherited fragments array with one new fragment per tab, then checks a button.
     * When extras exist but lack type, getInt returns 0, so the call user tab opens. A type
     * outside 0 to 2 matches no case and leaves every button unchecked, so the listener shows no
     * page.
     */
    private void initFragment(Bundle extras) {
        fragments = new Fragment[3];
        fragments[FRAGMENT_CALL_USER] = CallUserFragment.newInstance();
        fragments[FRAGMENT_CONTACT_LIST] = ContactListFragment.newInstance();
        fragments[FRAGMENT_CALL_LOG] = CallLogFragment.newInstance();
        if (extras == null) {
            callUserRb.setChecked(true);
        } else {
            int type = extras.getInt("type");
            switch (type) {
                case FRAGMENT_CALL_USER:
                    callUserRb.setChecked(true);
                    break;
                case FRAGMENT_CONTACT_LIST:
                    contactListRb.setChecked(true);
                    break;
                case FRAGMENT_CALL_LOG:
                    callLogRb.setChecked(true);
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        callUserRb = findViewById(R.id.btn_call_user);
        contactListRb = findViewById(R.id.btn_contacts);
        callLogRb = findViewById(R.id.btn_call_record);
        Drawable callUserIcon = AppCompatResources.getDrawable(this,
                R.drawable.selector_contact_tab_call_user);
        if (callUserIcon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so each icon gets a 30 by
            // 30 dp box converted to pixels. A null drawable leaves that button without an icon.
            callUserIcon.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
        }
        callUserRb.setCompoundDrawables(null, callUserIcon, null, null);
        Drawable contactListIcon = AppCompatResources.getDrawable(this,
                R.drawable.selector_contact_tab_contact_list);
        if (contactListIcon != null) {
            contactListIcon.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
        }
        contactListRb.setCompoundDrawables(null, contactListIcon, null, null);
        Drawable callLogIcon = AppCompatResources.getDrawable(this,
                R.drawable.selector_contact_tab_call_log);
        if (callLogIcon != null) {
            callLogIcon.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
        }
        callLogRb.setCompoundDrawables(null, callLogIcon, null, null);

        radioGroup = findViewById(R.id.rg_tab);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Checked ids other than the three tab buttons are ignored; each match passes its
                // tab index to changeTab.
                if (checkedId == R.id.btn_call_user) {
                    changeTab(FRAGMENT_CALL_USER);
                } else if (checkedId == R.id.btn_contacts) {
                    changeTab(FRAGMENT_CONTACT_LIST);
                } else if (checkedId == R.id.btn_call_record) {
                    changeTab(FRAGMENT_CALL_LOG);
                }

            }
        });

        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            this.finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {

    }
}
