/*
 * Fragment counterpart of the activity base. onCreateView inflates getLayout without attaching it,
 * runs initView on the new view, then initPresenter, the reverse of the activity order. onDestroy
 * calls unInitPresenter.
 */
package com.lordarel.application.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements IView {

    protected abstract int getLayout();
    protected abstract void initView(View view);
    protected abstract void initPresenter();
    protected abstract void unInitPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(),container,false);
        initView(view);
        initPresenter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unInitPresenter();
    }

    @Override
    public Context getViewContext() {
        // The host context is null while detached, and showToast needs getActivity, so call both
        // only while attached.
        return getContext();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
