/*
 * Creates a transparent container for one tab indicator, with the same size for games 127 and 128.
 * For any other Constant.gameID, no layout params or background are set.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabHostIndicator extends RelativeLayout {

    private Activity mActivity;

    public GameHelperTabHostIndicator(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 127:
            case 128: {
                this.setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                this.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
        }
    }
}
