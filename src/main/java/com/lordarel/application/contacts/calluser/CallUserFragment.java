/*
 * Provides a dial pad whose digit keys build a phone number in a TextView, with one key that
 * removes the last digit and another that opens NewContactActivity. Pressing call sends the number
 * to a pre-dial check on the server. The returned user's IM account id is then used to start a
 * one-to-one call from the current user's IM account through CallKitUI. Before the request and
 * again on its success, background start is checked and the storage permissions are requested, at
 * most once while the stored flag stays set.
 */
package com.lordarel.application.contacts.calluser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.lordarel.application.R;
import com.lordarel.application.SPManager;
import com.lordarel.application.TTDLog;
import com.lordarel.application.contacts.NewContactActivity;
import com.lordarel.application.mvp.BaseFragment;
import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.OkHttpUtils;
import com.lordarel.application.util.RomUtil;
import com.lordarel.application.util.SingleHttpResponse;

public class CallUserFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = CallUserFragment.class.getSimpleName();

    /**
     * Request code passed with the storage permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Preference key recording that the storage permissions have already been requested once.
     */
    private static final String KEY_STORAGE_PERMISSION = "storagePermission";

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private TextView phoneNumberTv;

    /**
     * Posts the error toast to the main thread, whichever thread the HTTP error callback runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static CallUserFragment newInstance(){
        return new CallUserFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_call_user;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {
    }

    @Override
    protected void initView(View root){
        // This view's text is the number being dialed; the keys below edit it and callUser reads
        // it.
        phoneNumberTv = root.findViewById(R.id.tv_phone_number);

        root.findViewById(R.id.tv_add_phone).setOnClickListener(this);

        root.findViewById(R.id.tv_number_one).setOnClickListener(this);
        root.findViewById(R.id.tv_number_two).setOnClickListener(this);
        root.findViewById(R.id.tv_number_three).setOnClickListener(this);
        root.findViewById(R.id.tv_number_four).setOnClickListener(this);
        root.findViewById(R.id.tv_number_five).setOnClickListener(this);
        root.findViewById(R.id.tv_number_six).setOnClickListener(this);
        root.findViewById(R.id.tv_number_seven).setOnClickListener(this);
        root.findViewById(R.id.tv_number_eight).setOnClickListener(this);
        root.findViewById(R.id.tv_number_nine).setOnClickListener(this);
        root.findViewById(R.id.tv_number_zero).setOnClickListener(this);

        root.findViewById(R.id.btn_delete).setOnClickListener(this);
        root.findViewById(R.id.btn_call_user_ring).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each digit key appends one character, so pressing 1, 3 and 8 shows "138".
        if(v.getId() == R.id.tv_number_one){
            phoneNumberTv.append("1");
        }else if(v.getId() == R.id.tv_number_two){
            phoneNumberTv.append("2");
        }else if(v.getId() == R.id.tv_number_three){
            phoneNumberTv.append("3");
        }else if(v.getId() == R.id.tv_number_four){
            phoneNumberTv.append("4");
        }else if(v.getId() == R.id.tv_number_five){
            phoneNumberTv.append("5");
        }else if(v.getId() == R.id.tv_number_six){
            phoneNumberTv.append("6");
        }else if(v.getId() == R.id.tv_number_seven){
            phoneNumberTv.append("7");
        }else if(v.getId() == R.id.tv_number_eight){
            phoneNumberTv.append("8");
        }else if(v.getId() == R.id.tv_number_nine){
            phoneNumberTv.append("9");
        }else if(v.getId() == R.id.tv_number_zero){
            phoneNumberTv.append("0");
        }else if(v.getId() == R.id.btn_delete){
            deletePhoneNumber();
        }else if(v.getId() == R.id.btn_call_user_ring){
            callUser();
        }else if(v.getId() == R.id.tv_add_phone){
            gotoNewContactActivity();
        }
    }

    private void gotoNewContactActivity(){
        startActivity(new Intent(getActivity(),NewContactActivity.class));
    }

    private void deletePhoneNumber(){
        String phoneStr = phoneNumberTv.getText().toString();
        // An empty number returns here, so substring is never given an end index of -1.
        if(TextUtils.isEmpty(phoneStr)){
            return;
        }
        // Drops the last character: "138" becomes "13".
        phoneNumberTv.setText(phoneStr.substring(0 ,phoneStr.length() - 1));
    }

    private void callUser(){
        String peerPhone = phoneNumberTv.getText().toString();
        // Only an empty number is rejected; the keypad can enter nothing but digits.
        if(!isValid(peerPhone)){
            return;
        }
        // Checked both here and in onSuccess. After the first attempt, checkStoragePermission does
        // nothing because its flag is already stored.
        RomUtil.checkBackgroundStartAllowed(getContext());
        checkStoragePermission();

        // The server looks up the typed number and returns the matching user, whose IM account id
        // decides whether a call can start.
        OkHttpUtils.getInstance().doGet("https://api.familycall.example/familyConcats/dialBeforeCheck?phone="+peerPhone, new SingleHttpResponse<UserInfo>(UserInfo.class) {

            @Override
            public void onError(String message) {
                TTDLog.e(TAG,"onFailure: " + message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("呼叫失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onSuccess(UserInfo userInfo, String message) {
                try {
                    Context context = getContext();
                    if(context != null) {
                        RomUtil.checkBackgroundStartAllowed(context);
                        checkStoragePermission();

                        UserInfo currentUserInfo = UserManager.getInstance().getCurrentUser();
                        // Without a current user, the caller's account id is an empty string.
                        String selfImAccId = currentUserInfo == null ? "" : currentUserInfo.getImAccid();

                        String peerImAccId = userInfo.getImAccid();

                        // A user without an IM account id cannot be called, so the call stops with
                        // a not-registered message.
                        if(TextUtils.isEmpty(peerImAccId)){
                            showToast("该用户未注册");
                            return;
                        }
                        CallKitUI.startSingleCall(context, CallParam.createSingleCallParam(2,selfImAccId,peerImAccId,null));
                    }
                } catch (Exception e) {
                    // Any exception while reading the result or starting the call gives the same
                    // failure message as a network error.
                    e.printStackTrace();
                    showToast("呼叫失败，请稍后重试");
                }
            }
        });
    }

    private boolean isValid(String number){
        return !TextUtils.isEmpty(number);
    }

    /**
     * 获取外部存储的读写权限
     */
    private void checkStoragePermission() {
        // The flag is stored right after the first attempt, whatever the user answers. Later calls
        // never ask again; e.g. a denial on the first call is not followed by a second request.
        if (!SPManager.getBoolean(getContext(), KEY_STORAGE_PERMISSION)) {
            applyStoragePermission();
            SPManager.putBoolean(getContext(), KEY_STORAGE_PERMISSION, true);
        }
    }

    private void applyStoragePermission(){
        Context context = getContext();
        FragmentActivity activity = getActivity();
        if(context != null && activity != null) {
            // Only write access is checked, but both permissions are requested together. If write
            // access is already granted, no dialog appears.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        }else{
            // Shown when there is no context or activity; the caller still stores the flag
            // afterwards.
            showToast("申请权限失败");
        }
    }
}
