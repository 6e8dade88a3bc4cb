package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bravalio.platform.android.XinydInterface;

// TEMPORARY skeleton, replaced by the real window.
public class AlphaPDChatImageWindow extends MafiaChatImageWindow {
    public AlphaPDChatImageWindow(Activity activity, Bitmap bitmap, int size, XinydInterface.onSelectChatImageListener listener) {
        super(activity, bitmap, size, listener);
    }
}
