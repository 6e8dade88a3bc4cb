/*
 * Stand-in for the Facebook SDK's CallbackManager: it hands the answer of a Facebook screen to
 * the handler registered for that screen's request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** Handles the result of one Facebook screen. */
    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }

    /**
     * The answer's extra "error" makes it a failure; otherwise RESULT_OK is a success and any
     * other code a cancel.
     */
    public static <T> void dispatch(int resultCode, Intent data, T result, FacebookCallback<T> callback) {
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == android.app.Activity.RESULT_OK) {
            callback.onSuccess(result);
        } else {
            callback.onCancel();
        }
    }
}
