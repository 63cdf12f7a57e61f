/*
 * Checks RouteUtil.gotoActivity's page codes from a plain Activity. Code 1 starts HomeActivity;
 * code 2 starts ContactsActivity with the contact-list type extra; code 3 starts LoginActivity;
 * code 4 starts nothing.
 */
package com.lordarel.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.lordarel.application.AppTest;
import com.lordarel.application.contacts.ContactsActivity;
import com.lordarel.application.home.HomeActivity;
import com.lordarel.application.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RouteUtilTest extends AppTest {

    @Test
    public void pageCodesOpenTheirScreens() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RouteUtil.gotoActivity(activity, 1);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        RouteUtil.gotoActivity(activity, 2);
        Intent contacts = nextStarted();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        // The "type" extra chooses the fragment ContactsActivity shows; -1 here only marks a
        // missing extra.
        assertEquals(ContactsActivity.FRAGMENT_CONTACT_LIST, contacts.getIntExtra("type", -1));
        RouteUtil.gotoActivity(activity, 3);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        RouteUtil.gotoActivity(activity, 4);
        assertNull(nextStarted());
    }
}
