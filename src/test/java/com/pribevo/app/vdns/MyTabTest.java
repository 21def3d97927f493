/*
 * Robolectric tests of the My tab inside MainActivity, each reaching the tab through openMyTab and
 * checking the shown text, the Intent that next reports and the member map kept by ApiServer. The
 * logged-in test first seeds state: a member from loginAs, that member renamed and stored back in
 * preferences, and a domain that is saved, bound and reviewed. Only then is the tab opened,
 * because its assertions read what it shows at that point. The avatar test returns a file Uri as
 * the picker result and waits for extendField3 to be set on the member and in the cached UserBean.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.activity.AboutVDNSActivity;
import com.pribevo.app.vdns.activity.LanguageActivity;
import com.pribevo.app.vdns.activity.LoginActivity;
import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.activity.MessageActivity;
import com.pribevo.app.vdns.activity.MyInventActivity;
import com.pribevo.app.vdns.activity.MyOrderActivity;
import com.pribevo.app.vdns.activity.PersonalActivity;
import com.pribevo.app.vdns.activity.YongHuZhiNanActivity;
import com.pribevo.app.vdns.activity.ZhangHuYuAnQuanActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab (name, message badge, row routing, avatar upload → modifyMember). */
public class MyTabTest extends AppTest {

    /**
     * Starts MainActivity, clicks tv_my and settles, so callers get the activity with the My tab
     * already shown.
     */
    private static MainActivity openMyTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_my).performClick();
        settle();
        return main;
    }

    /**
     * ids and screens are parallel arrays: the click on ids[i] must start screens[i], compared by
     * class name. Each click is checked before the next one, so both arrays must list views and
     * screens in the same order. A screens array shorter than ids throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void clickAndExpect(Activity activity, int[] ids, Class<?>[] screens) {
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInTabShowsNameBadgeAndOpensRows() throws Exception {
        UserBean bean = loginAs("13800000001", "a@b.cn", "abc123");
        bean.setName("小明");
        // The renamed bean is written back to preferences as JSON under "UserBean"; tv_name is
        // later expected to read "小明".
        SpUtils.setString(RuntimeEnvironment.getApplication(), "UserBean", JSON.toJSONString(bean));
        // The domain's id is not taken from the saveDomain response. It is looked up through
        // ApiServer.domain and then used for bindDomain and reviewBinding.
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", bean.getId(), "domainName", "小明");
        String domainId = (String) ApiServer.domain("小明").get("id");
        post(Constant.bindDomain, "encryptedKey", Constant.userKey, "memberId", bean.getId(), "id", domainId,
                "domainUrl", "http://xm.example");
        ApiServer.reviewBinding(domainId, "1");

        final MainActivity main = openMyTab();
        assertEquals("小明", text(main, R.id.tv_name));
        // waitFor polls, so the badge may become visible after openMyTab has returned.
        waitFor(() -> main.findViewById(R.id.tv_message_point).getVisibility() == View.VISIBLE);

        clickAndExpect(main, new int[]{R.id.im_message, R.id.rl_gerenxinxi, R.id.rl_zhanghuanquan,
                R.id.rl_wodedingdan, R.id.rl_wodetuiguang}, new Class<?>[]{MessageActivity.class,
                PersonalActivity.class, ZhangHuYuAnQuanActivity.class, MyOrderActivity.class, MyInventActivity.class});
        // After MessageActivity has been opened, the badge must be hidden and preferences must
        // hold msgCount 1.
        assertEquals(View.GONE, main.findViewById(R.id.tv_message_point).getVisibility());
        assertEquals(1, SpUtils.getInt(main, "msgCount"));
    }

    @Test
    public void loggedOutTabSendsMemberRowsToLogin() throws Exception {
        MainActivity main = openMyTab();
        // With no login, tv_name shows the dianjitouxiangdenglu string.
        assertEquals(main.getString(R.string.dianjitouxiangdenglu), text(main, R.id.tv_name));
        // The first six views (head, four member rows, message icon) all lead to LoginActivity.
        // The last three rows open their own screens even when logged out.
        clickAndExpect(main, new int[]{R.id.im_head, R.id.rl_gerenxinxi, R.id.rl_zhanghuanquan, R.id.rl_wodedingdan,
                R.id.rl_wodetuiguang, R.id.im_message, R.id.rl_duoyuyan, R.id.rl_yonghuzhinan, R.id.rl_guanyuvdns},
                new Class<?>[]{LoginActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class,
                        LoginActivity.class, LoginActivity.class, LanguageActivity.class, YongHuZhiNanActivity.class,
                        AboutVDNSActivity.class});
    }

    @Test
    public void pickedAvatarIsUploadedAndSavedOnTheMember() throws Exception {
        final UserBean bean = loginAs("13800000002", "c@d.cn", "abc123");
        // The file is written to the cache directory so that its file Uri can be handed back as
        // the pick result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        Files.write(picture.toPath(), "picture bytes".getBytes("UTF-8"));

        MainActivity main = openMyTab();
        main.findViewById(R.id.im_head).performClick();
        // The sheet opened by im_head is taken as the last view in the window manager shadow, so
        // it has to be the newest window when photo is clicked.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View sheet = windows.get(windows.size() - 1);
        sheet.findViewById(R.id.photo).performClick();
        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers RESULT_OK with the file Uri to the pick Intent, in the same way a
        // chosen picture would arrive.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // member is fetched once and read again on every waitFor check, so it is expected to
        // reflect the later update.
        final Map<String, Object> member = ApiServer.member(bean.getId());
        waitFor(() -> member.get("extendField3") != null && "修改成功".equals(toast()));
        String path = (String) member.get("extendField3");
        // path is passed as the failure message, so a wrong prefix shows the actual value.
        assertTrue(path, path.startsWith("http://api.example/dev/app/upload/files/"));
        UserBean cached = JSON.parseObject(SpUtils.getString(main, "UserBean"), UserBean.class);
        // The UserBean cached in preferences must carry the same extendField3 the server saved.
        assertEquals(path, cached.getExtendField3());
    }
}
