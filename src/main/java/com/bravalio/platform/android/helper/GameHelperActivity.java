package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.bravalio.platform.android.XinydInterface;

// TEMPORARY skeleton, replaced by the real screen.
public class GameHelperActivity extends FragmentActivity {
    public static void open(Activity activity, int helperType, XinydInterface.onCloseHelperActivityListener listener) {
        throw new UnsupportedOperationException("TODO");
    }
}
