/*
 * Robolectric tests of two MainActivity tabs: tv_jifen shows points records and a total, and
 * tv_huodong shows a WebView with a JavaScript bridge registered as AndroidWebView. Points are
 * earned by registering new members with the logged-in member's id as inviteCode. Per the asserts,
 * one such registration gives a total of 10 and a second gives 20. huoDong finds the tab's
 * fragment, webUrl checks that the next started screen is WebActivity and returns its url, and
 * assertPage starts a WebActivity subclass and checks its loaded URL and title. Member pages use
 * the query encryptedKey=Constant.userKey&memberId=id.
 */
package com.pribevo.app.vdns;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.app.vdns.activity.JiFenChargeActivity;
import com.pribevo.app.vdns.activity.JiFenHuoDongActivity;
import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.activity.WebActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.fragment.HuoDongfragment;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points tab with its records, top-up and activity pages; the activity tab's page and JS bridge. */
public class PointsAndActivityTest extends AppTest {

    @Test
    public void pointsTabShowsRecordsAndTotalAndRefreshesWhenShownAgain() throws Exception {
        UserBean me = loginAs("13800000003", "p@b.cn", "abc123");
        // Registering with me's id as inviteCode is what makes the total 10 below.
        post(Constant.regist, "encryptedKey", Constant.timeStr, "mphone", "13800000004", "password", "abc123", "inviteCode", me.getId());
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_jifen).performClick();
        settle();
        assertEquals("10", text(main, R.id.tv_total));
        ListView records = (ListView) main.findViewById(R.id.lv_jifen);
        // The records adapter has 5 entries; the fifth has an empty tv_name.
        assertEquals(5, records.getAdapter().getCount());
        TextView first = (TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_integral);
        assertEquals("10", first.getText().toString());
        TextView blank = (TextView) records.getAdapter().getView(4, null, records).findViewById(R.id.tv_name);
        assertEquals("", blank.getText().toString());

        // Going to tv_home and back after a second invite must show 20, so the points tab has to
        // reload every time it is shown again.
        main.findViewById(R.id.tv_home).performClick();
        post(Constant.regist, "encryptedKey", Constant.timeStr, "mphone", "13800000005", "password", "abc123", "inviteCode", me.getId());
        main.findViewById(R.id.tv_jifen).performClick();
        settle();
        assertEquals("20", text(main, R.id.tv_total));

        String query = "?encryptedKey=" + Constant.userKey + "&memberId=" + me.getId();
        main.findViewById(R.id.ll_charge).performClick();
        // ll_charge opens JiFenChargeActivity at Constant.toPay and ll_huodong opens
        // JiFenHuoDongActivity at activityRecord. Each uses the login query and its own title
        // string.
        assertPage(next(main), JiFenChargeActivity.class, Constant.toPay + query, R.string.jifenchongzhi);
        main.findViewById(R.id.ll_huodong).performClick();
        assertPage(next(main), JiFenHuoDongActivity.class, Constant.activityRecord + query, R.string.jifenhuodong);
    }

    @Test
    public void activityTabLoadsThePageWithTheKeyAndItsBridgeOpensPagesAndShares() throws Exception {
        UserBean me = loginAs("13800000006", "q@b.cn", "abc123");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_huodong).performClick();
        settle();
        WebView page = (WebView) huoDong(main).getView().findViewById(R.id.webview);
        String query = "?encryptedKey=" + Constant.userKey + "&memberId=" + me.getId();
        // The activity tab loads Constant.toIndex with the login query.
        assertEquals(Constant.toIndex + query, shadowOf(page).getLastLoadedUrl());

        // The bridge is taken from the WebView shadow and called directly, in place of the page's
        // JavaScript.
        HuoDongfragment.AndroidtoJs bridge = (HuoDongfragment.AndroidtoJs) shadowOf(page).getJavascriptInterface("AndroidWebView");
        bridge.rewardRules();
        // rewardRules uses Constant.timeStr as encryptedKey and sends no memberId, unlike the
        // other pages.
        assertEquals(Constant.rewardRules + "?encryptedKey=" + Constant.timeStr, webUrl(main));
        bridge.activityRecord();
        assertEquals(Constant.activityRecord + query, webUrl(main));
        bridge.activityQrcode();
        assertEquals(Constant.activityQrcode + query, webUrl(main));

        bridge.shareWeiXin("");
        // The share sends ACTION_SEND with the activityShare URL as EXTRA_TEXT, aimed at an
        // explicit component class.
        Intent session = next(main);
        assertEquals(Intent.ACTION_SEND, session.getAction());
        assertEquals(Constant.activityShare + query, session.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", session.getComponent().getClassName());
        bridge.shareWeiXinCircle("");
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", next(main).getComponent().getClassName());

        // With checkActivities(true), the shadow refuses Intents that no known activity resolves.
        // The share target is then treated as missing, so nothing starts and the weixinweianzhuang
        // toast is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.shareWeiXin("");
        settle();
        assertNull(next(main));
        assertEquals(main.getString(R.string.weixinweianzhuang), toast());
    }

    @Test
    public void activityPageKeepsItsOwnLinksHandsOthersOutAndReloadsOnResumeWithTheLogin() throws Exception {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_huodong).performClick();
        settle();
        WebView page = (WebView) huoDong(main).getView().findViewById(R.id.webview);
        String own = Constant.activityRecord + "?x=1";
        // An activityRecord URL stays in the WebView: the client returns true, loads it in the
        // page and starts nothing.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        assertNull(next(main));
        // Any other URL goes out as an ACTION_VIEW Intent, and the WebView keeps its last URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/a"));
        Intent out = next(main);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://elsewhere.example/a", out.getDataString());
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        // The login happens only after the tab was first shown; pausing and resuming must reload
        // toIndex with the new key and member id.
        UserBean me = loginAs("13800000007", "r@b.cn", "abc123");
        controller.pause().resume();
        assertEquals(Constant.toIndex + "?encryptedKey=" + Constant.userKey + "&memberId=" + me.getId(),
                shadowOf(page).getLastLoadedUrl());
    }

    private static HuoDongfragment huoDong(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HuoDongfragment) {
                return (HuoDongfragment) f;
            }
        }
        // Throws instead of returning null, so a missing tab fails here with a clear message.
        throw new AssertionError("no activity tab");
    }

    private static String webUrl(MainActivity main) {
        Intent intent = next(main);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /**
     * screen may be any WebActivity subclass; title is a string resource that is compared with
     * tv_title.
     */
    private static void assertPage(Intent intent, Class<? extends WebActivity> screen, String url, int title) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        WebActivity page = start(screen, intent);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(page.getString(title), text(page, R.id.tv_title));
    }
}
