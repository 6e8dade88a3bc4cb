/*
 * A small cancel icon button for the search bar, styled only for gameID 128 as a square of scaled
 * size 50 with a scaled left margin of 10 and an image background. Every other gameID, 127
 * included, leaves a default Button because there is no case for it.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchCancelButton extends Button {
    private Activity mActivity;

    public GameHelperSearchCancelButton(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 50),
                        XinydUtils.getPXWidth(mActivity, 50));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_search_cancel_icon"));
                break;
        }
    }
}
