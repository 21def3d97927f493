// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer (the SDK and a microphone are
// not available here). There is no audio: text handed to hear(String) is "heard" by the recognizer that
// started listening last (there is one microphone), delivered as one dictation result in the JSON form
// util.JsonParser reads, and ends that listening session.
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static SpeechRecognizer microphone;

    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private int sn;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /**
     * Says text to the listening recognizer: it calls onBeginOfSpeech, ends its session, then calls
     * onEndOfSpeech and onResult with {"sn":1,"ws":[{"cw":[{"w":text}]}]}.
     * Returns false, delivering nothing, when no recognizer is listening.
     */
    public static boolean hear(String text) {
        SpeechRecognizer recognizer;
        synchronized (SpeechRecognizer.class) {
            recognizer = microphone;
        }
        if (recognizer == null || !recognizer.isListening()) {
            return false;
        }
        RecognizerListener l = recognizer.listener;
        int number = ++recognizer.sn;
        l.onBeginOfSpeech();
        recognizer.endSession();
        l.onEndOfSpeech();
        l.onResult(new RecognizerResult(resultJson(number, text)), true);
        return true;
    }

    private static String resultJson(int sn, String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void endSession() {
        listener = null;
        synchronized (SpeechRecognizer.class) {
            if (microphone == this) {
                microphone = null;
            }
        }
    }

    /**
     * The value is stored but never read, so no parameter changes what is heard; the SDK applies
     * them.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /**
     * Always returns 0; the SDK's startListening can return an error code instead.
     */
    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        sn = 0;
        synchronized (SpeechRecognizer.class) {
            microphone = this;
        }
        return 0;
    }

    public void stopListening() {
        endSession();
    }

    public void cancel() {
        endSession();
    }

    public boolean destroy() {
        endSession();
        return true;
    }

    public boolean isListening() {
        return listener != null;
    }
}
