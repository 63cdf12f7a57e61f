/*
 * Static dispatcher from a page code to each screen's own start method; contacts opens with
 * FRAGMENT_CONTACT_LIST.
 */
package com.lordarel.application.util;

import android.content.Context;

import com.lordarel.application.contacts.ContactsActivity;
import com.lordarel.application.home.HomeActivity;
import com.lordarel.application.login.LoginActivity;

/**
 * Maps integer page codes to screens: 1 home, 2 contacts, 3 login.
 */
public class RouteUtil {
    public static final int PAGE_HOME = 1;
    public static final int PAGE_CONTACTS = 2;
    public static final int PAGE_LOGIN = 3;

    /**
     * For example, type 2 opens contacts. Any other code matches no case and does nothing. Login
     * is the last case, so it needs no break.
     */
    public static void gotoActivity(Context context, int type) {
        switch (type) {
            case PAGE_HOME:
                HomeActivity.startHomeActivity(context);
                break;
            case PAGE_CONTACTS:
                ContactsActivity.startContactsActivity(context, ContactsActivity.FRAGMENT_CONTACT_LIST);
                break;
            case PAGE_LOGIN:
                LoginActivity.startLoginActivity(context);
        }
    }
}
