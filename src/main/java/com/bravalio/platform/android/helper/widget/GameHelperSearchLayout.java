/*
 * A rounded horizontal bar holding the search row for gameID 128. It has the same scaled 1004
 * width as the document views, a scaled 104 height and scaled margins of 38 above and below, with
 * children laid out left to right and centered vertically. gameID 127 hides it with GONE.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchLayout extends LinearLayout {
    private Activity mActivity;

    public GameHelperSearchLayout(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setVisibility(GONE);
                break;
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004),
                        XinydUtils.getPXWidth(mActivity, 104));
                layoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 38), 0, XinydUtils.getPXHeight(mActivity, 38));
                setLayoutParams(layoutParams);
                // A GradientDrawable is a rectangle by default, so a fill color plus a corner
                // radius of 5dp converted to pixels gives a filled rounded rectangle.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.rgb(234, 205, 149));
                gradientDrawable.setCornerRadius(XinydUtils.dip2px(mActivity, 5));
                setBackground(gradientDrawable);
                setOrientation(LinearLayout.HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }
}
