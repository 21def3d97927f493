// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility (the SDK is not served here):
// only the call the app makes. No speech service is contacted.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    /**
     * params is ignored here; the SDK takes its app id from this string.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
