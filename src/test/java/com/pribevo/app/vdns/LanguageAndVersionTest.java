/*
 * Covers switching the language and checking the app version. The language test switches to
 * English and back, restarting MainActivity with the intent the language screen emits, and reruns
 * MyApplication.onCreate to prove the choice is restored from stored preferences. The version
 * tests set the stub server's version with ApiServer.setVersion, then poll Robolectric's shadow
 * dialogs through waitForDialog. The update service test fetches a download URL from the stub and
 * runs VersionUpdateIntentService directly, checking its notification, toast, file cleanup and
 * self-stop.
 */
package com.pribevo.app.vdns;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribevo.app.vdns.activity.AboutVDNSActivity;
import com.pribevo.app.vdns.activity.LanguageActivity;
import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.service.VersionUpdateIntentService;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.LanguageUtil;
import com.pribevo.app.vdns.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching the language; the asked and silent version checks and the update service. */
public class LanguageAndVersionTest extends AppTest {

    @Test
    public void languageScreenSwitchesTheAppToEnglishAndBack() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        LanguageActivity language = start(LanguageActivity.class);
        // Chinese is expected to be the selected language on a fresh start.
        assertEquals(View.VISIBLE, language.findViewById(R.id.tv_cn_check).getVisibility());
        language.findViewById(R.id.rl_en).performClick();
        // Choosing English closes the screen and restarts home with exactly CLEAR_TASK and
        // NEW_TASK ORed together. The exact-equality check means any extra flag fails the test.
        assertTrue(language.isFinishing());
        Intent restart = next(language);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The restarted home screen is expected to show its English label.
        assertEquals("Home", text(start(MainActivity.class, restart), R.id.tv_home));

        // Clearing the static value and calling onCreate again simulates a cold start, so "en" can
        // only come back from what was stored.
        LanguageUtil.LanguageType = null;
        app.onCreate();
        assertEquals("en", LanguageUtil.LanguageType);
        LanguageActivity again = start(LanguageActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_en_check).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_cn_check).getVisibility());
        again.findViewById(R.id.rl_cn).performClick();
        // Choosing Chinese stores "cn" under the LanguageType preference key.
        assertEquals("cn", SpUtils.getString(app, "LanguageType"));
        assertEquals("首页", text(start(MainActivity.class, next(again)), R.id.tv_home));
    }

    @Test
    public void upToDateAskedCheckSaysLatestAndSilentCheckSaysNothing() throws Exception {
        // The home screen is started first so that its silent check also runs. After settle(),
        // exactly one dialog has been shown, the one from the tap, so the silent check added none
        // while the version matched.
        start(MainActivity.class);
        AboutVDNSActivity about = start(AboutVDNSActivity.class);
        about.findViewById(R.id.rl_update).performClick();
        Dialog latest = waitForDialog();
        assertEquals("当前版本：1.0.0  已是最新版本，无需更新", dialogText(latest, R.id.dialog_message));
        latest.findViewById(R.id.dialog_positive).performClick();
        assertFalse(latest.isShowing());
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newerVersionIsForcedDownloadedAndRefusedWhenNotSignedLikeTheApp() throws Exception {
        // The stub now reports 1.1, which is newer than the app's 1.0.0 seen in the previous test.
        ApiServer.setVersion("1.1");
        AboutVDNSActivity about = start(AboutVDNSActivity.class);
        about.findViewById(R.id.rl_update).performClick();
        Dialog forced = waitForDialog();
        assertForced(forced);

        forced.findViewById(R.id.dialog_positive).performClick();
        // After the forced download is accepted, the test waits for the failure toast. It then
        // expects the progress popup to have reached 100% and closed, with no file left in the
        // MOBILE_O2O/apk folder under filesDir.
        waitFor(() -> "下载失败".equals(toast()));
        PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("100%", ((TextView) progress.getContentView().findViewById(R.id.progressValue)).getText().toString());
        assertFalse(progress.isShowing());
        File apkDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MOBILE_O2O/apk");
        assertEquals(0, apkDir.list().length);

        // Clearing the recorded dialogs lets waitForDialog see only what the new home screen
        // shows. Its silent check is expected to force the same update.
        ShadowDialog.reset();
        start(MainActivity.class);
        assertForced(waitForDialog());
    }

    @Test
    public void updateServiceNotifiesThenDeletesAnApkNotSignedLikeTheApp() throws Exception {
        // 1.0.1 is just above the app's version, so an update URL is offered.
        ApiServer.setVersion("1.0.1");
        // timeStr is filled in asynchronously, and it is needed as the encryptedKey for the
        // version request.
        waitFor(() -> Constant.timeStr != null);
        String url = post(Constant.getAppVersion, "encryptedKey", Constant.timeStr).getJSONObject("resultObject").getString("downloadUrl");
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VersionUpdateIntentService.class).putExtra("url", url);
        // create() and then startCommand with startId 1 begin the download. Calling onStartCommand
        // again with startId 2 exposes its return value, which asks the system to redeliver the
        // intent if the service is killed.
        VersionUpdateIntentService service = Robolectric.buildService(VersionUpdateIntentService.class, intent)
                .create().startCommand(0, 1).get();
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 2));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is expected to carry the in-progress text while the download runs.
        assertEquals("正在下载", String.valueOf(shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Once the error toast appears, the notification must be gone, the file named after the
        // URL's last path segment must not exist in the external cache, and the service must have
        // stopped itself.
        waitFor(() -> "下载出错，请重试……".equals(toast()));
        assertNull(shadowOf(notifications).getNotification(0));
        // The name is everything after the last '/': for a URL ending in /x.apk it is x.apk.
        assertFalse(new File(service.getExternalCacheDir(), url.substring(url.lastIndexOf('/') + 1)).exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * A forced update names the new version, cannot be cancelled, hides the negative button and
     * labels the positive one as update now.
     */
    private static void assertForced(Dialog dialog) {
        assertTrue(dialogText(dialog, R.id.dialog_message).contains("发现新版本1.1"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
        assertEquals("立即更新", dialogText(dialog, R.id.dialog_positive));
    }

    /**
     * Also requires the dialog to be showing, so that a dialog dismissed earlier in the test is
     * not picked up.
     */
    private static Dialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
