/*
 * Pairs an empty contacts view interface with a presenter bound to that view type.
 */
package com.lordarel.application.contacts;

import com.lordarel.application.mvp.IPresenter;
import com.lordarel.application.mvp.IView;

public interface ContactsContract {

    interface ContactsView extends IView {

    }

    interface ContactsPresenter extends IPresenter<ContactsView> {

    }
}
