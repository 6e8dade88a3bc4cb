package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bravalio.platform.android.XinydInterface;

// TEMPORARY skeleton, replaced by the real window.
public class MafiaChatImageWindow {
    public MafiaChatImageWindow(Activity activity, Bitmap bitmap, int size, XinydInterface.onSelectChatImageListener listener) {
    }

    public void showWindow() {
        throw new UnsupportedOperationException("TODO");
    }
}
