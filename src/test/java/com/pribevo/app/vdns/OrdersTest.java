/*
 * Robolectric tests of MyOrderActivity, OrderDetailActivity and the paging of the order list.
 * order creates an order through saveDomain and then sets its state directly in ApiServer; per the
 * assertions, "0" shows 待支付, "1" shows 交易完成 and "2" shows 支付超时. shownList finds list_lv in the
 * visible fragment. waitForRows polls until that list has the wanted row count and its refresh
 * header is hidden, so no test reads the rows while a load is still running. pullDown fakes a drag
 * to start a refresh, while rows and row count only order rows by leaving out header and footer
 * views.
 */
package com.pribevo.app.vdns;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pribevo.app.vdns.activity.MyOrderActivity;
import com.pribevo.app.vdns.activity.OrderDetailActivity;
import com.pribevo.app.vdns.activity.OrderSubmitActivity;
import com.pribevo.app.vdns.bean.OrderListBean;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.view.PullDownListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Orders, and the paging rules of BasePageFragment behind them. */
public class OrdersTest extends AppTest {

    @Test
    public void tabsListOrdersByStateAndARowOpensItsDetail() throws Exception {
        loginAs("13800000031", "o@b.cn", "abc123");
        order("待付单", "0");
        String done = order("完成单", "1");
        order("超时单", "2");
        MyOrderActivity orders = start(MyOrderActivity.class);
        PullDownListView all = waitForRows(orders, 3);
        // Rows come out in reverse order of creation, so the last order created, 超时单, is row 0.
        assertEquals("超时单", text(row(all, 0), R.id.tv_name));
        assertEquals("支付超时", text(row(all, 0), R.id.tv_status));
        assertEquals("交易完成", text(row(all, 1), R.id.tv_status));
        assertEquals("待支付", text(row(all, 2), R.id.tv_status));
        assertEquals("语音域名注册", text(row(all, 2), R.id.tv_desc));

        // Switching tabs shows a different fragment; waitForRows finds the visible list again and
        // expects only the state "1" order.
        orders.findViewById(R.id.tv_tab_yiwancheng).performClick();
        PullDownListView finished = waitForRows(orders, 1);
        View row = row(finished, 0);
        assertEquals("完成单", text(row, R.id.tv_name));
        row.performClick();
        Intent detail = next(orders);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes its order id to the detail screen as the orderId extra.
        assertEquals(done, detail.getStringExtra("orderId"));

        OrderDetailActivity screen = start(OrderDetailActivity.class, detail);
        waitFor(() -> "交易完成".equals(text(screen, R.id.tv_jiaoyizhuangtai_normal)));
        assertEquals("完成单（个人）", text(screen, R.id.tv_name));
        // A finished order shows no tv_submit button, so it cannot be paid again.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void unpaidOrderPaysThroughOrderSubmitAndTimedOutOneCannot() throws Exception {
        loginAs("13800000032", "p@b.cn", "abc123");
        String unpaid = order("未付单", "0");
        OrderDetailActivity detail = start(OrderDetailActivity.class, detailIntent(unpaid));
        waitFor(() -> "待支付".equals(text(detail, R.id.tv_jiaoyizhuangtai_normal)));
        detail.findViewById(R.id.tv_submit).performClick();
        Intent submit = next(detail);
        assertEquals(OrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(unpaid, submit.getStringExtra("orderId"));
        // The submit Intent carries amount, name and yumingType; "1" matches the type that order
        // saved.
        assertEquals("0.01", submit.getStringExtra("amount"));
        assertEquals("未付单", submit.getStringExtra("name"));
        assertEquals("1", submit.getStringExtra("yumingType"));

        OrderDetailActivity timedOut = start(OrderDetailActivity.class, detailIntent(order("超时单", "2")));
        waitFor(() -> "支付超时".equals(text(timedOut, R.id.tv_jiaoyizhuangtai_normal)));
        // A timed-out order also hides tv_submit.
        assertEquals(View.GONE, timedOut.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void pullToRefreshShowsNewOrdersAndAFailedLoadKeepsTheRows() throws Exception {
        loginAs("13800000033", "r@b.cn", "abc123");
        order("第一单", "0");
        MyOrderActivity orders = start(MyOrderActivity.class);
        PullDownListView list = waitForRows(orders, 1);

        order("第二单", "0");
        pullDown(list);
        waitForRows(orders, 2);
        // After the refresh, both orders fit in the loaded rows, so the footer reads 没有更多了.
        assertEquals("没有更多了", ((TextView) list.findViewById(R.id.pulldown_footer)).getText().toString());

        // Constant.userKey is static, so this key is used by every later request in this test; the
        // failed reload must show its toast and leave the two rows in place.
        Constant.userKey = "broken";
        pullDown(list);
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        settle();
        assertEquals(2, rows(list));
    }

    @Test
    public void pagingShowsEmptyTipAndKeepsAListLongerThanAPageWhole() throws Exception {
        loginAs("13800000034", "g@b.cn", "abc123");
        MyOrderActivity orders = start(MyOrderActivity.class);
        // With no orders, the empty tip is shown and the footer is hidden.
        PullDownListView list = waitForRows(orders, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.pulldown_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.pulldown_footer).getVisibility());

        // Twenty-one orders are added, and after the refresh 21 rows are awaited. The scroll to
        // the end below starts another load, after which the row count and the number of distinct
        // ids must both still be 21, so no order is repeated or dropped.
        for (int i = 0; i < 21; i++) {
            order("单" + i, "0");
        }
        pullDown(list);
        waitForRows(orders, 21);
        assertEquals(View.GONE, list.findViewById(R.id.pulldown_empty).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.pulldown_footer).getVisibility());

        // The selection is moved near the end and the looper is idled 50 ms for layout. The list
        // then gets SCROLL_STATE_IDLE, the same call a real scroll would end with.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            // The +1 skips one header view, which matches row's index + getHeaderViewsCount() when
            // the list has a single header.
            ids.add(((OrderListBean) list.getAdapter().getItem(i + 1)).getId());
        }
        assertEquals(21, rows(list));
        assertEquals(21, ids.size());
    }

    /**
     * Saves a type "1" domain for MyApplication.userId, takes the new id from resultObject, then
     * sets that order's state in ApiServer.
     */
    private static String order(String name, String state) throws Exception {
        String id = post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                "domainName", name, "type", "1", "owner", "某人").getString("resultObject");
        ApiServer.order(id).put("state", state);
        return id;
    }

    private static Intent detailIntent(String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId);
    }

    /**
     * Returns the list of the first fragment that is not hidden, or null when no such fragment
     * exists yet.
     */
    private static PullDownListView shownList(MyOrderActivity orders) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return (PullDownListView) f.getView().findViewById(R.id.list_lv);
            }
        }
        return null;
    }

    private static PullDownListView waitForRows(MyOrderActivity orders, int count) throws Exception {
        // shownList is called on every check because a tab switch changes which fragment is
        // visible. The hidden refresh header means loading has ended.
        waitFor(() -> shownList(orders) != null && rows(shownList(orders)) == count
                && shownList(orders).findViewById(R.id.pulldown_refresh).getVisibility() == View.GONE);
        return shownList(orders);
    }

    private static int rows(PullDownListView list) {
        // Adapter count minus header and footer views; for example, 3 orders with one header and
        // one footer give 5 − 1 − 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(PullDownListView list, int index) {
        // Builds a fresh, unattached view for the order at index, shifted past the header views.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    private static void pullDown(PullDownListView list) {
        // All four events share downTime t. A down at y 5, moves to y 200 and 400 and an up within
        // 150 ms make a drag from the top edge downward.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 400, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
