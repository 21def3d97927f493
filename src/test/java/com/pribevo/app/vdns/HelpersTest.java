/*
 * Exercises four helper classes directly, without going through any screen: a tip dialog helper,
 * an upload progress view, date formatting and JSON envelope reading. The dialog and view tests
 * host them in a started UserRuleActivity and call idle() after each call, so work posted to the
 * paused main looper runs before the assertions. The date and JSON tests are plain calls checked
 * against fixed strings, including the sentinel values that come back for malformed input.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.activity.UserRuleActivity;
import com.pribevo.app.vdns.bean.JiFenJiLuBean;
import com.pribevo.app.vdns.util.DateUtil;
import com.pribevo.app.vdns.util.JsonUtil;
import com.pribevo.app.vdns.view.TipAlertDialog;
import com.pribevo.app.vdns.view.UploadImageView;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TipAlertDialog, UploadImageView, DateUtil and JsonUtil, which nothing calls yet. */
public class HelpersTest extends AppTest {

    /**
     * One TipAlertDialog is reused throughout, and each show call is expected to swap in a new
     * current dialog. That is why the earlier dialog references are kept and checked after the
     * next call.
     */
    @Test
    public void tipDialogsReplaceEachOtherTimeOutAndAnswerQuestions() throws Exception {
        TipAlertDialog tip = new TipAlertDialog(start(UserRuleActivity.class));
        tip.showTip("hello", 1000);
        idle();
        AlertDialog first = tip.getAlertDialog();
        assertTrue(first.isShowing());
        // Robolectric's paused looper only moves time when told. Advancing by exactly the 1000 ms
        // passed to showTip runs the delayed dismissal of the first dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(first.isShowing());

        // A non-negative code is expected as an "err=5, " prefix on the message, and -1 as no
        // prefix at all.
        tip.showFailureTip(5, "timeout");
        idle();
        assertEquals("err=5, timeout", message(tip));
        tip.showFailureTip(-1, "timeout");
        idle();
        assertEquals("timeout", message(tip));
        tip.showProgress("wait");
        idle();
        // The progress dialog is kept so that, after the question is shown, the test can prove it
        // was closed.
        AlertDialog progress = tip.getAlertDialog();
        assertEquals("wait", message(tip));

        // A one-element array is used because the lambda can only capture effectively final
        // locals. It records the button index handed to the listener.
        final int[] answer = {0};
        // A null negative label is expected to hide both the negative button and the divider
        // beside it.
        tip.showQuestion("sure?", "yes", null, (dialog, which) -> answer[0] = which);
        idle();
        assertFalse(progress.isShowing());
        AlertDialog question = tip.getAlertDialog();
        assertEquals(View.GONE, question.findViewById(R.id.tip_negative).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.tip_button_divider).getVisibility());
        question.findViewById(R.id.tip_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer[0]);
        assertFalse(question.isShowing());
    }

    @Test
    public void uploadImageViewShowsProgressSuccessAndFailure() throws Exception {
        Activity host = start(UserRuleActivity.class);
        UploadImageView upload = new UploadImageView(host);
        TextView progress = (TextView) upload.findViewById(R.id.uploadImageView_progress);
        View overlay = upload.findViewById(R.id.uploadImageView_overlay);
        // The same two views are reused through all three states, so the order matters. 42 shows
        // as "42%" with the overlay visible, success hides both with INVISIBLE, and failure shows
        // them again with the failure text.
        upload.setProgress(42);
        idle();
        assertEquals("42%", progress.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        upload.success();
        idle();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        upload.failure();
        idle();
        assertEquals("上传失败", progress.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void dateUtilFriendlyTimesAndConversions() {
        // The current time is read once and every relative time is offset from it. This keeps the
        // checks at 1 minute, 10 minutes and 3 hours stable, and a time an hour in the future is
        // expected to give "unknown".
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.getFriendTime(now - 60_000));
        assertEquals("10分钟前", DateUtil.getFriendTime(now - 10 * 60_000));
        assertEquals("3小时前", DateUtil.getFriendTime(now - 3 * 3_600_000));
        assertEquals("unknown", DateUtil.getFriendTime(now + 3_600_000));
        // A time this far back is expected to be shown as a date instead of a relative phrase:
        // full yyyy-MM-dd from getFriendTime, and a two-digit year from getFriendTime2.
        long old = DateUtil.dateToLong("2001-03-04 05:06:07");
        assertEquals("2001-03-04", DateUtil.getFriendTime(old));
        assertEquals("01/03/04", DateUtil.getFriendTime2(old));
        assertEquals("2001-03-04 05:06:07", DateUtil.getDateAndTime(old));
        // Parse failures come back as sentinels (-1 and null) rather than exceptions.
        assertEquals(-1L, DateUtil.dateToLong("not a date"));
        assertNull(DateUtil.getFriendTime("not a number"));
        // 125000 ms is 125 s, which is 2 minutes 5 seconds, giving "02:05".
        assertEquals("02:05", DateUtil.getIntervalTime(125_000));
        // 3 March 2024 fell on a Sunday. Setting the hour to noon keeps the instant well inside
        // that local day.
        Calendar sunday = Calendar.getInstance();
        sunday.set(2024, Calendar.MARCH, 3, 12, 0);
        assertEquals("星期日", DateUtil.getWeek(sunday.getTimeInMillis()));
        assertTrue(DateUtil.isToday(now));
        assertFalse(DateUtil.isToday(old));
    }

    @Test
    public void jsonUtilReadsEnvelopesAndNodesAndAnswersNullOnBadJson() {
        // The envelope carries success, message, an empty errorCode, and a resultObject array with
        // one record whose totalIntegral is a string.
        String envelope = "{\"success\":true,\"message\":\"ok\",\"errorCode\":\"\",\"resultObject\":[{\"name\":\"a\",\"totalIntegral\":\"10\"}]}";
        assertEquals("ok", JsonUtil.checkResult(envelope).getMessage());
        assertNull(JsonUtil.checkResult("not json"));
        // The three-argument form compares the named field with the expected value, and it answers
        // false rather than throwing for bad JSON.
        assertTrue(JsonUtil.checkResult(envelope, "success", true));
        assertFalse(JsonUtil.checkResult(envelope, "message", "no"));
        assertFalse(JsonUtil.checkResult("not json", "success", true));
        // The JSONObject overload is expected to judge by resultCode: 200 counts as success and
        // 500 does not.
        assertTrue(JsonUtil.checkResult(JSONObject.parseObject("{\"resultCode\":200}")));
        assertFalse(JsonUtil.checkResult(JSONObject.parseObject("{\"resultCode\":500}")));
        // The resultObject array is mapped into beans; a bad input string gives null instead of an
        // empty list.
        List<JiFenJiLuBean> records = JsonUtil.parse2Array(envelope, "resultObject", JiFenJiLuBean.class);
        assertEquals("10", records.get(0).getTotalIntegral());
        assertNull(JsonUtil.parse2Array("not json", "resultObject", JiFenJiLuBean.class));
        assertEquals("ok", JsonUtil.getStringValue(envelope, "message"));
        assertEquals(-1, JsonUtil.getIntValue("not json", "x"));
        assertNull(JsonUtil.getJSONArray("not json", "resultObject"));
    }

    /**
     * Runs every task that is already due on the main looper without moving its clock, unlike
     * idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message view of whichever dialog the helper holds at that moment, so it must
     * follow idle().
     */
    private static String message(TipAlertDialog tip) {
        return ((TextView) tip.getAlertDialog().findViewById(R.id.tip_message)).getText().toString();
    }
}
