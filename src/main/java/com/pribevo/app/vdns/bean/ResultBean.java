/*
 * Holds a server reply's four fields as Strings. Whether a call worked is read from success, and
 * the payload is read from resultObject.
 */
package com.pribevo.app.vdns.bean;

/**
 * The server's response envelope.
 */
public class ResultBean {

    /**
     * success is a String, not a boolean, so a check on it has to compare text.
     */
    private String success;
    private String message;
    private String errorCode;
    /**
     * The payload is kept as text, so a caller has to parse it into the bean it expects.
     */
    private String resultObject;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getResultObject() {
        return resultObject;
    }

    public void setResultObject(String resultObject) {
        this.resultObject = resultObject;
    }
}
