/*
 * Base class for Robolectric tests that drive the app's activities against ApiServer. Before each
 * test freshState starts and resets ApiServer, sets PayTask to answer not paid, clears the
 * logged-in user and key, sets the language to "cn", and waits until Constant.timeStr is set.
 * waitFor and settle pump the main looper, because the HTTP answers arrive there from other
 * threads. post and loginAs talk to ApiServer directly, so a test can build server state or log in
 * without going through the screens.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.AesUtilForApp;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LanguageUtil;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import apistub.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh API stand-in, with the app's static state cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshState() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        PayTask.answerPaidForTest(false);
        // These are static fields that outlive an activity, so they are cleared here before each
        // test.
        MyApplication.userId = null;
        Constant.userKey = null;
        LanguageUtil.LanguageType = "cn";
        // freshState blocks until Constant.timeStr is non-null, so tests start only once it is
        // set.
        waitFor(() -> Constant.timeStr != null);
    }

    /** Runs the main looper until the condition holds; xUtils answers there from its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds; each pass first runs queued main-thread work and then
        // checks, so the condition can see the results of callbacks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Failing here stops the test with a clear message instead of letting it go on with state
        // that never arrived.
        fail("condition not met in time");
    }

    /** Lets pending requests answer: waits until the main looper has stayed idle for a while. */
    protected static void settle() throws Exception {
        // Counts consecutive idle checks; any busy check resets it to zero.
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        // The loop returns after 20 idle checks in a row, about 300 ms at 15 ms each, or after 10
        // s. Unlike waitFor it never fails, so an assertion placed after it has to catch anything
        // that did not arrive.
        while (quiet < 20 && System.currentTimeMillis() < end) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            ShadowLooper.idleMainLooper();
            Thread.sleep(15);
        }
    }

    /**
     * Returns the text of the latest toast, which stays the same until a newer toast is shown.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before settle lets its first
        // requests answer.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) throws Exception {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * This call removes the intent it returns from the queue, so a second call gives the next
     * started activity or null.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Posts a form to the stand-in as the app would, and answers the parsed envelope. */
    protected static JSONObject post(String url, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // pairs alternates name and value and must have an even length, because an odd one reads
        // past the end. Only values are URL-encoded, e.g. ("a","1","b","x y") gives "a=1&b=x+y".
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) {
                bytes.write(b, 0, n);
            }
        }
        return JSON.parseObject(bytes.toString("UTF-8"));
    }

    /** Registers a member at the stand-in and logs the app in as it, the way RegisterActivity does. */
    protected static UserBean loginAs(String phone, String email, String password) throws Exception {
        // Makes a new timestamp and its encrypted form and stores both in Constant, so any key the
        // app builds afterwards uses this timestamp.
        Constant.timeStrNormal = String.valueOf(System.currentTimeMillis());
        Constant.timeStr = AesUtilForApp.aesEncrypt(Constant.timeStrNormal);
        String id = post(Constant.regist, "encryptedKey", Constant.timeStr, "mphone", phone, "email", email,
                "password", password).getString("resultObject");
        UserBean bean = new UserBean();
        bean.setId(id);
        bean.setPhone(phone);
        bean.setEmail(email);
        // The stored bean holds the SHA-256 of the password, not the plain text.
        bean.setPassword(Utils.sha256(password));
        // Writes the bean to preferences under "UserBean", where the app screens look for the
        // logged-in member.
        SpUtils.setString(RuntimeEnvironment.getApplication(), "UserBean", JSON.toJSONString(bean));
        MyApplication.userId = id;
        // The member key is the encrypted text timestamp + "#" + id, reusing the timestamp set
        // above.
        Constant.userKey = AesUtilForApp.aesEncrypt(Constant.timeStrNormal + "#" + id);
        return bean;
    }
}
