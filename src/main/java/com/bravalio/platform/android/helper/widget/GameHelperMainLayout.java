/*
 * The full-screen root container of the helper screen. gameID 127 paints it flat dark gray and
 * gameID 128 gives it a background image, while other gameIDs set neither params nor background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameHelperMainLayout extends RelativeLayout {
    /**
     * This field is kept for the drawable lookup, and the constructor's cast throws
     * ClassCastException if the context is not an Activity.
     */
    private Activity mActivity;

    public GameHelperMainLayout(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setBackgroundColor(Color.rgb(28,28,28));
                break;
            case 128:
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_main_bg"));
                break;
        }
    }
}
