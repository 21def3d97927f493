/*
 * Builds a status-bar notification whose content view and click intent come from an
 * OnViewListener, then posts it through the given NotificationManager. Setting the listener builds
 * the notification, setData rebuilds it with new ticker text, and openNotify posts whatever was
 * built last, so a listener must be set before openNotify. The id lives in a static field:
 * single-id mode replaces one notification, otherwise each post uses the next id.
 */
package com.pribevo.app.vdns.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class ZNotification {

    private Notification notification = null;
    private Context context;
    private NotificationManager manager;

    /**
     * Static and mutable, so increments made by openNotify in multi-id mode are shared by every
     * instance.
     */
    public static int NOTIFICATION_ID = 33169;

    private String mTitleText;
    private int titleIcoRes;
    private boolean isOnlyId;
    private boolean isVibrate = false;

    private ZNotification.OnViewListener onViewListener;

    public ZNotification(Context context, NotificationManager manager, int titleIcoRes, String titleText, boolean isOnlyId, boolean isVibrate) {
        this.titleIcoRes = titleIcoRes;
        this.mTitleText = titleText;
        this.isOnlyId = isOnlyId;
        this.isVibrate = isVibrate;
        this.context = context;
        this.manager = manager;
    }

    public ZNotification(Context context, NotificationManager manager, int titleIcoRes, String titleText) {
        this.context = context;
        this.manager = manager;
        this.titleIcoRes = titleIcoRes;
        this.mTitleText = titleText;
    }

    /**
     * mTitleText stays null here until setData is called.
     */
    public ZNotification(Context context, NotificationManager manager, int titleIcoRes, boolean isOnlyId, boolean isVibrate){
        this.titleIcoRes = titleIcoRes;
        this.isOnlyId = isOnlyId;
        this.isVibrate = isVibrate;
        this.context = context;
        this.manager = manager;
    }

    public void setOnViewListener(OnViewListener onViewListener) {
        this.onViewListener = onViewListener;
        setnotify(context, manager);
    }

    private void setnotify(Context context, NotificationManager manager) {
        // Built with the icon, the title text as status-bar ticker, and the current time.
        notification = new Notification(titleIcoRes, mTitleText, System.currentTimeMillis()); //状态栏显示的提示信息

        notification.contentView = onViewListener.getView();
        notification.contentIntent = onViewListener.getActivity();  //点击跳转界面

        notification.flags |= Notification.FLAG_AUTO_CANCEL;  //点击之后自动清除该消息

        notification.ledARGB = 0xFFFF0000;  //控制 LED 灯光颜色
        notification.ledARGB = 0xAABBCCDD;
        notification.ledOffMS = 0;  // 熄灭的时间(毫秒)
        notification.ledOnMS = 1;   // 亮的时间(毫秒)
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if (isVibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;  //调用系统默认的振动方式 (需要配置权限<uses- permission android:name="android.permission.VIBRATE" />)
            // Traced as: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms, then stop.
            notification.vibrate = new long[]{0, 100, 200, 300};  //震动的节奏,奇数位停顿的时长，偶数位震动时长
        }

    }

    public void openNotify() {
        // With isOnlyId, every post replaces the notification with id 33169; otherwise the
        // post-increment uses the current id then advances it, e.g. 33169 then 33170, so
        // notifications stack.
        if (isOnlyId) {
            manager.notify(NOTIFICATION_ID, notification);
        } else {
            manager.notify(NOTIFICATION_ID++, notification);
        }
    }

    public void setData(String text) {
        // Rebuilds the whole notification, so onViewListener must already be set.
        mTitleText = text;
        setnotify(context, manager);
    }

    public boolean isCreateOnViewListener() {
        return onViewListener != null;
    }

    public interface OnViewListener {
        RemoteViews getView();

        PendingIntent getActivity();
    }
}
