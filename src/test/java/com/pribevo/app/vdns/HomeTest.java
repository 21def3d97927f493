/*
 * Drives the home screen against the stub API. It seeds domains for a logged-in member through
 * post(), starts MainActivity, and checks the registration count, the latest-registrations list,
 * the country picker panel and the screens that the option rows open. opened() checks which class
 * the next launched intent targets and returns that intent, so it can be passed on to start().
 */
package com.pribevo.app.vdns;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.activity.OnlineHelpChatActivity;
import com.pribevo.app.vdns.activity.WebActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Home's count, latest registrations, country picker and rows (news cards and content rows: StaticScreensTest). */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheCountAndTheLatestFiveRegistrations() throws Exception {
        UserBean owner = loginAs("13800000002", "h@b.cn", "abc123");
        // Six domains are saved so that the list, which shows five, has to drop one.
        for (int i = 1; i <= 6; i++) {
            post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", owner.getId(), "domainName", "name" + i);
        }
        MainActivity main = start(MainActivity.class);
        assertEquals("6", text(main, R.id.tv_register_num));
        ListView latest = (ListView) main.findViewById(R.id.lv_dongtai);
        assertEquals(5, latest.getAdapter().getCount());
        // Rows are expected newest first: row 0 is name6 and row 4 is name2, so name1 is left out.
        for (int row = 0; row < 5; row++) {
            View view = latest.getAdapter().getView(row, null, latest);
            assertEquals("name" + (6 - row), ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        }
    }

    @Test
    public void countryPickerRewardRulesAndOnlineHelp() throws Exception {
        MainActivity main = start(MainActivity.class);
        View panel = main.findViewById(R.id.rl_option_content);
        // Tapping the country row opens the option panel. Picking the first entry is expected to
        // close it (GONE) and show that country's name.
        main.findViewById(R.id.rl_country).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView countries = (ListView) main.findViewById(R.id.lv_country);
        countries.getAdapter().getView(0, null, countries).findViewById(R.id.rl_country_item).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("中国", text(main, R.id.tv_country));

        // The reward rules page is expected to be opened in WebActivity with the timestamp key
        // appended as the encryptedKey query parameter.
        main.findViewById(R.id.rl_option2).performClick();
        assertEquals(Constant.rewardRules + "?encryptedKey=" + Constant.timeStr,
                opened(main, WebActivity.class).getStringExtra("url"));
        main.findViewById(R.id.rl_option4).performClick();
        // The help screen's intent is started for real, so that its title and the URL last loaded
        // into its WebView can be checked.
        WebActivity help = start(OnlineHelpChatActivity.class, opened(main, OnlineHelpChatActivity.class));
        assertEquals(help.getString(R.string.zaixianbangzhu), text(help, R.id.tv_title));
        assertEquals("http://www.site-two.example/", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Fails unless the next intent launched from main targets the given screen class.
     */
    private static Intent opened(MainActivity main, Class<?> screen) {
        Intent intent = next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
