/*
 * Tests the domain-name check screens and WhoIsActivity. Free, taken, sensitive and locked names
 * are checked on YuMingJianCeActivity, and the test reads the first result row's status and action
 * text and which screen the action opens. Taken names are set up at ApiServer through saveDomain,
 * with privacy "1" and "0" owners to compare what WhoIs shows. A further test covers the input
 * checks for empty names and the 63-character limit before any check screen opens.
 */
package com.pribevo.app.vdns;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.app.vdns.activity.LoginActivity;
import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.activity.WhoIsActivity;
import com.pribevo.app.vdns.activity.YuMingJianCeActivity;
import com.pribevo.app.vdns.activity.YuMingJianCeBeforActivity;
import com.pribevo.app.vdns.activity.YuMingRegisterActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The domain check, and WhoIsActivity. */
public class DomainCheckTest extends AppTest {

    @Test
    public void freeNameFromHomeOffersRegistrationAfterLogin() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The first fragment is taken to be the home page that holds the check input.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        ((EditText) home.getView().findViewById(R.id.et_jiance)).setText("小米手机");
        home.getView().findViewById(R.id.tv_jiance).performClick();
        Intent check = next(main);
        assertEquals(YuMingJianCeActivity.class.getName(), check.getComponent().getClassName());

        YuMingJianCeActivity screen = start(YuMingJianCeActivity.class, check);
        View row = waitForRow(screen);
        assertEquals("小米手机", text(row, R.id.tv_name));
        assertEquals("（未注册）", text(row, R.id.tv_status));
        assertEquals("立即抢注", text(row, R.id.tv_action));

        row.findViewById(R.id.tv_action).performClick();
        // With no member logged in, the register action sends the user to login.
        assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());

        loginAs("13800000001", "a@b.cn", "abc123");
        // Clicking the same row again after loginAs goes to registration, so the row looks up the
        // login state at click time.
        row.findViewById(R.id.tv_action).performClick();
        Intent register = next(screen);
        assertEquals(YuMingRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("小米手机", register.getStringExtra("name"));
    }

    @Test
    public void takenNameOpensWhoisAndBlockedNamesCannotRegister() throws Exception {
        UserBean owner = loginAs("13800000002", "own@b.cn", "abc123");
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", owner.getId(), "domainName", "私人",
                "type", "1", "owner", "张三", "email", "own@b.cn", "mobile", "13800000002", "privacy", "1", "rent", "0");
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", owner.getId(), "domainName", "公开",
                "type", "1", "owner", "李四", "email", "pub@b.cn", "mobile", "13900000000", "privacy", "0", "rent", "0");

        YuMingJianCeActivity screen = start(YuMingJianCeActivity.class, checkIntent("私人"));
        View row = waitForRow(screen);
        assertEquals("（已注册）", text(row, R.id.tv_status));
        assertEquals("WHOIS", text(row, R.id.tv_action));
        row.findViewById(R.id.tv_action).performClick();
        WhoIsActivity whois = start(WhoIsActivity.class, next(screen));
        assertEquals("张三", text(whois, R.id.tv_suoyouzhe));
        // With privacy "1", WhoIs shows "-" in place of the owner's phone and email.
        assertEquals("-", text(whois, R.id.tv_phone));
        assertEquals("-", text(whois, R.id.tv_email));
        assertEquals("未绑定", text(whois, R.id.tv_status));

        recheck(screen, "公开");
        waitForRow(screen).findViewById(R.id.tv_action).performClick();
        whois = start(WhoIsActivity.class, next(screen));
        // With privacy "0" the real contact details are shown.
        assertEquals("13900000000", text(whois, R.id.tv_phone));
        assertEquals("pub@b.cn", text(whois, R.id.tv_email));

        recheck(screen, "网上赌博");
        // The toast is awaited before the row is read; the row action then starts nothing.
        waitFor(() -> "该域名包含敏感词".equals(toast()));
        row = waitForRow(screen);
        assertEquals("(无法注册)", text(row, R.id.tv_status));
        assertEquals("包含敏感词", text(row, R.id.tv_action));
        row.findViewById(R.id.tv_action).performClick();
        assertNull(next(screen));

        recheck(screen, "银行");
        waitFor(() -> "该域名已被锁定".equals(toast()));
        row = waitForRow(screen);
        assertEquals("已被锁定", text(row, R.id.tv_action));
        row.findViewById(R.id.tv_action).performClick();
        assertNull(next(screen));
    }

    @Test
    public void emptyAndOverlongNamesAreNotChecked() throws Exception {
        YuMingJianCeBeforActivity before = start(YuMingJianCeBeforActivity.class);
        EditText input = (EditText) before.findViewById(R.id.et_jiance);
        before.findViewById(R.id.tv_jiance).performClick();
        settle();
        assertEquals("请输入要检测的语音域名", toast());
        assertNull(next(before));

        // Builds 64 copies of one character by filling a char array of NULs and replacing them; 64
        // is refused and 63 below is accepted.
        input.setText(new String(new char[64]).replace('\0', '长'));
        before.findViewById(R.id.tv_jiance).performClick();
        settle();
        assertEquals("域名不能超过63个字符", toast());
        assertNull(next(before));

        input.setText(new String(new char[63]).replace('\0', '长'));
        before.findViewById(R.id.tv_jiance).performClick();
        assertEquals(YuMingJianCeActivity.class.getName(), next(before).getComponent().getClassName());
    }

    private static Intent checkIntent(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), YuMingJianCeActivity.class).putExtra("str", name);
    }

    private static void recheck(YuMingJianCeActivity screen, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.et_jiance)).setText(name);
        screen.findViewById(R.id.tv_jiance).performClick();
    }

    private static View waitForRow(YuMingJianCeActivity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.lv_1);
        String name = ((EditText) screen.findViewById(R.id.et_jiance)).getText().toString();
        // Result items are strings that start with the name and "##"; waiting for the current name
        // keeps the test from reading the row left over from the previous check.
        waitFor(() -> list.getAdapter() != null && ((String) list.getAdapter().getItem(0)).startsWith(name + "##"));
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * A View overload of AppTest.text, for the rows built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
