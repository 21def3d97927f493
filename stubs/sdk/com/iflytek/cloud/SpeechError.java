// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechError (the SDK is not served here):
// only the type, which RecognizerListener.onError receives.
package com.iflytek.cloud;

/**
 * No error code or description is kept, unlike the SDK's SpeechError, which has getErrorCode().
 */
public class SpeechError extends Exception {
}
