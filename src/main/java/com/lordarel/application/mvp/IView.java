/*
 * What a presenter may ask of a screen: a context and a toast.
 */
package com.lordarel.application.mvp;

import android.content.Context;

public interface IView {

    Context getViewContext();

    void showToast(String text);
}
