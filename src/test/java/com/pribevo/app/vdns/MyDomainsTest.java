/*
 * Seeds domains for the logged-in member with domain(), which saves a domain and optionally binds
 * it and sets its review outcome on the stub. It then checks the rows of YuMingManagerActivity,
 * the info screen and the settings screen. Rows are built fresh with row(), except in one test
 * that passes a used view back to the adapter to check view reuse. Settings are toggled with raw
 * touch events through tap(), and each change is checked both in the stub's stored domain and in
 * the toggle icons. A final test checks that two overlapping list fetches leave no loading dialog
 * showing.
 */
package com.pribevo.app.vdns;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.app.vdns.activity.BindNewActivity;
import com.pribevo.app.vdns.activity.YuMingInfoActivity;
import com.pribevo.app.vdns.activity.YuMingJieBangActivity;
import com.pribevo.app.vdns.activity.YuMingManagerActivity;
import com.pribevo.app.vdns.activity.YuMingSetActivity;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My domains, and the domain info and settings screens. */
public class MyDomainsTest extends AppTest {

    /**
     * The four seeded states are: never bound (null), approved ("1"), rejected ("2"), and bound
     * but still under review ("0"). Only the last one has rent set to "1". The rows are expected
     * in the order they were seeded.
     */
    @Test
    public void rowsFollowTheBindingStateAndRouteTheirButtons() throws Exception {
        loginAs("13800000041", "d@b.cn", "abc123");
        domain("空闲", null, "0");
        domain("在用", "1", "0");
        domain("被拒", "2", "0");
        domain("审核", "0", "1");
        YuMingManagerActivity mine = start(YuMingManagerActivity.class);
        ListView list = waitForRows(mine, 4);

        View free = row(list, 0);
        assertEquals("空闲", text(free, R.id.tv_name));
        assertEquals("域名暂未使用", text(free, R.id.tv_status));
        // The arguments are the see, bind and unbind visibilities: a free domain offers only
        // binding.
        assertVisible(free, View.GONE, View.VISIBLE, View.GONE);
        assertEquals("绑定", text(free, R.id.tv_bind));
        free.findViewById(R.id.tv_bind).performClick();
        Intent bind = next(mine);
        assertEquals(BindNewActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen must receive the domain's stub id and the logged-in member's phone.
        assertEquals(ApiServer.domain("空闲").get("id"), bind.getStringExtra("id"));
        assertEquals("13800000041", bind.getStringExtra("mobile"));

        View bound = row(list, 1);
        assertEquals("已绑定", text(bound, R.id.tv_status));
        // A bound domain offers viewing and unbinding, but not binding.
        assertVisible(bound, View.VISIBLE, View.GONE, View.VISIBLE);
        bound.findViewById(R.id.tv_jiebang).performClick();
        Intent unbind = next(mine);
        assertEquals(YuMingJieBangActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals("在用", unbind.getStringExtra("name"));

        View rejected = row(list, 2);
        assertEquals("审核未通过", text(rejected, R.id.tv_status));
        // A rejected domain reuses the bind button with the rebind wording, and it leads to the
        // same bind screen.
        assertEquals("重新绑定", text(rejected, R.id.tv_bind));
        rejected.findViewById(R.id.tv_bind).performClick();
        assertEquals(BindNewActivity.class.getName(), next(mine).getComponent().getClassName());

        View reviewing = row(list, 3);
        assertEquals("审核中", text(reviewing, R.id.tv_status));
        assertVisible(reviewing, View.VISIBLE, View.VISIBLE, View.GONE);
        reviewing.findViewById(R.id.tv_bind).performClick();
        // While under review the bind button is visible, but tapping it launches nothing, so
        // next() yields null.
        assertNull(next(mine));
        reviewing.findViewById(R.id.tv_set).performClick();
        Intent set = next(mine);
        assertEquals(YuMingSetActivity.class.getName(), set.getComponent().getClassName());
        // The settings screen receives the domain's rent flag as an extra, here "1" from seeding.
        assertEquals("1", set.getStringExtra("rent"));
    }

    @Test
    public void aRecycledRowLosesTheRebindWording() throws Exception {
        loginAs("13800000042", "r@b.cn", "abc123");
        domain("被拒", "2", "0");
        domain("空闲", null, "0");
        ListView list = waitForRows(start(YuMingManagerActivity.class), 2);
        ListAdapter adapter = list.getAdapter();
        View recycled = adapter.getView(0, null, list);
        assertEquals("重新绑定", text(recycled, R.id.tv_bind));
        // The used view is passed as convertView so the adapter rebinds it in place. The return
        // value is ignored because the assertions read that same view.
        adapter.getView(1, recycled, list);
        assertEquals("空闲", text(recycled, R.id.tv_name));
        assertEquals("绑定", text(recycled, R.id.tv_bind));
    }

    @Test
    public void infoShowsTheDomainAndSettingsToggleRentAndPrivacyOnTheServer() throws Exception {
        loginAs("13800000043", "s@b.cn", "abc123");
        domain("设置名", "1", "0");
        YuMingManagerActivity mine = start(YuMingManagerActivity.class);
        View row = row(waitForRows(mine, 1), 0);

        row.findViewById(R.id.tv_see).performClick();
        YuMingInfoActivity info = start(YuMingInfoActivity.class, next(mine));
        assertEquals("设置名", text(info, R.id.tv_name));
        // Type "1" is expected to show as the personal label, and rent "0" as auto-renew not
        // enabled.
        assertEquals("（个人）", text(info, R.id.tv_type));
        assertEquals("已绑定", text(info, R.id.tv_yumingzhuangtai));
        assertEquals("http://site.example/设置名", text(info, R.id.tv_url));
        assertEquals("未开启", text(info, R.id.tv_zidongxuzu));
        // Only the first ten characters of the stored createDate, its date part, are expected on
        // screen.
        assertEquals(((String) ApiServer.domain("设置名").get("createDate")).substring(0, 10),
                text(info, R.id.tv_zhuceshijian));

        row.findViewById(R.id.tv_set).performClick();
        YuMingSetActivity settings = start(YuMingSetActivity.class, next(mine));
        // Rent was seeded as "0", so its toggle starts unchecked.
        assertIcon(settings, R.id.im_option1, R.mipmap.uncheck);
        tap(settings, R.id.im_option1);
        // Each toggle is awaited on the stub before the next tap. After settle(), rent is checked
        // again to show that the privacy change did not reset it.
        waitFor(() -> "1".equals(ApiServer.domain("设置名").get("rent")));
        tap(settings, R.id.im_option2);
        waitFor(() -> "1".equals(ApiServer.domain("设置名").get("privacy")));
        settle();
        assertEquals("1", ApiServer.domain("设置名").get("rent"));
        assertIcon(settings, R.id.im_option1, R.mipmap.check);
        assertIcon(settings, R.id.im_option2, R.mipmap.check);
        assertEquals("设置成功", toast());

        // A corrupted session key makes the server refuse the change. The stored rent and the
        // checked icon must stay as they were, so the screen must not flip its toggle on failure.
        Constant.userKey = "broken";
        tap(settings, R.id.im_option1);
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        assertEquals("1", ApiServer.domain("设置名").get("rent"));
        assertIcon(settings, R.id.im_option1, R.mipmap.check);
    }

    @Test
    public void listFetchedTwiceAtOnceLeavesNoLoadingDialog() throws Exception {
        loginAs("13800000044", "l@b.cn", "abc123");
        YuMingManagerActivity mine = start(YuMingManagerActivity.class);
        // Both fetches are issued before any of them completes. Once everything settles, no dialog
        // may still be showing.
        mine.queryMyDomainList();
        mine.queryMyDomainList();
        settle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * When approveState is null the domain is only saved. Otherwise it is bound, and "0" leaves
     * the binding under review because no review call is made.
     */
    private static void domain(String name, String approveState, String rent) throws Exception {
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId, "domainName", name,
                "type", "1", "owner", "某人", "email", "d@b.cn", "mobile", "13800000041", "privacy", "0", "rent", rent);
        Map<String, Object> d = ApiServer.domain(name);
        if (approveState != null) {
            post(Constant.bindDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                    "id", (String) d.get("id"), "domainUrl", "http://site.example/" + name);
            if (!approveState.equals("0")) {
                ApiServer.reviewBinding((String) d.get("id"), approveState);
            }
        }
    }

    /**
     * The null check covers the time before the list's adapter is attached.
     */
    private static ListView waitForRows(YuMingManagerActivity mine, int count) throws Exception {
        ListView list = (ListView) mine.findViewById(R.id.lv_yuming);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Passing a null convertView builds a new view each time, so rows never share state.
     */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    private static void assertVisible(View row, int see, int bind, int unbind) {
        assertEquals(see, row.findViewById(R.id.tv_see).getVisibility());
        assertEquals(bind, row.findViewById(R.id.tv_bind).getVisibility());
        assertEquals(unbind, row.findViewById(R.id.tv_jiebang).getVisibility());
    }

    /**
     * Sends a down and an up event 50 ms apart at point (1,1), instead of calling performClick.
     */
    private static void tap(YuMingSetActivity settings, int id) {
        long t = SystemClock.uptimeMillis();
        View view = settings.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Compares the resource id the icon's drawable was created from.
     */
    private static void assertIcon(YuMingSetActivity settings, int id, int icon) {
        assertEquals(icon, shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
