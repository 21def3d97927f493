/*
 * Covers app start with a cached member, and the main screen's tab bar. The launch test calls
 * MyApplication.onCreate directly twice: with a cached member the server knows, start refreshes
 * the cached bean, userId and the stored user key and time; with an id the server lacks, start
 * ends logged out. The tab test clicks each tab and uses shown to find the one visible fragment
 * from the app's fragment package.
 */
package com.pribevo.app.vdns;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.fragment.HomeFragment;
import com.pribevo.app.vdns.fragment.HuoDongfragment;
import com.pribevo.app.vdns.fragment.JiFenFragment;
import com.pribevo.app.vdns.fragment.MyFragment;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The start with a cached member (refreshed or logged out) and the four tabs. */
public class StartBranchesTest extends AppTest {

    @Test
    public void launchRefreshesAKnownCachedMemberAndLogsOutAnUnknownOne() throws Exception {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        UserBean bean = loginAs("13800000001", "a@b.cn", "abc123");
        // Gives the server record a value the cache lacks, so "7" appearing in the cache proves
        // start fetched the member again.
        ApiServer.member(bean.getId()).put("extendField2", "7");
        // A planted key lets the test see onCreate replace it with a new Constant.userKey and
        // store that.
        SpUtils.setString(app, "userKey", "stale");
        // Cleared so the later assert proves onCreate set userId from the cached bean.
        MyApplication.userId = null;

        app.onCreate();
        waitFor(() -> "7".equals(cached(app).getExtendField2()));
        assertEquals(bean.getId(), MyApplication.userId);
        assertEquals(Constant.userKey, SpUtils.getString(app, "userKey"));
        assertNotEquals("stale", Constant.userKey);
        assertEquals(Constant.timeStr, SpUtils.getString(app, "timeStr"));

        // An id the server has no record of; start must then log the member out.
        bean.setId("999");
        SpUtils.setString(app, "UserBean", JSON.toJSONString(bean));
        app.onCreate();
        waitFor(() -> !Utils.isLogin(app));
        // Logout also empties localHeadPic.
        assertEquals("", MyApplication.localHeadPic);
    }

    @Test
    public void theFourTabsSwitch() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals(HomeFragment.class, shown(main));
        main.findViewById(R.id.tv_huodong).performClick();
        assertEquals(HuoDongfragment.class, shown(main));
        main.findViewById(R.id.tv_jifen).performClick();
        assertEquals(JiFenFragment.class, shown(main));
        main.findViewById(R.id.tv_my).performClick();
        assertEquals(MyFragment.class, shown(main));
        main.findViewById(R.id.tv_home).performClick();
        assertEquals(HomeFragment.class, shown(main));
        // After returning to Home, the selected tab takes colorPrimary and the others text_grey.
        assertEquals(main.getResources().getColor(R.color.colorPrimary),
                ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.text_grey),
                ((TextView) main.findViewById(R.id.tv_my)).getCurrentTextColor());
    }

    private static UserBean cached(MyApplication app) {
        String json = SpUtils.getString(app, "UserBean");
        // A missing entry yields an empty UserBean, so the polling lambda sees no "7" instead of
        // failing while nothing is cached.
        return json == null ? new UserBean() : JSON.parseObject(json, UserBean.class);
    }

    /**
     * Settles first so pending fragment transactions apply, then counts only non-hidden fragments
     * from HomeFragment's package; fails if two are shown and returns null if none is.
     */
    private static Class<?> shown(MainActivity main) throws Exception {
        settle();
        Class<?> visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getPackage() == HomeFragment.class.getPackage() && !f.isHidden()) {
                assertFalse("two fragments shown", visible != null);
                visible = f.getClass();
            }
        }
        return visible;
    }
}
