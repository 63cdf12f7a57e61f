/*
 * Lets the user type a new contact and submits it with an HTTP POST. Clicking submit validates the
 * phone, then the name, and builds a form map. On the server's reply the screen shows a toast and
 * closes on success; back closes it at once.
 */
package com.lordarel.application.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lordarel.application.R;
import com.lordarel.application.TTDLog;
import com.lordarel.application.mvp.BaseActivity;
import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.OkHttpUtils;
import com.lordarel.application.util.PhoneUtil;
import com.lordarel.application.util.SingleHttpResponse;

import java.util.HashMap;
import java.util.Map;

public class NewContactActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NewContactActivity.class.getSimpleName();
    private EditText nameEt, phoneEt, markEt;

    @Override
    protected void initView() {
        nameEt = findViewById(R.id.et_name);
        phoneEt = findViewById(R.id.et_phone);
        markEt = findViewById(R.id.et_mark);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            submitContact();
        } else if (id == R.id.tv_back) {
            this.finish();
        }
    }

    /**
     * Checks run in order and stop at the first failure: the phone is trimmed and must pass
     * PhoneUtil.isTelPhoneNumber, then the name must be non-empty. The name is not trimmed, so a
     * name made only of spaces passes.
     */
    private void submitContact() {
        String telPhone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(telPhone) || !PhoneUtil.isTelPhoneNumber(telPhone)) {
            showToast("请输入正确的手机号");
            return;
        }
        String username = nameEt.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast("请输入联系人姓名");
            return;
        }
        String mark = markEt.getText().toString();

        Map<String, String> params = new HashMap<>();
        // An empty concatsId is sent with every add request; the remark is added only when the
        // user typed one.
        params.put("concatsId", "");
        params.put("concatsName", username);
        params.put("concatsPhone", telPhone);
        if (!TextUtils.isEmpty(mark)) {
            params.put("concatsRemark", mark);
        }
        // userPhone is sent only when a current user exists and has a non-empty phone; otherwise
        // the request goes without it.
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            String userPhone = user.getPhone();
            if (!TextUtils.isEmpty(userPhone)) {
                params.put("userPhone", userPhone);
            }
        }

        OkHttpUtils.getInstance().doPost("https://api.service.example/familyConcats/addConcats", params, new SingleHttpResponse(null) {
            @Override
            protected void onError(String e) {
                showToast("添加联系人失败");
                TTDLog.e(TAG, e);
            }

            // The screen finishes only on success, so after an error the typed fields stay for
            // another try.
            @Override
            protected void onSuccess(Object data, String message) {
                showToast("添加联系人成功");
                NewContactActivity.this.finish();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_new_contact;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {

    }
}
