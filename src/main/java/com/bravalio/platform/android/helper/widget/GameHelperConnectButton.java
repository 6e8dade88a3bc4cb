/*
 * A text button in the top-right corner of a RelativeLayout parent for gameID 128, with a
 * background image and a white, centered 14sp label from getMessage. For gameID 127 it is GONE,
 * and other gameIDs leave a visible default Button.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperConnectButton extends Button {
    private Activity mActivity;

    public GameHelperConnectButton(Context context) {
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
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 204),
                        XinydUtils.getPXWidth(mActivity, 92));
                layoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 11), XinydUtils.getPXHeight(mActivity, 10), 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                setLayoutParams(layoutParams);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_connect_btn_bg"));
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setText(XinydUtils.getMessage("document_connect_us"));
                // Padding is cleared after setBackground because setting a background can apply
                // the drawable's own padding; clearing it earlier would be overwritten.
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                break;
        }
    }
}
