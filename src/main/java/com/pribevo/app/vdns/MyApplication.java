/*
 * Sets up process-wide startup and session state. onCreate initialises the speech SDK and xUtils,
 * restores the cached encrypted time and UI language from preferences, and for a logged-in user
 * reloads the id, avatar path and userKey from the stored UserBean JSON. It then fires
 * getSystemTime, whose reply refreshes Constant.timeStr and, when userId is known, also builds a
 * new userKey and calls getMember to sync one field of the stored user. The public static fields
 * are read and written by activities, so this class also holds the shared session.
 */
package com.pribevo.app.vdns;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.AesUtilForApp;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.EventThread;
import com.pribevo.app.vdns.util.LanguageUtil;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;
import com.iflytek.cloud.SpeechUtility;

import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyApplication extends Application {
    public static MyApplication instance;//单例模式中获取唯一的MyApplication实例
    public static String systemMode = "";
    /**
     * Set from the stored UserBean at startup or by registration; getSystemTime builds a userKey
     * and calls getMember only when this is non-empty.
     */
    public static String userId;
    public static String localHeadPic;
    SharedPreferences mySpf;
    /**
     * Connect timeout in milliseconds (60 s), used for each request in these files.
     */
    public static final int NetWorkTime = 60000;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //应用程序入口处调用。SDK初始化，初始化后，才可以使用其他语音功能。
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        x.Ext.init(this);
        // Keeps the previous run's encrypted time until getSystemTime replaces it.
        Constant.timeStr = SpUtils.getString(this,"timeStr");
        LanguageUtil.LanguageType = SpUtils.getString(this, "LanguageType");
        // With no saved choice, the language comes from the system locale: an English system gives
        // "en", while Chinese or any other language such as French falls back to "cn".
        if(Utils.isEmpty(LanguageUtil.LanguageType)){
            //获取系统的Resources对象
            Resources resource = getResources();
            //获取系统的配置对象
            Configuration config = resource.getConfiguration();
            //这里获取的是系统现在使用的语言环境
            String systemLanguage = config.locale == null ? "" : config.locale.getLanguage();
            if (Locale.CHINESE.getLanguage().equals(systemLanguage)) {
                //在中文语言环境下
                LanguageUtil.LanguageType = "cn";
            }else if(Locale.ENGLISH.getLanguage().equals(systemLanguage)){
                //在英文语言环境下
                LanguageUtil.LanguageType = "en";
            }else{
                LanguageUtil.LanguageType = "cn";
            }
        }
        // The request is asynchronous and xUtils delivers the reply on the main thread after
        // onCreate returns, so the userId set below is already in place when onSuccess checks it.
        getSystemTime();
        // A missing or unparsable UserBean throws inside the try and is silently ignored, leaving
        // userId unset, so no userKey refresh follows.
        if(Utils.isLogin(this)){
            try {
                String UserBeanStr = SpUtils.getString(this, "UserBean");
                UserBean bean = JSON.parseObject(UserBeanStr, UserBean.class);
                userId = bean.getId();
                localHeadPic = bean.getLocalHeadPic();
                Constant.userKey = SpUtils.getString(this, "userKey");
                localHeadPic = bean.getLocalHeadPic();
            }catch (Exception e){}
        }
        EventThread event = new EventThread(instance);
        event.start();
    }

    public void getSystemTime() {
        RequestParams params = new RequestParams(Constant.getcurrentTimeMillis);
        params.setConnectTimeout(NetWorkTime);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The raw time is kept for building userKey; requests send the encrypted copy as
                // encryptedKey.
                Constant.timeStrNormal = result;
                Constant.timeStr = AesUtilForApp.aesEncrypt(result);
                if(!Utils.isEmpty(userId)){
                    // userKey is "<time>#<userId>" encrypted, so time T and user 42 give
                    // aesEncrypt("T#42"); registration builds the same format.
                    String TimeStampUUId = Constant.timeStrNormal + "#" + userId;
                    Constant.userKey = AesUtilForApp.aesEncrypt(TimeStampUUId);
                    SpUtils.setString(MyApplication.this,"userKey",Constant.userKey);
                    getMember();
                }
                SpUtils.setString(MyApplication.this,"timeStr",Constant.timeStr);
                Log.i("","【日志】getSystemTime()" + Constant.timeStr);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure there is only a log entry, and timeStr keeps the value restored from
                // preferences.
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

    /**
     * Sends userKey and userId, so it is called from getSystemTime after userKey has been
     * refreshed. A successful reply copies extendField2 into the stored UserBean; a refused one
     * clears the stored bean and the avatar path.
     */
    public void getMember(){
        RequestParams params = new RequestParams(Constant.getMember);
        params.setConnectTimeout(NetWorkTime);
        params.addBodyParameter("encryptedKey",Constant.userKey);
        params.addBodyParameter("memberId",userId);
        //【请求参数】
        Log.i("","【日志】"+"【启动后获取用户信息】" + "【请求参数】" + "memberId=" + userId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】"+"【启动后获取用户信息】" + "【返回结果】" + result);
                //使用try{}catch防止闪退  可能数据不对
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // A reply without success fails unboxing here; that, a missing stored UserBean
                    // or bad JSON all end in the empty catch with nothing changed.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String errorCode = jsonObject.getString("errorCode");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {//获取成功，更新本地保存的用户信息
                        if (MyApplication.this==null) {return;}
                        JSONObject parse = JSON.parseObject(resultObject);
                        String extendField2 = parse.getString("extendField2");
                        UserBean userBean = JSON.parseObject(SpUtils.getString(MyApplication.this, "UserBean"), UserBean.class);
                        userBean.setExtendField2(extendField2);
                        SpUtils.setString(MyApplication.this,"UserBean",JSON.toJSONString(userBean));
                    } else {//获取失败，清除本地用户信息
                        if (MyApplication.this==null) {return;}
                        // Removes the saved user JSON and the in-memory avatar path, but leaves
                        // userId as it is.
                        SpUtils.setString(MyApplication.this,"UserBean",null);
                        MyApplication.localHeadPic = "";
                    }
                  } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
            }

            @Override
            public void onFinished() {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
            }
        });
    }
}
