/*
 * Registers a member through the stub API with member(), then drives the login, forgotten-password
 * and reset screens by filling fields with set() and clicking buttons. logIn waits until either
 * the login screen finishes or the wrong-password toast appears, so each test can check for
 * success or refusal once it returns. The assertions cover cached preferences, the static session
 * fields on MyApplication and Constant, and the member record held by the stub.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.activity.ForgetPwdActivity;
import com.pribevo.app.vdns.activity.LoginActivity;
import com.pribevo.app.vdns.activity.PasswordReseActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.AesUtilForApp;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, and resetting a forgotten password by SMS code. */
public class LoginTest extends AppTest {

    /**
     * The same phone is used for registering and for typing into the login screen, so the two
     * always match.
     */
    private static final String PHONE = "13900139000";

    @Test
    public void loginCachesMemberAndMakesUserKey() throws Exception {
        String id = member("abc123");
        LoginActivity login = start(LoginActivity.class);
        logIn(login, PHONE, "abc123");

        assertTrue(login.isFinishing());
        // A successful login must broadcast the FinishLogin action, in addition to closing the
        // screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constant.FinishLogin.equals(i.getAction())));
        // The cached member holds the SHA-256 of the password, not the plain text.
        UserBean cached = JSON.parseObject(SpUtils.getString(login, "UserBean"), UserBean.class);
        assertEquals(id, cached.getId());
        assertEquals(PHONE, cached.getPhone());
        assertEquals(Utils.sha256("abc123"), cached.getPassword());
        assertEquals(id, MyApplication.userId);
        // The session key is the AES encryption of timeStrNormal, "#" and the member id: for id 7
        // that is aesEncrypt(timeStrNormal + "#7"). It is also saved to preferences, and the
        // server accepts it for getMember.
        assertEquals(AesUtilForApp.aesEncrypt(Constant.timeStrNormal + "#" + id), Constant.userKey);
        assertEquals(Constant.userKey, SpUtils.getString(login, "userKey"));
        assertTrue(post(Constant.getMember, "encryptedKey", Constant.userKey, "memberId", id).getBooleanValue("success"));
    }

    @Test
    public void loginRefusesWrongPassword() throws Exception {
        member("abc123");
        LoginActivity login = start(LoginActivity.class);
        logIn(login, PHONE, "abc124");

        // On refusal the screen stays open and no session state is written: no userId and no
        // cached member.
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(MyApplication.userId);
        assertNull(SpUtils.getString(login, "UserBean"));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        String id = member("abc123");
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_forget).performClick();
        // The login screen stays open underneath, which is what lets it be reused for logging in
        // with the new password later on.
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, next(login));
        set(forget, R.id.et_phone, PHONE);
        forget.findViewById(R.id.tv_code).performClick();
        // The test waits for the code-sent toast before reading the code the stub issued for this
        // phone.
        waitFor(() -> "验证码已发送".equals(toast()));
        set(forget, R.id.et_code, ApiServer.lastSmsCode(PHONE));
        forget.findViewById(R.id.tv_next).performClick();
        PasswordReseActivity reset = start(PasswordReseActivity.class, next(forget));
        set(reset, R.id.et_pwd, "xyz789");
        set(reset, R.id.et_pwd2, "xyz789");
        reset.findViewById(R.id.tv_submit).performClick();
        // Finishing the reset screen must also close the forgotten-password screen, and the stub
        // must hold the new password.
        waitFor(reset::isFinishing);

        assertTrue(forget.isFinishing());
        assertEquals("xyz789", ApiServer.member(id).get("password"));
        logIn(login, PHONE, "xyz789");
        assertEquals(id, MyApplication.userId);
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordResetRefusesMismatch() throws Exception {
        String id = member("abc123");
        // The SMS code is taken straight from the stub's response, skipping the forgotten-password
        // screen, and passed to the reset screen as intent extras.
        String code = post(Constant.sendFetchPasswordEmail, "encryptedKey", Constant.timeStr, "phone", PHONE)
                .getJSONObject("resultObject").getString("code");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordReseActivity.class)
                .putExtra("memberId", id).putExtra("smsCode", code);
        PasswordReseActivity reset = start(PasswordReseActivity.class, intent);
        set(reset, R.id.et_pwd, "xyz789");
        set(reset, R.id.et_pwd2, "xyz788");
        reset.findViewById(R.id.tv_submit).performClick();
        // There is no finish to wait for, so settle() lets the mismatch handling run before the
        // toast is checked.
        settle();

        assertEquals(reset.getString(R.string.pwderror3), toast());
        assertFalse(reset.isFinishing());
        // The stored password must still be the original one.
        assertEquals("abc123", ApiServer.member(id).get("password"));
    }

    /**
     * Waits for the timestamp key, then registers PHONE and returns the new member id from
     * resultObject.
     */
    private static String member(String password) throws Exception {
        waitFor(() -> Constant.timeStr != null);
        return post(Constant.regist, "encryptedKey", Constant.timeStr, "mphone", PHONE, "email", "a@example.com",
                "password", password).getString("resultObject");
    }

    /**
     * The wait stops on either outcome, so a wrong password does not hang the test.
     */
    private static void logIn(LoginActivity login, String account, String password) throws Exception {
        set(login, R.id.et_account, account);
        set(login, R.id.et_pwd, password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> login.isFinishing() || "账号或密码错误".equals(toast()));
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
