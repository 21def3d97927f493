/*
 * Holds two static key strings. getTimeKey blocks the calling thread until a timer thread sets
 * theTimeKey about five seconds later, and getUserKey clears theUserKey and returns an empty
 * string.
 */
package com.pribevo.app.vdns.util;

import java.util.Timer;
import java.util.TimerTask;

public class KeyUtil {
    public static volatile String theTimeKey;
    public static String theUserKey;

    public static String getTimeKey() {
        theTimeKey = "";
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                theTimeKey = "123";
                timer.cancel();
            }
        }, 5 * 1000);
        // theTimeKey is volatile, so this spin loop sees the write made by the timer thread.
        while (Utils.isEmpty(theTimeKey)) {
            // waits for the one timer above
        }
        return theTimeKey;
    }

    public static String getUserKey() {
        theUserKey = "";

        return "";
    }
}
