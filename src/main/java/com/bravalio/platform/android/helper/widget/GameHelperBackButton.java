/*
 * A back button pinned to the top-left of a RelativeLayout parent. It is a square of scaled size
 * 98, with scaled margins of 10 on the left and 8 on top. gameIDs 127 and 128 differ only in the
 * background image resource, and other gameIDs leave a default Button.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperBackButton extends Button {
    private Activity mActivity;

    public GameHelperBackButton(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                // Both sides use getPXWidth with the same input, so the width and height are equal
                // and the button is square.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 98), XinydUtils.getPXWidth(mActivity, 98));
                // Only a RelativeLayout parent reads these alignment rules.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 10), XinydUtils.getPXHeight(mActivity, 8), 0, 0);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
                break;
            case 128:
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 98), XinydUtils.getPXWidth(mActivity, 98));
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams1.setMargins(XinydUtils.getPXHeight(mActivity, 10), XinydUtils.getPXHeight(mActivity, 8), 0, 0);
                setLayoutParams(layoutParams1);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_back"));
                break;
        }
    }
}
