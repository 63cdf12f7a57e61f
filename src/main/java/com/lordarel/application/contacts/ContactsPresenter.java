/*
 * Keeps the attached contacts view only through a weak reference, so the presenter does not keep
 * it alive; detachView drops even that reference.
 */
package com.lordarel.application.contacts;

import java.lang.ref.WeakReference;

public class ContactsPresenter implements ContactsContract.ContactsPresenter {

    private WeakReference<ContactsContract.ContactsView> mBindView;

    @Override
    public void attachView(ContactsContract.ContactsView view) {
        mBindView = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        mBindView = null;
    }
}
