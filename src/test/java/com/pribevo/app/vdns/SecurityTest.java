/*
 * Drives the account security screen and the screens its four rows open, checking both the labels
 * that screen derives from the cached member and what each sub-screen writes back. Each test logs
 * in, types into EditText fields and clicks submit, then reads results from the member record
 * ApiServer keeps and from the UserBean JSON cached in shared preferences under "UserBean". Tests
 * that check relabelled rows build the security screen through an ActivityController and pause and
 * resume it first. Passwords are compared as Utils.sha256 of the plain text in the cache, while
 * the server record holds the plain text.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.activity.BindPhoneActivity;
import com.pribevo.app.vdns.activity.FuKuangZhangHuActivity;
import com.pribevo.app.vdns.activity.PayPassWordActivity;
import com.pribevo.app.vdns.activity.RePassWordActivity;
import com.pribevo.app.vdns.activity.RePayPassWordActivity;
import com.pribevo.app.vdns.activity.ReBindPhoneActivity;
import com.pribevo.app.vdns.activity.ZhangHuYuAnQuanActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Account security labels, phone binding, login and pay passwords, wallet address. */
public class SecurityTest extends AppTest {

    /**
     * Clicks the row on the calling screen, then starts whatever that click launched as the
     * requested type; the intent's target is not compared with type here, so the caller must pass
     * the class that row opens.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) throws Exception {
        from.findViewById(row).performClick();
        return start(type, next(from));
    }

    /**
     * The cast means id must name an EditText, or a ClassCastException is thrown.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Parses the member JSON cached under "UserBean" with fastjson, letting tests see what a
     * screen saved locally.
     */
    private static UserBean cached() {
        return JSON.parseObject(SpUtils.getString(RuntimeEnvironment.getApplication(), "UserBean"), UserBean.class);
    }

    @Test
    public void rowsFollowTheCachedMemberAndOpenTheirScreens() throws Exception {
        // This member has a phone, so row 1 shows the change label with its unbound marker hidden;
        // pay password and wallet address are unset, so rows 3 and 4 show the set label with their
        // unset markers visible.
        loginAs("13800000021", "s@b.cn", "abc123");
        ZhangHuYuAnQuanActivity security = start(ZhangHuYuAnQuanActivity.class);
        assertEquals(security.getString(R.string.xiugai), text(security, R.id.tv_action1));
        assertEquals(View.GONE, security.findViewById(R.id.tv_weibangding1).getVisibility());
        assertEquals(security.getString(R.string.shezhi), text(security, R.id.tv_action3));
        assertEquals(View.VISIBLE, security.findViewById(R.id.tv_weishezhi).getVisibility());
        assertEquals(security.getString(R.string.shezhi), text(security, R.id.tv_action4));
        assertEquals(View.VISIBLE, security.findViewById(R.id.tv_weishezhi_fukuang).getVisibility());

        // Parallel arrays: rows[i] must launch screens[i]. Row 1 expects ReBindPhoneActivity
        // because this member already has a phone. Only each launched intent is checked; none of
        // the screens is started.
        int[] rows = {R.id.rl_action1, R.id.rl_action2, R.id.rl_action3, R.id.rl_action4};
        Class<?>[] screens = {ReBindPhoneActivity.class, RePassWordActivity.class, PayPassWordActivity.class,
                FuKuangZhangHuActivity.class};
        for (int i = 0; i < rows.length; i++) {
            security.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(security).getComponent().getClassName());
        }
    }

    @Test
    public void phoneIsBoundThenRebound() throws Exception {
        // An empty phone makes row 1 show the bind label and open BindPhoneActivity instead of the
        // rebind screen.
        loginAs("", "nophone@b.cn", "abc123");
        // Built through a controller so the same screen can be paused and resumed later.
        ActivityController<ZhangHuYuAnQuanActivity> controller = Robolectric.buildActivity(ZhangHuYuAnQuanActivity.class).setup();
        ZhangHuYuAnQuanActivity security = controller.get();
        assertEquals(security.getString(R.string.bangding), text(security, R.id.tv_action1));

        BindPhoneActivity bind = open(security, R.id.rl_action1, BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13800000022");
        // A code is requested for the typed phone before submitting; no code field is filled in.
        bind.findViewById(R.id.getcode).performClick();
        bind.findViewById(R.id.tv_submit).performClick();
        // Lets the bind request complete before the toast and the cached phone are checked.
        settle();
        assertEquals(bind.getString(R.string.bangding_shouji_chenggong), toast());
        assertEquals("13800000022", cached().getPhone());

        // Pausing and resuming refreshes the rows from the now-bound phone, so row 1 shows the
        // change label and opens the rebind screen.
        controller.pause().resume();
        assertEquals(security.getString(R.string.xiugai), text(security, R.id.tv_action1));
        ReBindPhoneActivity rebind = open(security, R.id.rl_action1, ReBindPhoneActivity.class);
        // Rebinding takes the current phone and the new one, each with its own code request; the
        // cache is checked right after submit, with no settle.
        type(rebind, R.id.et_phone, "13800000022");
        rebind.findViewById(R.id.getcode).performClick();
        type(rebind, R.id.et_phone2, "13900000023");
        rebind.findViewById(R.id.getcode2).performClick();
        rebind.findViewById(R.id.tv_submit).performClick();
        assertEquals("13900000023", cached().getPhone());
    }

    @Test
    public void passwordIsChangedAtTheServer() throws Exception {
        // The bean is kept for its id, which locates the member's record at the server.
        UserBean bean = loginAs("13800000024", "p@b.cn", "abc123");
        final RePassWordActivity screen = start(RePassWordActivity.class);
        type(screen, R.id.et_pwd, "abc123");
        type(screen, R.id.et_pwd2, "xyz789");
        type(screen, R.id.et_pwd3, "xyz789");
        screen.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the change is accepted, so waiting for isFinishing orders the
        // checks after the request.
        waitFor(screen::isFinishing);
        assertEquals("xyz789", ApiServer.member(bean.getId()).get("password"));
        assertEquals(Utils.sha256("xyz789"), cached().getPassword());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        UserBean bean = loginAs("13800000025", "w@b.cn", "abc123");
        // The map is the server's live record for this member, so later puts change what the
        // server compares against.
        Map<String, Object> member = ApiServer.member(bean.getId());
        final RePassWordActivity screen = start(RePassWordActivity.class);
        type(screen, R.id.et_pwd, "abc999");
        type(screen, R.id.et_pwd2, "xyz789");
        type(screen, R.id.et_pwd3, "xyz789");
        screen.findViewById(R.id.tv_submit).performClick();
        // A wrong old password must be refused with the old-password error before anything reaches
        // the record.
        settle();
        assertEquals(screen.getString(R.string.yuanmimaerr), toast());

        // With the correct cached old password retyped, the only mismatch left is the server's
        // changed record, so the screen must show the refusal again, stay open and leave the
        // record's password untouched.
        member.put("password", "changed1");
        // Clears the first refusal so waitFor cannot match the earlier toast.
        ShadowToast.reset();
        type(screen, R.id.et_pwd, "abc123");
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals("changed1", member.get("password"));
    }

    @Test
    public void payPasswordIsSetThenChanged() throws Exception {
        loginAs("13800000026", "pay@b.cn", "abc123");
        ActivityController<ZhangHuYuAnQuanActivity> controller = Robolectric.buildActivity(ZhangHuYuAnQuanActivity.class).setup();
        ZhangHuYuAnQuanActivity security = controller.get();

        // With no pay password yet, row 3 opens the set screen, which takes the new password
        // twice.
        PayPassWordActivity set = open(security, R.id.rl_action3, PayPassWordActivity.class);
        type(set, R.id.et_pwd, "123456");
        type(set, R.id.et_pwd2, "123456");
        set.findViewById(R.id.tv_submit).performClick();
        // Checked right after the click; the cache holds only the hash.
        assertEquals(Utils.sha256("123456"), cached().getPayPassWord());

        // After resume row 3 shows the change label and hides its unset marker, so the same row
        // now opens RePayPassWordActivity.
        controller.pause().resume();
        assertEquals(security.getString(R.string.xiugai), text(security, R.id.tv_action3));
        assertEquals(View.GONE, security.findViewById(R.id.tv_weishezhi).getVisibility());
        RePayPassWordActivity change = open(security, R.id.rl_action3, RePayPassWordActivity.class);
        // A wrong old pay password gets the same error as the login password; the retyped correct
        // one then succeeds with the new entries kept from before.
        type(change, R.id.et_pwd, "000000");
        type(change, R.id.et_pwd2, "654321");
        type(change, R.id.et_pwd3, "654321");
        change.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(change.getString(R.string.yuanmimaerr), toast());
        type(change, R.id.et_pwd, "123456");
        change.findViewById(R.id.tv_submit).performClick();
        assertEquals(Utils.sha256("654321"), cached().getPayPassWord());
    }

    @Test
    public void walletAddressIsBoundAtTheServer() throws Exception {
        UserBean bean = loginAs("13800000027", "m@b.cn", "abc123");
        ActivityController<ZhangHuYuAnQuanActivity> controller = Robolectric.buildActivity(ZhangHuYuAnQuanActivity.class).setup();
        ZhangHuYuAnQuanActivity security = controller.get();

        final FuKuangZhangHuActivity wallet = open(security, R.id.rl_action4, FuKuangZhangHuActivity.class);
        // The address is stored exactly as typed, both at the server and in the cache.
        type(wallet, R.id.et_moneyurl, "0xWalletAddress");
        wallet.findViewById(R.id.tv_submit).performClick();
        waitFor(wallet::isFinishing);
        assertEquals("0xWalletAddress", ApiServer.member(bean.getId()).get("moneyUrl"));
        assertEquals("0xWalletAddress", cached().getMoneyUrl());

        // Resuming relabels row 4 to change and hides its unset marker.
        controller.pause().resume();
        assertEquals(security.getString(R.string.xiugai), text(security, R.id.tv_action4));
        assertEquals(View.GONE, security.findViewById(R.id.tv_weishezhi_fukuang).getVisibility());
    }
}
