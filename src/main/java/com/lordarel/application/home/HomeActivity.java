/*
 * Hosts the main screen, which has a home tab and a "me" tab switched by a bottom RadioGroup,
 * using the fragments array, currentFragment and changeTab it inherits. On creation it runs a
 * one-time check of background-start permission, creates both fragments and checks the home tab,
 * which makes the listener show it. It then shows the privacy dialog until one of its buttons is
 * tapped. A new intent whose "source" extra is "Login" tells the me fragment about the login. Back
 * presses go through MeFragment when it is the current fragment.
 */
package com.lordarel.application.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.TTDLog;
import com.lordarel.application.mvp.BaseActivity;
import com.lordarel.application.util.DensityUtil;
import com.lordarel.application.util.RomUtil;

public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * These tab indexes are positions in the fragments array and also the values kept in
     * currentTab.
     */
    private static final int FRAGMENT_HOME = 0;
    private static final int FRAGMENT_ME = 1;
    /**
     * Preference flag keys; once a flag is stored as true, its one-time step is skipped on later
     * launches.
     */
    private static final String KEY_BACK_POP_UP_PERMISSION = "backPopUpPermission";
    private static final String KEY_IS_SHOW_PRIVACY_DIALOG = "isShowPrivacyDialog";

    private RadioGroup radioGroup;

    private RadioButton homeRb;
    private RadioButton meRb;

    /**
     * Index of the tab last selected, used in onNewIntent to check that tab's button again.
     */
    private int currentTab;

    public static void startHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        radioGroup = findViewById(R.id.rg_tab);
        homeRb = findViewById(R.id.rb_home);
        meRb = findViewById(R.id.rb_me);

        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // sized here to 30dp square. A null drawable leaves the button without an icon.
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.selector_home_tab_home);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
        }
        homeRb.setCompoundDrawables(null, drawable, null, null);

        drawable = AppCompatResources.getDrawable(this, R.drawable.selector_home_tab_me);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
        }
        meRb.setCompoundDrawables(null, drawable, null, null);

        // Checking a button calls changeTab and then records the tab. Because initFragment checks
        // homeRb, the fragments must be assigned before that call.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_home) {
                    changeTab(FRAGMENT_HOME);
                    currentTab = FRAGMENT_HOME;
                } else if (checkedId == R.id.rb_me) {
                    changeTab(FRAGMENT_ME);
                    currentTab = FRAGMENT_ME;
                }
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission check, fragment setup and dialog run after super.onCreate. initFragment
        // checks homeRb, so the views must be bound before this call.
        checkBackPopUpPermission();
        initFragment();
        showPrivacyDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        TTDLog.e(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Only a "Login" source is handled; other intents change nothing.
        String source = intent.getStringExtra("source");
        if ("Login".equals(source)) {
            TTDLog.e(TAG, "onNewIntent Login");
            // The cast holds because initFragment puts a MeFragment in this slot.
            MeFragment fragment = (MeFragment) fragments[FRAGMENT_ME];
            fragment.onLogin();
            if (currentTab == FRAGMENT_HOME) {
                homeRb.setChecked(true);
            } else {
                meRb.setChecked(true);
            }
        }
    }

    private void initFragment() {
        fragments = new Fragment[3];
        fragments[FRAGMENT_HOME] = HomeFragment.newInstance();
        // The me tab is given the address of the page it loads.
        fragments[FRAGMENT_ME] = MeFragment.newInstance("https://vendor.example/#/personCenter?from=APP");
        homeRb.setChecked(true);
        currentTab = FRAGMENT_HOME;
    }

    /**
     * Runs the ROM background-start check only once. The flag is stored after the first call
     * whatever the result, so the check is not repeated until the stored flag is cleared.
     */
    private void checkBackPopUpPermission() {
        if (SPManager.getBoolean(this, KEY_BACK_POP_UP_PERMISSION)) {
            return;
        }
        RomUtil.checkBackgroundStartAllowed(this);
        SPManager.putBoolean(this, KEY_BACK_POP_UP_PERMISSION, true);
    }

    public void showHomeTab() {
        radioGroup.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the content can take the tab bar's space.
     */
    public void hideHomeTab() {
        radioGroup.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // MeFragment is handed a callback that runs the default back handling, so the activity
        // only goes back when the fragment calls it.
        if (currentFragment instanceof MeFragment) {
            ((MeFragment) currentFragment).goBackOrFinish(() -> HomeActivity.super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    private void showPrivacyDialog() {
        // Once either button has been tapped, the dialog is never shown again. Tapping outside
        // dismisses it without storing the flag, so it is shown again on the next creation.
        boolean isShow = SPManager.getBoolean(this, KEY_IS_SHOW_PRIVACY_DIALOG);
        if (isShow) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
        TextView contentTv = rootView.findViewById(R.id.tv_content);
        TextView agreeTv = rootView.findViewById(R.id.tv_agree);
        TextView notAgreeTv = rootView.findViewById(R.id.tv_not_agree);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom layout replaces the window content after show(), because the AlertDialog
        // builds its own content when shown and would cover a view set earlier.
        dialog.getWindow().setContentView(rootView);

        SpannableString privacySpan = new SpannableString("欢迎使用心安办！在您使用心安办前，请认真阅读并了解我们的《隐私政策》。" +
                "\n" +
                "\n" +
                "我们可能在您使用相关功能或服务时，需要在您的设备中开启特定的访问权限，以便这些权限所涉及功能可以正常使用，包括：" +
                "\n" +
                "\n" +
                "1、在您开启系统通知权限后，我们可以向您发送通知；" +
                "\n" +
                "\n" +
                "2、在您开启相机权限后，您允许我们访问您的相机，以便您可以拍摄上传图片；" +
                "\n" +
                "\n" +
                "3、在您开启存储权限后，您允许我们访问您的存储空间，以便您可以下载并保存图片、上传图片，或者通过缓存视频实现离线观看；" +
                "\n" +
                "\n" +
                "4、在您开启麦克风权限后，您允许我们访问您的麦克风，以便您可以使用语音通话功能；" +
                "\n" +
                "\n" +
                "5、在您开启锁屏现实、后台弹出界面后，您允许我们锁屏显示、在后台弹出界面，以便您能在后台接受到我们的消息推送。" +
                "\n" +
                "\n" +
                "上述权限不会默认开启，我们会在相关的应用场景中向您申请，只有经过您的明示授权才会开启、在实现功能或服务时使用，不会在功能或服务不需要时通过您授权的权限收集信息。");

        // Characters 28..34 are the 《隐私政策》 link text
        privacySpan.setSpan(new URLSpan("https://vendor.example/#/agreeText"), 28, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(privacySpan);
        contentTv.setVerticalScrollBarEnabled(true);
        // LinkMovementMethod makes the URLSpan clickable and lets the long text scroll inside the
        // TextView.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPManager.putBoolean(HomeActivity.this, KEY_IS_SHOW_PRIVACY_DIALOG, true);
                dialog.dismiss();
            }
        });
        notAgreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining stores the same flag as agreeing, so either answer stops the dialog
                // from appearing again.
                SPManager.putBoolean(HomeActivity.this, KEY_IS_SHOW_PRIVACY_DIALOG, true);
                dialog.dismiss();
            }
        });

    }


}
