package com.bravalio.platform.android.model;

/**
 * A notification report that the platform refused: the last error code, the request body and the
 * time in milliseconds.
 */
public class NotificationFeedback {

    private String errorCode;
    private String body;
    private String time;

    public NotificationFeedback(String errorCode, String body, String time) {
        this.errorCode = errorCode;
        this.body = body;
        this.time = time;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
