/*
 * Builds the fragment tab bar for the helper screen, sizing and coloring it by Constant.gameID and
 * hiding it when it is created. Game 127 spans the parent width on a dark grey background; game
 * 128 takes fixed widths and heights from XinydUtils on a transparent background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentTabHost;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabHost extends FragmentTabHost {

    private Activity mActivity;

    public GameHelperTabHost(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // then passed to the XinydUtils size calls.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 127: {
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 118)));
                this.setBackgroundColor(Color.rgb(38, 38, 38));
                break;
            }

            case 128: {
                this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1060), XinydUtils.getPXWidth(mActivity, 118)));
                this.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
        }
        // This runs after the switch, so the bar starts GONE for every game ID, including IDs that
        // have no case.
        this.setVisibility(GONE);
    }
}
