// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.RecognizerResult (the SDK is not served here):
// holds one dictation result JSON text, as the stand-in SpeechRecognizer makes it.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
