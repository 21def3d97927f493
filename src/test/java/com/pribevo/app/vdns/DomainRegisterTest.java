/*
 * Tests YuMingRegisterActivity. A paying member's submission stores the domain at ApiServer and
 * opens OrderSubmitActivity with one order, reused on a second submit. A member whose extendField2
 * is "1" at ApiServer and in stored preferences registers directly into the domain list with no
 * order. Invalid form fields and an already taken name are refused, with a toast and no new
 * screen. fill writes all four inputs each time, so the refusal tests change only one field per
 * try.
 */
package com.pribevo.app.vdns;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.activity.OrderSubmitActivity;
import com.pribevo.app.vdns.activity.YuMingManagerActivity;
import com.pribevo.app.vdns.activity.YuMingRegisterActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Domain registration. */
public class DomainRegisterTest extends AppTest {

    @Test
    public void payingMemberSubmitsOrderAndGoesToOrderSubmit() throws Exception {
        loginAs("13800000011", "me@b.cn", "abc123");
        YuMingRegisterActivity form = open("我的店");
        fill(form, "某公司", "shop@b.cn", "北京", "13800000011");
        // Choosing the company option makes the domain type and the yumingType extra "2".
        form.findViewById(R.id.rb_qiye).performClick();
        ((CheckBox) form.findViewById(R.id.cb_yisibaohu)).setChecked(true);
        form.findViewById(R.id.tv_submit).performClick();

        Intent submit = waitForNext(form);
        assertEquals(OrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("0.01", submit.getStringExtra("amount"));
        assertEquals("我的店", submit.getStringExtra("name"));
        assertEquals("2", submit.getStringExtra("yumingType"));
        Map<String, Object> domain = ApiServer.domain("我的店");
        assertEquals("某公司", domain.get("owner"));
        assertEquals("13800000011", domain.get("mobile"));
        assertEquals("1", domain.get("privacy"));
        assertEquals("0", domain.get("rent"));
        assertEquals("2", domain.get("type"));

        // Submitting the same form again opens the same orderId, and only one order exists for the
        // member.
        form.findViewById(R.id.tv_submit).performClick();
        Intent again = waitForNext(form);
        assertEquals(OrderSubmitActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(submit.getStringExtra("orderId"), again.getStringExtra("orderId"));
        assertEquals(1, post(Constant.queryMyOrderList, "encryptedKey", Constant.userKey, "memberId",
                MyApplication.userId).getJSONArray("resultObject").size());
    }

    @Test
    public void freeMemberRegistersStraightIntoMyDomains() throws Exception {
        UserBean me = loginAs("13800000012", "free@b.cn", "abc123");
        // extendField2 is set both at the server and in the stored bean, so the app and the server
        // agree this member registers free.
        ApiServer.member(me.getId()).put("extendField2", "1");
        me.setExtendField2("1");
        SpUtils.setString(RuntimeEnvironment.getApplication(), "UserBean", JSON.toJSONString(me));
        YuMingRegisterActivity form = open("免费名");
        fill(form, "王五", "free@b.cn", "上海", "13800000012");
        form.findViewById(R.id.tv_submit).performClick();

        Intent mine = waitForNext(form);
        assertEquals(YuMingManagerActivity.class.getName(), mine.getComponent().getClassName());
        waitFor(() -> "域名注册成功".equals(toast()));
        assertTrue(form.isFinishing());
        assertEquals("王五", ApiServer.domain("免费名").get("owner"));
        // The free path creates no order.
        assertEquals(0, post(Constant.queryMyOrderList, "encryptedKey", Constant.userKey, "memberId",
                MyApplication.userId).getJSONArray("resultObject").size());
    }

    @Test
    public void formMistakesAndATakenNameAreRefused() throws Exception {
        loginAs("13800000013", "x@b.cn", "abc123");
        YuMingRegisterActivity form = open("抢手");
        fill(form, "", "x@b.cn", "广州", "13800000013");
        assertRefused(form, "请输入姓名或企业名称");
        fill(form, "赵六", "x@b", "广州", "13800000013");
        assertRefused(form, "邮箱格式不正确");
        fill(form, "赵六", "x@b.cn", "广州", "1380000001");
        assertRefused(form, "请输入有效的联系电话");
        // No refused try created the domain at ApiServer.
        assertNull(ApiServer.domain("抢手"));

        // Another saveDomain for the same name makes it taken, so the now valid form is refused
        // with the "taken" toast.
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                "domainName", "抢手", "type", "1", "owner", "别人");
        fill(form, "赵六", "x@b.cn", "广州", "13800000013");
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该域名已被注册".equals(toast()));
        assertNull(next(form));
    }

    private static YuMingRegisterActivity open(String name) throws Exception {
        return start(YuMingRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YuMingRegisterActivity.class).putExtra("name", name));
    }

    private static void fill(YuMingRegisterActivity form, String owner, String email, String address, String phone) {
        ((EditText) form.findViewById(R.id.et_yongyouzhe)).setText(owner);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
    }

    private static void assertRefused(YuMingRegisterActivity form, String message) throws Exception {
        form.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(message, toast());
        assertNull(next(form));
    }

    private static Intent waitForNext(YuMingRegisterActivity form) throws Exception {
        // next() removes the intent it returns, so the one found inside the lambda is kept in a
        // one-element array, which is the only way a lambda can assign a local, and then returned.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(form)) != null);
        return started[0];
    }
}
