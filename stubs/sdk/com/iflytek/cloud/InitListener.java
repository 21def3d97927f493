// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.InitListener (the SDK is not served here):
// the type of the second argument of createRecognizer/createSynthesizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
