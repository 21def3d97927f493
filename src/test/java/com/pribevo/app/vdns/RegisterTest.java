/*
 * Robolectric tests of registering by phone and SMS code in RegisterActivity and by wallet address
 * in AssociatedRichOreActivity. fill types every field, including the picture code read from
 * CodeUtils. sendCode requests an SMS and waits for 验证码已发送, after which the real code is read back
 * from ApiServer.lastSmsCode. assertRefused presses register and checks the given error toast,
 * that the screen stays open and that nothing was started, so several refusals can run one after
 * another on the same screen. A successful registration is checked through MyApplication.userId,
 * Constant.userKey and the cached UserBean.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.activity.AssociatedRichOreActivity;
import com.pribevo.app.vdns.activity.LoginActivity;
import com.pribevo.app.vdns.activity.RegisterActivity;
import com.pribevo.app.vdns.activity.RegisterSuccessActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.AesUtilForApp;
import com.pribevo.app.vdns.util.CodeUtils;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering by phone and SMS code, and by wallet address (AssociatedRichOreActivity). */
public class RegisterTest extends AppTest {

    /**
     * An 11-digit number; the refusal test drops its last digit to get an invalid one.
     */
    private static final String PHONE = "13900139000";

    @Test
    public void registerFromLoginLogsTheNewMemberIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = start(RegisterActivity.class, next(login));
        // The picture code image is drawn on start, and fill then copies CodeUtils' current code
        // into et_code.
        assertNotNull(((ImageView) register.findViewById(R.id.im_code)).getDrawable());
        fill(register, PHONE, "abc123", "abc123", "a@example.com");
        sendCode(register);
        set(register, R.id.et_sms, ApiServer.lastSmsCode(PHONE));
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        register.findViewById(R.id.tv_register).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        assertEquals(RegisterSuccessActivity.class.getName(), next(register).getComponent().getClassName());
        // Registering also finishes the LoginActivity it was opened from.
        assertTrue(login.isFinishing());
        Map<String, Object> member = ApiServer.member(MyApplication.userId);
        assertEquals(PHONE, member.get("phone"));
        assertEquals("abc123", member.get("password"));
        UserBean cached = JSON.parseObject(SpUtils.getString(register, "UserBean"), UserBean.class);
        assertEquals(MyApplication.userId, cached.getId());
        // userKey must be the AES encryption of Constant.timeStrNormal, "#" and the new id. The
        // getMember call then checks that the server accepts it.
        assertEquals(AesUtilForApp.aesEncrypt(Constant.timeStrNormal + "#" + MyApplication.userId), Constant.userKey);
        assertTrue(post(Constant.getMember, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId)
                .getBooleanValue("success"));
    }

    @Test
    public void registerRefusesEachBadField() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        fill(register, "1390013900", "abc123", "abc123", "a@example.com");
        // The 10-digit number is refused on register and on tv_code alike.
        assertRefused(register, R.string.phoneerr);
        register.findViewById(R.id.tv_code).performClick();
        settle();
        assertEquals(register.getString(R.string.phoneerr), toast());

        fill(register, PHONE, "abcdef", "abcdef", "a@example.com");
        // abcdef is refused with pwderror2, a repeat that differs with pwderror3, and "a@example"
        // with emailerror.
        assertRefused(register, R.string.pwderror2);
        fill(register, PHONE, "abc123", "abc124", "a@example.com");
        assertRefused(register, R.string.pwderror3);
        fill(register, PHONE, "abc123", "abc123", "a@example");
        assertRefused(register, R.string.emailerror);

        fill(register, PHONE, "abc123", "abc123", "a@example.com");
        sendCode(register);
        // The wrong code always differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        String code = ApiServer.lastSmsCode(PHONE);
        set(register, R.id.et_sms, code.equals("000000") ? "111111" : "000000");
        assertRefused(register, R.string.codeerror);
        set(register, R.id.et_sms, code);
        // With the right code but an unchecked checkbox, uncheckerror is shown and no member is
        // logged in.
        assertRefused(register, R.string.uncheckerror);
        assertNull(MyApplication.userId);
    }

    @Test
    public void registerShowsTakenPhone() throws Exception {
        // loginAs already registered PHONE, so asking for a code for it gives 该手机号已注册.
        loginAs(PHONE, "b@example.com", "abc123");
        RegisterActivity register = start(RegisterActivity.class);
        set(register, R.id.et_phone, PHONE);
        register.findViewById(R.id.tv_code).performClick();
        waitFor(() -> "该手机号已注册".equals(toast()));
    }

    @Test
    public void walletAddressRegistersOnNext() throws Exception {
        // walletIntent supplies email, password and an empty inviteCode for the screen to register
        // with.
        AssociatedRichOreActivity wallet = start(AssociatedRichOreActivity.class, walletIntent());
        set(wallet, R.id.edittext, "0xWALLET");
        // tv_option2 registers with the typed address, which must come back as moneyUrl.
        wallet.findViewById(R.id.tv_option2).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);

        assertEquals(RegisterSuccessActivity.class.getName(), next(wallet).getComponent().getClassName());
        Map<String, Object> member = ApiServer.member(MyApplication.userId);
        assertEquals("0xWALLET", member.get("moneyUrl"));
        assertEquals("w@example.com", member.get("email"));
        UserBean cached = JSON.parseObject(SpUtils.getString(wallet, "UserBean"), UserBean.class);
        assertEquals("0xWALLET", cached.getMoneyUrl());
        // The cached password is Utils.sha256 of the extra, not the plain text.
        assertEquals(Utils.sha256("abc123"), cached.getPassword());
    }

    @Test
    public void walletNextNeedsAnAddressButSkipDoesNot() throws Exception {
        AssociatedRichOreActivity wallet = start(AssociatedRichOreActivity.class, walletIntent());
        // tv_option2 with an empty field shows qingshurunindefukuangdizhi and registers nobody.
        wallet.findViewById(R.id.tv_option2).performClick();
        settle();
        assertEquals(wallet.getString(R.string.qingshurunindefukuangdizhi), toast());
        assertNull(MyApplication.userId);

        // tv_option1 registers without any address.
        wallet.findViewById(R.id.tv_option1).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(RegisterSuccessActivity.class.getName(), next(wallet).getComponent().getClassName());
        assertEquals("w@example.com", ApiServer.member(MyApplication.userId).get("email"));
    }

    private static Intent walletIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AssociatedRichOreActivity.class)
                .putExtra("email", "w@example.com").putExtra("password", "abc123").putExtra("inviteCode", "");
    }

    /**
     * Every call overwrites all five fields, so each refusal step starts from a fully filled form.
     */
    private static void fill(RegisterActivity register, String phone, String pwd, String pwd2, String email) {
        set(register, R.id.et_phone, phone);
        set(register, R.id.et_pwd, pwd);
        set(register, R.id.et_pwd2, pwd2);
        set(register, R.id.et_email, email);
        set(register, R.id.et_code, CodeUtils.getInstance().getCode());
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void sendCode(RegisterActivity register) throws Exception {
        register.findViewById(R.id.tv_code).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
    }

    /**
     * Uses peekNextStartedActivity, and the assertNull there checks that the refused click started
     * nothing.
     */
    private static void assertRefused(RegisterActivity register, int message) throws Exception {
        register.findViewById(R.id.tv_register).performClick();
        settle();
        assertEquals(register.getString(message), toast());
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).peekNextStartedActivity());
    }
}
