/*
 * Wraps a speech synthesizer with a fixed voice, speed and volume, set once in the constructor.
 * Text is then spoken with startSpeaking, which can also save the audio to a file, and
 * stopSpeaking ends it.
 */
package com.pribevo.app.vdns.util;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;

public class Tts {
	private Context mContext;
	private SpeechSynthesizer mSpeechSynthesizer;

	public Tts(Context context){
		mContext = context;
		initSynthesis();
	}

	private void initSynthesis() {
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext,null);
		mSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
		mSpeechSynthesizer.setParameter("speed", "50");
		mSpeechSynthesizer.setParameter("volume", "80");
	}
	/**
	 * Once an audio path is set, it remains a synthesizer parameter, because a later call without
	 * a file does not reset it.
	 */
	public void startSpeaking(String msg, File file, SynthesizerListener synthesizerListener){
		if(file != null){
			mSpeechSynthesizer.setParameter("tts_audio_path", file.getAbsolutePath());
		}

		mSpeechSynthesizer.startSpeaking(msg, synthesizerListener);
	}
	public void startSpeaking(String msg, SynthesizerListener synthesizerListener){
		startSpeaking(msg, null, synthesizerListener);
	}
	public void stopSpeaking(){
		if (mSpeechSynthesizer != null) {
			mSpeechSynthesizer.stopSpeaking();
		}
	}
}
