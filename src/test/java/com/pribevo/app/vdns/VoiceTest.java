/*
 * Drives AwakeningActivity's voice lookup: SpeechRecognizer.hear feeds words to the recognizer the
 * screen listens with and returns false when nothing is listening, and the test checks the intent
 * the screen then starts. Names are set up at ApiServer with posts: a name saved, bound to a URL
 * and reviewed opens WebActivity with that URL in "url", while names that are unbound,
 * unregistered, sensitive or locked open NXDomainActivity with a reason in "desc". Listening stops
 * on pause and restarts on resume, and say idles the main looper first so listening has restarted
 * before each word.
 */
package com.pribevo.app.vdns;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.iflytek.cloud.SpeechRecognizer;
import com.pribevo.app.vdns.activity.AwakeningActivity;
import com.pribevo.app.vdns.activity.NXDomainActivity;
import com.pribevo.app.vdns.activity.WebActivity;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice wake opens a spoken name's bound site, or NXDomainActivity with the reason. */
public class VoiceTest extends AppTest {

    @Test
    public void spokenNameOpensItsBoundSiteOrSaysItHasNone() throws Exception {
        loginAs("13900139000", "a@example.com", "abc123");
        // Saves the name and keeps the id the server gave it, which the bind request needs.
        String bound = domain("语音甲");
        post(Constant.bindDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                "id", bound, "domainUrl", "http://site.example/", "type", "1");
        // Binding alone is not enough; the binding is reviewed at the server before the name is
        // spoken.
        ApiServer.reviewBinding(bound, "1");
        // Saved but never bound, so speaking it must lead to the unbound reason.
        domain("语音乙");
        // The launcher query checks AwakeningActivity is declared as a launcher entry; the same
        // intent, aimed at that class, then starts it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name);
        }
        assertTrue(entries.contains(AwakeningActivity.class.getName()));
        AwakeningActivity awake = start(AwakeningActivity.class, launcher.setClassName(launcher.getPackage(), AwakeningActivity.class.getName()));

        Intent site = say(awake, "语音甲");
        assertEquals(WebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://site.example/", site.getStringExtra("url"));

        // An unbound name shows the spoken name and the literal unbound reason.
        NXDomainActivity nx = start(NXDomainActivity.class, say(awake, "语音乙"));
        assertEquals("语音乙", text(nx, R.id.tv_name));
        assertEquals("暂未绑定", text(nx, R.id.tv_desc));
    }

    @Test
    public void companyNamesOpenTheirSites() throws Exception {
        AwakeningActivity awake = start(AwakeningActivity.class);
        assertEquals("http://www.site-one.example/", say(awake, "中科汇联").getStringExtra("url"));
        assertEquals("http://www.site-two.example/", say(awake, "爱客服").getStringExtra("url"));
        assertEquals("http://www.site-three.example/", say(awake, "美澳居").getStringExtra("url"));
    }

    @Test
    public void freeSensitiveAndLockedNamesGiveTheirReason() throws Exception {
        AwakeningActivity awake = start(AwakeningActivity.class);
        NXDomainActivity free = start(NXDomainActivity.class, say(awake, "无人注册"));
        // An unregistered name shows the default reason from nx_moren.
        assertEquals(free.getString(R.string.nx_moren), text(free, R.id.tv_desc));
        // Reasons are read straight from the "desc" extra without starting the screen.
        assertEquals("包含敏感词", say(awake, "赌博网").getStringExtra("desc"));
        assertEquals("已被锁定", say(awake, "银行").getStringExtra("desc"));
    }

    @Test
    public void leavingTheScreenStopsListeningUntilItResumes() throws Exception {
        ActivityController<AwakeningActivity> awake = Robolectric.buildActivity(AwakeningActivity.class).setup();
        // Idling gives the screen time to start listening after setup; hear("") returning true
        // shows a recognizer is listening.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(SpeechRecognizer.hear(""));
        // Pausing stops listening, so the same call now returns false until resume.
        awake.pause();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(SpeechRecognizer.hear(""));
        awake.resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(SpeechRecognizer.hear(""));
    }

    /**
     * Saves the name with fixed owner, contact, type, rent and privacy fields, then returns the id
     * the server assigned, looked up by name.
     */
    private static String domain(String name) throws Exception {
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                "domainName", name, "type", "1", "owner", "张三", "mobile", "13800138000", "rent", "0", "privacy", "0");
        return (String) ApiServer.domain(name).get("id");
    }

    /** Lets the screen start listening again, speaks the text, and answers the screen it opens. */
    private static Intent say(AwakeningActivity awake, String words) throws Exception {
        // Listening restarts after each result, so the looper is idled before speaking, or hear
        // would find nothing listening.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(SpeechRecognizer.hear(words));
        // The lookup may answer after a server round trip, so this waits until some activity has
        // been started before taking it.
        waitFor(() -> shadowOf(awake).peekNextStartedActivity() != null);
        return next(awake);
    }
}
