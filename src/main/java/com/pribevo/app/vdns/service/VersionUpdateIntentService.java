/*
 * Downloads an update package from the "url" extra and checks that it carries the same package
 * name and signing certificates as the running app. When the isWifi extra is false, it also shows
 * a progress notification and makes the finished file installable by tapping it. onStartCommand
 * builds that notification first, then onHandleIntent starts an asynchronous GET whose callbacks
 * update the shared builder and notification manager. A downloading flag stops a second download
 * from starting, and onFinished clears it and stops the service. saveFile copies a given file into
 * the external cache under the name taken from the URL.
 */
package com.pribevo.app.vdns.service;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VersionUpdateIntentService extends Service {

    /**
     * The notification fields stay null while isWifi is true; every use checks isWifi or null
     * first.
     */
    private PendingIntent updatePendingIntent;
    private NotificationManager updateNotificationManager;
    private Intent installIntent;
    private String url;//下载的Url
    private boolean isWifi;

    private NotificationCompat.Builder builder;
    private boolean downloading = false;


    /**
     * Last computed percentage; while it is 0, each progress callback first posts a "0%" text.
     */
    private int downloadCount = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {

        isWifi = intent.getBooleanExtra("isWifi", false);
        if (!isWifi) {
            updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setTicker("开始下载")
                    .setContentTitle("HiVoice")
                    .setContentText("正在下载")
                    .setProgress(100, 0, false)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            // Notification id 0 is shared by every later update and by the cancel calls.
            updateNotificationManager.notify(0, builder.build());
        }
        onHandleIntent(intent);
        // A service killed mid-download is started again with its intent, never with null.
        return START_REDELIVER_INTENT;
    }

    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        String MeFragmentStart = intent.getStringExtra("MeFragmentStart");
        String HomeStart = intent.getStringExtra("HomeStart");
        // The download runs only when at least one of the two extras is missing; with both
        // present, nothing happens here.
        if (MeFragmentStart == null || HomeStart == null) {

            RequestParams params = new RequestParams(url);
            params.setConnectTimeout(MyApplication.NetWorkTime);
            // The file name is the text after the last slash, so "a/b/update.apk" gives
            // "update.apk", and a URL without a slash is used whole.
            String name = url.substring(url.lastIndexOf("/") + 1);
            params.setSaveFilePath(this.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/" + name);
            // A start that arrives during a download only logs; onCancelled and onFinished clear
            // the flag.
            if (downloading) {
                Log.i("", "已经在下载, 取消");
            } else {
                Log.i("", "开始下载");
                downloading = true;
                x.http().get(params, new Callback.ProgressCallback<File>() {
                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onLoading(long total, long current, boolean isDownloading) {
                        if (!isWifi) {
                            if (downloadCount == 0) {
                                builder.setContentText("0%");
                                updateNotificationManager.notify(0, builder.build());
                            }
                            // Computed in long arithmetic before the int cast: 512 of 2048 bytes
                            // gives 51200 / 2048 = 25.
                            downloadCount = (int) (current * 100 / total);
                            builder.setProgress(100, (int) (current * 100 / total), false)
                                    .setContentText(downloadCount + "%");
                            updateNotificationManager.notify(0, builder.build());
                        }
                    }

                    @Override
                    public void onSuccess(final File result) {
                        // The signature check runs before any install prompt; on a mismatch the
                        // file is deleted, an error toast is shown and the progress notification
                        // is cancelled.
                        if (!isSignedLikeThisApp(result)) {
                            result.delete();
                            Toast.makeText(VersionUpdateIntentService.this,
                                    "下载出错，请重试……", Toast.LENGTH_LONG).show();
                            if (updateNotificationManager != null) {
                                updateNotificationManager.cancel(0);
                            }
                            return;
                        }
                        if (!isWifi) {
                            final Handler mHandler = new Handler();
                            mHandler.post(new Runnable() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                public void run() {
                                    Uri uri = Uri.fromFile(result);
                                    installIntent = new Intent(Intent.ACTION_VIEW);
                                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    // Tapping the notification fires an ACTION_VIEW intent for the
                                    // file with the package-archive MIME type, which opens the
                                    // system installer.
                                    updatePendingIntent = PendingIntent.getActivity(VersionUpdateIntentService.this, 0, installIntent, 0);
                                    builder.setContentText("下载完成，点击安装")
                                            .setProgress(100, 100, false)
                                            .setContentIntent(updatePendingIntent);
                                    updateNotificationManager.notify(0, builder.build());
                                }
                            });
                        }
                        Log.i("TAG", "下载的apk的名字是+++++" + result.getName());
                        Log.i("TAG", "下载的apk的地址是+++++" + result.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(VersionUpdateIntentService.this,
                                "下载出错，请重试……", Toast.LENGTH_LONG).show();
                        Log.i("", ex.getMessage());
                        Log.i("", ex.toString());
                        // 仅在非 WiFi 下载时才创建了通知
                        if (updateNotificationManager != null) {
                            updateNotificationManager.cancel(0);
                        }
                        ex.printStackTrace();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        downloading = false;
                        Log.i("", "下载取消");
                    }

                    @Override
                    public void onFinished() {
                        downloading = false;
                        Log.i("", "下载结束");
                        // Runs after every download ends, whether it succeeded, failed or was
                        // rejected.
                        stopSelf();
                    }
                });
            }
        }
    }

    /**
     * True only if the archive can be read, has the same package name as this app, and its set of
     * signatures equals the installed app's set. Order is ignored, so one matching certificate on
     * each side passes. Missing data, a different package name or a NameNotFoundException gives
     * false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 将下载好的文件复制到外部缓存目录，返回目标文件
     */
    public File saveFile(File file) {
        String name = url.substring(url.lastIndexOf("/") + 1);

        Log.i("", "保存的file的名字是====" + name);
        // Characters 6 to 10 of the name, with dots removed, become the version: "abcdef1.2.3.apk"
        // gives "1.2.3", then 123. A shorter name or non-digits throws here.
        int netVersion = Integer.parseInt(name.substring(6, 11).replace(".", ""));
        Log.i("", "获取的网络url的版本号名字为+++" + netVersion);
        InputStream inputStream = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[2048];
        // The target keeps the URL's file name inside the external cache directory.
        File targetFile = new File(getExternalCacheDir(), name);
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, nothing is copied, but the target file is still
        // returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                inputStream = new FileInputStream(file);
                fos = new FileOutputStream(targetFile);
                int len = -1;
                // Copies in 2048-byte chunks until read returns -1.
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                // A failed copy is only printed, and the possibly partial target is still
                // returned.
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failed close does not skip the other.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            Log.i("", "外部存储无法写入");
        }
        return targetFile;
    }
}
