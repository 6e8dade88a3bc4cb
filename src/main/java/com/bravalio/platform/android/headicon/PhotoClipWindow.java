package com.bravalio.platform.android.headicon;

import android.graphics.Bitmap;

import com.bravalio.platform.android.XinydInterface;

// TEMPORARY skeleton, replaced by the real window.
public class PhotoClipWindow {
    public PhotoClipWindow(Bitmap bitmap, int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        throw new UnsupportedOperationException("TODO");
    }
}
