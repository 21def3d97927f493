// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SynthesizerListener (the SDK is not served here):
// the app only passes it through Tts; the stand-in synthesizer reports the end of each (silent) utterance.
package com.iflytek.cloud;

public interface SynthesizerListener {
    /**
     * Only onCompleted; the SDK's interface has further callbacks.
     */
    void onCompleted(SpeechError error);
}
