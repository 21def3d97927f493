/*
 * Robolectric tests of the payment screens. OrderSubmitActivity pays through PayTask and then goes
 * to PayFailActivity or WebActivity, while PayActivity saves the order's cost and lease term and
 * opens PaySuccessActivity. orderFor logs in one fixed member and creates an order through
 * saveDomain, and submitIntent builds the extras OrderSubmitActivity reads. waitForNext polls
 * until the screen has started another activity. paidPaymentOpensTheResultPage switches the
 * stubbed PayTask to a paid answer, and the unpaid test does not call that switch and expects the
 * fail screen.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.pribevo.app.vdns.activity.OrderDetailActivity;
import com.pribevo.app.vdns.activity.OrderSubmitActivity;
import com.pribevo.app.vdns.activity.PayActivity;
import com.pribevo.app.vdns.activity.PayFailActivity;
import com.pribevo.app.vdns.activity.PaySuccessActivity;
import com.pribevo.app.vdns.activity.WebActivity;
import com.pribevo.app.vdns.activity.YuMingManagerActivity;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment. */
public class PaymentTest extends AppTest {

    @Test
    public void unpaidPaymentLeadsToTheOrderDetail() throws Exception {
        String orderId = orderFor("待付名");
        OrderSubmitActivity submit = start(OrderSubmitActivity.class, submitIntent(orderId, "待付名"));
        // yumingType "2" shows the name with （企业）, while type "1" screens elsewhere show （个人）.
        assertEquals("待付名（企业）", text(submit, R.id.tv_name));
        assertEquals("0.01", text(submit, R.id.tv_money));
        submit.findViewById(R.id.tv_pay).performClick();

        Intent failed = waitForNext(submit);
        assertEquals(PayFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(orderId, failed.getStringExtra("orderId"));
        // The submit screen finishes once it has handed over to the fail screen.
        assertTrue(submit.isFinishing());

        // OrderDetailActivity.instance is static and is cleared here, so the tv_see click starts
        // from no existing detail screen.
        OrderDetailActivity.instance = null;
        PayFailActivity fail = start(PayFailActivity.class, failed);
        fail.findViewById(R.id.tv_see).performClick();
        OrderDetailActivity detail = start(OrderDetailActivity.class, next(fail));
        waitFor(() -> "待支付".equals(text(detail, R.id.tv_jiaoyizhuangtai_normal)));
        assertEquals(orderId, text(detail, R.id.tv_orderid));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void paidPaymentOpensTheResultPage() throws Exception {
        String orderId = orderFor("已付名");
        PayTask.answerPaidForTest(true);
        OrderSubmitActivity submit = start(OrderSubmitActivity.class, submitIntent(orderId, "已付名"));
        submit.findViewById(R.id.tv_pay).performClick();

        Intent result = waitForNext(submit);
        assertEquals(WebActivity.class.getName(), result.getComponent().getClassName());
        String url = result.getStringExtra("url");
        // encryptedKey, memberId and alipayResult are passed in the query. The order id sits
        // URL-encoded inside alipayResult, where %3D is an encoded "=".
        assertTrue(url, url.startsWith(Constant.alipayPayResult + "?encryptedKey="));
        assertTrue(url, url.contains("&memberId=" + MyApplication.userId + "&alipayResult="));
        assertTrue(url, url.contains("out_trade_no%3D" + orderId));
        WebActivity page = start(WebActivity.class, result);
        // WebActivity must load exactly the URL it was given.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void unknownOrderIsRefusedAndNothingIsPaid() throws Exception {
        loginAs("13800000023", "n@b.cn", "abc123");
        // Order "999" was never created, so the server refuses it with 订单不存在 and no screen is
        // started.
        OrderSubmitActivity submit = start(OrderSubmitActivity.class, submitIntent("999", "无单"));
        submit.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> "订单不存在".equals(toast()));
        assertNull(next(submit));
    }

    @Test
    public void payActivitySavesTheOrderAndShowsSuccess() throws Exception {
        String orderId = orderFor("支付页");
        // payType "1", cost and leaseTerm come in as extras; the checks below expect cost and
        // leaseTerm to reach the saved order unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("orderId", orderId)
                .putExtra("name", "支付页").putExtra("payType", "1").putExtra("cost", "0.05").putExtra("leaseTerm", "2");
        PayActivity pay = start(PayActivity.class, intent);
        assertEquals("0.05", text(pay, R.id.tv_money));
        pay.findViewById(R.id.tv_pay).performClick();

        Intent success = waitForNext(pay);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        waitFor(() -> "订单已提交".equals(toast()));
        assertEquals("2", ApiServer.order(orderId).get("leaseTerm"));
        assertEquals("0.05", ApiServer.order(orderId).get("cost"));
        PaySuccessActivity done = start(PaySuccessActivity.class, success);
        assertEquals(orderId, text(done, R.id.tv_orderid));
        // The （个人） suffix goes with payType "1".
        assertEquals("支付页（个人）", text(done, R.id.tv_name));
        assertEquals("0.05", text(done, R.id.tv_money));
        // tv_see on the success screen leads to YuMingManagerActivity.
        done.findViewById(R.id.tv_see).performClick();
        assertEquals(YuMingManagerActivity.class.getName(), next(done).getComponent().getClassName());
    }

    private static String orderFor(String name) throws Exception {
        // Every payment test logs in with this same phone number, and saveDomain then uses the
        // MyApplication.userId that results.
        loginAs("13800000021", "pay@b.cn", "abc123");
        return post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                "domainName", name, "type", "2", "owner", "某公司").getString("resultObject");
    }

    private static Intent submitIntent(String orderId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity.class).putExtra("orderId", orderId)
                .putExtra("amount", "0.01").putExtra("name", name).putExtra("yumingType", "2");
    }

    private static Intent waitForNext(Activity activity) throws Exception {
        // The one-element array lets the lambda keep the Intent it found, so that Intent is
        // returned without a second call to next.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(activity)) != null);
        return started[0];
    }
}
