/*
 * Opens the informational screens through the clicks that lead to them, starts each launched
 * intent and checks title and body texts. Its open helper asserts the intent targets the expected
 * class before starting it, so a click that opens the wrong screen fails. ContentActivity's text
 * depends on which home row opened it, and each news card's title, text prefix and image resource
 * must reappear on the WordActivity it opens.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.pribevo.app.vdns.activity.AboutVDNSActivity;
import com.pribevo.app.vdns.activity.ContentActivity;
import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.activity.RegisterActivity;
import com.pribevo.app.vdns.activity.UserRuleActivity;
import com.pribevo.app.vdns.activity.WordActivity;
import com.pribevo.app.vdns.activity.YongHuZhiNanActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, user guide, terms, content and word screens, opened from their callers. */
public class StaticScreensTest extends AppTest {

    @Test
    public void guideAboutAndTermsShowTheirTitleAndText() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The guide and about rows live on the My tab, so it is selected and settled before
        // clicking.
        main.findViewById(R.id.tv_my).performClick();
        settle();
        main.findViewById(R.id.rl_yonghuzhinan).performClick();
        Activity guide = open(main, YongHuZhiNanActivity.class);
        assertEquals(guide.getString(R.string.yonghuzhinan), text(guide, R.id.tv_title));
        assertEquals(guide.getString(R.string.yonghuzhinan_text), text(guide, R.id.tv_content));

        // Clicked on the same main screen; the guide screen started before is not finished first.
        main.findViewById(R.id.rl_guanyuvdns).performClick();
        Activity about = open(main, AboutVDNSActivity.class);
        assertEquals(about.getString(R.string.guanyu_biaoti), text(about, R.id.tv_title));
        assertEquals("V1.0.0", text(about, R.id.tv_version));
        // The back row finishes the about screen.
        about.findViewById(R.id.rl_back).performClick();
        assertTrue(about.isFinishing());

        // The terms screen is reached from registration's terms link rather than from main.
        RegisterActivity register = start(RegisterActivity.class);
        register.findViewById(R.id.tv_fwtk).performClick();
        Activity terms = open(register, UserRuleActivity.class);
        assertEquals(terms.getString(R.string.fuwutiaokuan), text(terms, R.id.tv_title));
        assertEquals(terms.getString(R.string.fuwutiaokuan_text), text(terms, R.id.tv_content));
    }

    @Test
    public void contentAndWordShowWhatTheirHomeRowOrCardNames() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Main opens on Home; rows 1 and 3 both open ContentActivity, each with its own title and
        // text.
        main.findViewById(R.id.rl_option1).performClick();
        Activity help = open(main, ContentActivity.class);
        assertEquals(help.getString(R.string.zhucebangzhu), text(help, R.id.tv_title));
        assertEquals(help.getString(R.string.zhucebangzhu_text), text(help, R.id.tv_content));
        main.findViewById(R.id.rl_option3).performClick();
        Activity policy = open(main, ContentActivity.class);
        assertEquals(policy.getString(R.string.dailizhengce), text(policy, R.id.tv_title));
        assertEquals(policy.getString(R.string.dailizhengce_text), text(policy, R.id.tv_content));

        // Every card is checked: its row view is built through the adapter with no recycled view
        // and clicked directly, not found among the list's laid-out children.
        ListView news = (ListView) main.findViewById(R.id.lv_zixun);
        for (int card = 0; card < news.getAdapter().getCount(); card++) {
            View row = news.getAdapter().getView(card, null, news);
            row.findViewById(R.id.rl_zixun_item).performClick();
            Activity word = open(main, WordActivity.class);
            assertEquals(word.getString(R.string.zixunxiangqing), text(word, R.id.tv_title));
            assertEquals(((TextView) row.findViewById(R.id.tv_title)).getText().toString(), text(word, R.id.tv_word_title));
            // The word screen's body only has to start with the card's text, so a card may show
            // just a leading part of it.
            assertTrue(text(word, R.id.tv_content).startsWith(((TextView) row.findViewById(R.id.tv_content)).getText().toString()));
            // Images are compared by the resource each drawable was created from.
            assertEquals(picture(row.findViewById(R.id.im_zixun)), picture(word.findViewById(R.id.im_word)));
        }
    }

    /**
     * Needs an ImageView whose drawable came from a resource; Robolectric's shadow records that
     * resource id.
     */
    private static int picture(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails unless the next launched intent targets screen, then starts it with that intent.
     */
    private static Activity open(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }
}
