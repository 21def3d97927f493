/*
 * A background thread loops forever: it posts to the server-timestamp endpoint, then sleeps three
 * hours. The asynchronous callback stores the raw response and its AES-encrypted form in
 * Constant's static fields. When a user id is known, it also stores an encrypted
 * "timestamp#userId" key, and both encrypted values are saved through SpUtils. Because the post
 * only queues the request, the sleep begins without waiting for the reply.
 */
package com.pribevo.app.vdns.util;

import android.content.Context;
import android.util.Log;

import com.pribevo.app.vdns.MyApplication;

import java.util.logging.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Describe: 服务器时戳刷新
 */
public class EventThread extends Thread {
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, which fits in an int.
     */
    private int waittingTime = 3 * 60 * 60 * 1000;
    private Context context;
    private Logger logger = Logger.getLogger("EventThread");

    public EventThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        while (true) {

            getSystemTime();
            try {
                // An interrupt only prints the stack trace and the loop carries on, so
                // interrupting this thread does not end it.
                Thread.sleep(waittingTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    //每3小时获取一次服务器时戳，生成加密的timeStr与userKey并保存
    public void getSystemTime() {
        RequestParams params = new RequestParams(Constant.getcurrentTimeMillis);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("", "【日志】result=" + result);
                try {
                    // The raw value is stored before encryption. If aesEncrypt throws, the
                    // exception is swallowed below and timeStr and userKey keep their earlier
                    // values.
                    Constant.timeStrNormal = result;
                    Constant.timeStr = AesUtilForApp.aesEncrypt(result);
                    // With no user id, userKey is left unchanged from any earlier run.
                    if (!Utils.isEmpty(MyApplication.userId)) {
                        Constant.userKey = AesUtilForApp.aesEncrypt(result + "#" + MyApplication.userId);
                        if (MyApplication.instance != null) {
                            SpUtils.setString(MyApplication.instance, "userKey", Constant.userKey);
                            Log.i("", "【EventThread】userKey success");
                        }
                    }
                    // The values are persisted only when the application instance exists; the
                    // static fields are updated either way.
                    if (MyApplication.instance != null) {
                        SpUtils.setString(MyApplication.instance, "timeStr", Constant.timeStr);
                        Log.i("", "【EventThread】timeStr success");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is only logged. The next attempt comes after the regular
                // three-hour sleep.
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
