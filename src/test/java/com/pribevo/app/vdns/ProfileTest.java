/*
 * Robolectric tests of profile editing. Each PersonalActivity row opens TextActivity, and its
 * tv_right sends the edited field. The tests check both the ApiServer member map and the texts
 * PersonalActivity shows. openRow clicks a row and starts the TextActivity from the Intent that
 * click produced, and save types a value and presses tv_right. An empty nickname and a malformed
 * email are refused before sending, and an email another member already holds is refused by the
 * server. In every refusal the screen stays open and the member is unchanged.
 */
package com.pribevo.app.vdns;

import android.widget.EditText;

import com.pribevo.app.vdns.activity.PersonalActivity;
import com.pribevo.app.vdns.activity.TextActivity;
import com.pribevo.app.vdns.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** PersonalActivity → TextActivity saves the four profile fields. */
public class ProfileTest extends AppTest {

    /**
     * The screen is started from the row's own Intent, so it gets whatever extras PersonalActivity
     * set.
     */
    private static TextActivity openRow(PersonalActivity personal, int row) throws Exception {
        personal.findViewById(row).performClick();
        return start(TextActivity.class, next(personal));
    }

    private static void save(TextActivity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
        screen.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void eachRowSavesItsFieldOnTheMemberAndTheScreen() throws Exception {
        UserBean bean = loginAs("13800000011", "old@b.cn", "abc123");
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity personal = controller.get();
        // Before any edit, the nickname shows the phone number.
        assertEquals("13800000011", text(personal, R.id.tv_nicheng));

        int[] rows = {R.id.rl_nicheng, R.id.rl_email, R.id.rl_dizhi, R.id.rl_jieshao};
        // Nickname and email are edited in editname, address and description in edittext. All four
        // arrays are read by the same index.
        int[] fields = {R.id.editname, R.id.editname, R.id.edittext, R.id.edittext};
        String[] keys = {"name", "email", "address", "description"};
        String[] values = {"小明", "new@b.cn", "北京市海淀区", "喜欢域名"};
        Map<String, Object> member = ApiServer.member(bean.getId());
        for (int i = 0; i < rows.length; i++) {
            final TextActivity screen = openRow(personal, rows[i]);
            save(screen, fields[i], values[i]);
            // The save counts as done once the screen finishes; only then is the member map
            // checked.
            waitFor(screen::isFinishing);
            assertEquals(values[i], member.get(keys[i]));
        }

        // Pause and resume must refresh all four texts from the saved values.
        controller.pause().resume();
        assertEquals("小明", text(personal, R.id.tv_nicheng));
        assertEquals("new@b.cn", text(personal, R.id.tv_email));
        assertEquals("北京市海淀区", text(personal, R.id.tv_dizhi));
        assertEquals("喜欢域名", text(personal, R.id.tv_jieshao));
    }

    @Test
    public void emptyNicknameAndBadEmailAreNotSent() throws Exception {
        UserBean bean = loginAs("13800000012", "me@b.cn", "abc123");
        PersonalActivity personal = start(PersonalActivity.class);

        TextActivity nickname = openRow(personal, R.id.rl_nicheng);
        // The nickname screen opens with the current nickname, here still the phone number.
        assertEquals("13800000012", text(nickname, R.id.editname));
        save(nickname, R.id.editname, "");
        settle();
        assertEquals(nickname.getString(R.string.nichengempey), toast());
        assertFalse(nickname.isFinishing());

        TextActivity email = openRow(personal, R.id.rl_email);
        save(email, R.id.editname, "me-at-b.cn");
        settle();
        assertEquals(email.getString(R.string.emailerror), toast());
        assertFalse(email.isFinishing());
        // Neither refused save reached the server: name is still absent and email keeps its login
        // value.
        assertNull(ApiServer.member(bean.getId()).get("name"));
        assertEquals("me@b.cn", ApiServer.member(bean.getId()).get("email"));
    }

    @Test
    public void emailOfAnotherMemberIsRefusedByTheServer() throws Exception {
        loginAs("13800000013", "taken@b.cn", "abc123");
        UserBean bean = loginAs("13800000014", "mine@b.cn", "abc123");
        TextActivity email = openRow(start(PersonalActivity.class), R.id.rl_email);
        save(email, R.id.editname, "taken@b.cn");
        // The server refuses an email already held by another member with 该邮箱已被使用.
        waitFor(() -> "该邮箱已被使用".equals(toast()));
        assertFalse(email.isFinishing());
        assertEquals("mine@b.cn", ApiServer.member(bean.getId()).get("email"));
    }
}
