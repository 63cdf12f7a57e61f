package com.lordarel.application.util;

import android.content.Context;

import com.lordarel.application.contacts.ContactsActivity;
import com.lordarel.application.home.HomeActivity;
import com.lordarel.application.login.LoginActivity;

/**
 * Maps integer page codes to screens: 1 home, 2 contacts, 3 login. The constants are private, so
 * callers pass the bare numbers.
 */
public class RouteUtil {
    private static final int PAGE_HOME = 1;
    private static final int PAGE_CONTACTS = 2;
    private static final int PAGE_LOGIN = 3;

    public static void gotoActivity(Context context, int type) {
        // Any other code does nothing.
        switch (type) {
            case PAGE_HOME:
                HomeActivity.startHomeActivity(context);
                break;
            case PAGE_CONTACTS:
                ContactsActivity.startContactsActivity(context, 1);
                break;
            case PAGE_LOGIN:
                LoginActivity.startLoginActivity(context);
        }
    }
}
