/*
 * The search icon at the left of the search bar, styled only for gameID 128 as a scaled 63 by 60
 * image with a scaled left margin of 20. Other gameIDs keep a default ImageView with no image.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchLeftImageView extends ImageView {
    private Activity mActivity;

    public GameHelperSearchLeftImageView(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 63),
                        XinydUtils.getPXWidth(mActivity, 60));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, 0);
                setLayoutParams(layoutParams);
                // setImageDrawable draws the icon as content, scaled by the default FIT_CENTER
                // scale type within the view's bounds.
                setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_search_icon"));
                break;
        }
    }
}
