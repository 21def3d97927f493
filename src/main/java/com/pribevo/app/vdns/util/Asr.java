/*
 * Wraps a single SpeechRecognizer that the constructor creates and configures for Mandarin
 * dictation. Every other method forwards to that recognizer and does nothing if creation returned
 * null. A session starts with either startListening overload and ends with stopRecording or
 * cancelListening. release destroys the recognizer.
 */
package com.pribevo.app.vdns.util;

import android.content.Context;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;

/**
 * 科大讯飞语音识别引擎封装
 */
public class Asr {

    private SpeechRecognizer mXFRecognizer;

    public Asr(Context context) {
        initXFRecognizer(context);
    }

    /**
     * The recognizer is created with no InitListener, and the parameters are applied only if
     * creation succeeded; otherwise every later call is skipped by its own null check.
     */
    private void initXFRecognizer(Context context) {
        //1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        mXFRecognizer = SpeechRecognizer.createRecognizer(context, null);
        if (mXFRecognizer != null) {
            //2.设置听写参数
            mXFRecognizer.setParameter("language", "zh_cn");
            mXFRecognizer.setParameter("cloud_grammar", null);
            // A later asr_ptt call sets this key again to "0", and that later value is the one in
            // force, so results come back without punctuation.
            mXFRecognizer.setParameter("asr_ptt", "true");// 设置标点符号
            mXFRecognizer.setParameter("request_audio_focus", "true");
            mXFRecognizer.setParameter("net_check", "true");
            mXFRecognizer.setParameter("timeout", "5000");
            mXFRecognizer.setParameter("speech_timeout", "60000");
            mXFRecognizer.setParameter("nunum", "1");
            mXFRecognizer.setParameter("vad_eos", "10000");
            mXFRecognizer.setParameter("vad_bos", "10000");
            // 不返回标点符号
            mXFRecognizer.setParameter("asr_ptt", "0");
        }
    }

    public void setParameter(final String key, final String value) {
        if (mXFRecognizer != null) {
            mXFRecognizer.setParameter(key, value);
        }
    }

    public void startListening(RecognizerListener recognizerListener) {
        if (mXFRecognizer != null) {
            mXFRecognizer.startListening(recognizerListener);
        }
    }

    public void startListening(final File file, RecognizerListener recognizerListener) {
        if (mXFRecognizer != null) {
            // The audio path is set before listening starts, so this session's audio goes to that
            // file; a null file throws NullPointerException here when the recognizer exists.
            mXFRecognizer.setParameter("asr_audio_path", file.getAbsolutePath());
            mXFRecognizer.startListening(recognizerListener);
        }
    }

    public void stopRecording() {
        if (mXFRecognizer != null) {
            mXFRecognizer.stopListening();
        }
    }

    public void cancelListening() {
        if (mXFRecognizer != null) {
            mXFRecognizer.cancel();
        }
    }

    public void release() {
        if (mXFRecognizer != null) {
            // The field still holds the destroyed recognizer afterwards, so the null checks no
            // longer guard anything; this Asr should not be used again after release.
            mXFRecognizer.destroy();
        }
    }

    public boolean isRecording() {
        // Reports false when the recognizer could not be created, as well as when it is idle.
        return mXFRecognizer != null ? mXFRecognizer.isListening() : false;
    }
}
