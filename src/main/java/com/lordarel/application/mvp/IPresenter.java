/*
 * Presenter contract, typed by the IView it attaches to and detaches from.
 */
package com.lordarel.application.mvp;

public interface IPresenter<V extends IView> {
    void attachView(V view);

    void detachView();
}
