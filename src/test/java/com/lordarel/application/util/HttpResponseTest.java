/*
 * Checks how ListHttpResponse and SingleHttpResponse unpack a response envelope, PhoneUtil's
 * mobile-number check, and a GET sent through OkHttpUtils. The list and single helpers parse one
 * body with an anonymous subclass that writes its callback into the shared result buffer. Each
 * helper then returns exactly one "ok …" or "error …" string, which keeps the envelope cases to
 * one line apiece.
 */
package com.lordarel.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordarel.application.AppTest;
import com.lordarel.application.contacts.contactlist.ContactBean;
import com.lordarel.application.user.UserInfo;

import org.junit.Test;

import java.util.List;

public class HttpResponseTest extends AppTest {

    /**
     * Shared by both helpers and cleared at the start of each call, so every returned string holds
     * one parse only.
     */
    private final StringBuilder result = new StringBuilder();

    private String list(Class<ContactBean> type, String body) throws Exception {
        result.setLength(0);
        new ListHttpResponse<ContactBean>(type) {
            protected void onSuccess(List<ContactBean> list, String data) {
                // On success the string is the item count plus the first contact's name, or "null"
                // when no list was passed.
                result.append("ok ").append(list == null ? "null" : list.size() + " " + list.get(0).getConcatsName());
            }

            protected void onError(String msg) {
                result.append("error ").append(msg);
            }
        }.parse(body);
        idle();
        return result.toString();
    }

    private String single(Class<UserInfo> type, String body) throws Exception {
        result.setLength(0);
        new SingleHttpResponse<UserInfo>(type) {
            protected void onSuccess(UserInfo user, String data) {
                result.append("ok ").append(user == null ? "null" : user.getPhone());
            }

            protected void onError(String msg) {
                result.append("error ").append(msg);
            }
        }.parse(body);
        idle();
        return result.toString();
    }

    /**
     * Cases run from outermost to innermost: an empty body gives the network error, then a missing
     * code, then a non-zero code, then missing data. Only a complete envelope reaches the parsed
     * list.
     */
    @Test
    public void listEnvelope() throws Exception {
        assertEquals("error 连接网络失败", list(ContactBean.class, ""));
        assertEquals("error code 为空", list(ContactBean.class, "{\"data\":[]}"));
        assertEquals("error code 非 0", list(ContactBean.class, "{\"code\":1,\"data\":[]}"));
        assertEquals("error data 为空", list(ContactBean.class, "{\"code\":0}"));
        // With a null element type, missing data is accepted and onSuccess receives null. The
        // type, not the body, decides whether data is required.
        assertEquals("ok null", list(null, "{\"code\":0}"));
        assertEquals("ok 1 王明", list(ContactBean.class, "{\"code\":0,\"data\":[{\"concatsName\":\"王明\"}]}"));
    }

    @Test
    public void singleEnvelope() throws Exception {
        // A null body is reported with the same network error as an empty one.
        assertEquals("error 连接网络失败", single(UserInfo.class, null));
        assertEquals("error code 为空", single(UserInfo.class, "{}"));
        assertEquals("error code 非 0", single(UserInfo.class, "{\"code\":500}"));
        assertEquals("error data 为空", single(UserInfo.class, "{\"code\":0}"));
        assertEquals("ok null", single(null, "{\"code\":0}"));
        assertEquals("ok 13800000002", single(UserInfo.class, "{\"code\":0,\"data\":{\"phone\":\"13800000002\"}}"));
    }

    @Test
    public void phoneNumbers() {
        assertTrue(PhoneUtil.isTelPhoneNumber("13812345678"));
        assertFalse(PhoneUtil.isTelPhoneNumber("12812345678"));
        assertFalse(PhoneUtil.isTelPhoneNumber("1381234567"));
        assertFalse(PhoneUtil.isTelPhoneNumber("1381234567a"));
        assertFalse(PhoneUtil.isTelPhoneNumber(null));
    }

    @Test
    public void theBackendSettingKeepsPathAndQuery() throws Exception {
        // A one-element array lets the anonymous callback store its answer. await() then polls
        // until either callback has written it.
        String[] answer = new String[1];
        OkHttpUtils.getInstance().doGet("https://api.familycall.example/familyConcats/dialBeforeCheck?phone=13800000002",
                new SingleHttpResponse<UserInfo>(UserInfo.class) {
                    protected void onSuccess(UserInfo user, String data) {
                        answer[0] = user.getImAccid();
                    }

                    protected void onError(String msg) {
                        answer[0] = msg;
                    }
                });
        await(() -> answer[0] != null);
        // The expected IM account ends with the phone number from the query, so it shows the path
        // and query reached the server intact.
        assertEquals("acc_13800000002", answer[0]);
    }
}
