package com.pribevo.app.vdns.util;

import java.util.Timer;
import java.util.TimerTask;

public class KeyUtil {
    public static String theTimeKey;
    public static String theUserKey;

    public static String getTimeKey() {
        theTimeKey = "";
        while (Utils.isEmpty(theTimeKey)) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    theTimeKey = "123";
                }
            }, 5 * 1000);
        }
        return theTimeKey;
    }

    public static String getUserKey() {
        theUserKey = "";

        return "";
    }
}
