/*
 * Base screen for the MVP layer. onCreate sets window, lock-screen and portrait options, inflates
 * the subclass layout, then calls initPresenter before initView. Each instance joins a static list
 * on create and leaves it on destroy, and back handling uses that count. changeTab swaps fragments
 * from the subclass-filled array inside R.id.fl_container.
 */
package com.lordarel.application.mvp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lordarel.application.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements IView{
    //管理activity
    private static List<BaseActivity> activityList = new ArrayList<>();

    protected Fragment currentFragment;
    protected Fragment[] fragments;
    protected int currentIndex = 0;
    /**
     * Zero until the first hinted press, so the first back press on the last screen always shows
     * the hint.
     */
    private long firstPressedTime;

    protected abstract int getLayout();
    protected abstract void initPresenter();
    protected abstract void initView();
    protected abstract void unInitPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(getLayout());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//纵向

        initPresenter();

        initView();

        activityList.add(this);
    }

    /**
     * fragments must be set and index in range before calling. A fragment the manager already
     * holds under its class-name tag is reused, which stops a duplicate being added. Otherwise the
     * array entry is added once and only shown after that.
     */
    protected void changeTab(int index) {
        currentIndex = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // 切换Fragment
        if (currentFragment != null)
            transaction.hide(currentFragment);

        currentFragment = fm.findFragmentByTag(fragments[currentIndex].getClass().getName());
        if (currentFragment == null)
            currentFragment = fragments[index];

        if (!currentFragment.isAdded()) {
            transaction.add(R.id.fl_container, currentFragment, currentFragment.getClass().getName());
        } else transaction.show(currentFragment);

        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unInitPresenter();
        activityList.remove(this);
    }

    @Override
    public Context getViewContext() {
        return getApplicationContext();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onBackPressed() {
        // Other live screens mean normal back. The last screen needs a second press within 2000
        // ms: presses at t and t+1500 exit, at t and t+2500 hint again.
        if (activityList.size() > 1) {
            super.onBackPressed();
        } else {
            if ((System.currentTimeMillis() - firstPressedTime) < 2000) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                firstPressedTime = System.currentTimeMillis();
            }
        }
    }
}
