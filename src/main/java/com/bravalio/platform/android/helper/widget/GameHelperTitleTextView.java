/*
 * Creates the title label meant for a LinearLayout parent, at full width with a text size of
 * sp2px(20) for both handled games. Game 127 uses light grey text, vertically centered and
 * start-aligned after a left margin. Game 128 uses white text centered both ways with no margin.
 * Other game IDs leave a default TextView with no layout params.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTitleTextView extends TextView {

    private Activity mActivity;

    public GameHelperTitleTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView () {
        switch (Constant.gameID) {
            case 127: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The left margin, getPXWidth(128), indents the text from the start of the bar;
                // only game 127 sets it.
                layoutParams.setMargins(XinydUtils.getPXWidth(mActivity, 128), 0, 0,0);
                this.setLayoutParams(layoutParams);
                this.setTextColor(Color.rgb(200, 195, 184));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                this.setGravity(Gravity.CENTER_VERTICAL);
                break;
            }

            case 128: {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(layoutParams);
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                // Because the width is MATCH_PARENT, CENTER puts the text in the middle of the
                // whole bar for game 128.
                this.setGravity(Gravity.CENTER);
                break;
            }

            default:
                break;
        }
    }
}
