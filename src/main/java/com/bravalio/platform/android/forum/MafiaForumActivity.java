package com.bravalio.platform.android.forum;

import android.app.Activity;

import com.bravalio.platform.android.XinydInterface;

// TEMPORARY skeleton, replaced by the real screen.
public class MafiaForumActivity extends Activity {
    public static void open(Activity activity, String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
        throw new UnsupportedOperationException("TODO");
    }
}
