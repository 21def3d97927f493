// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechSynthesizer (the SDK is not served here):
// nothing is spoken; startSpeaking at once reports the utterance as completed.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /**
     * The SDK calls onCompleted only after the text has been spoken.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) {
            listener.onCompleted(null);
        }
        return 0;
    }

    public void stopSpeaking() {
    }
}
