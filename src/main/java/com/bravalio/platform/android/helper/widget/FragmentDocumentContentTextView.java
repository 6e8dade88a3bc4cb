/*
 * Body text for a document page, styled by Constant.gameID. gameID 127 fills the width, picks text
 * size and side padding by isTablet, and adds line spacing and a shadow. gameID 128 uses a fixed
 * scaled width with top and left margins and plain brown text. Other gameIDs keep TextView
 * defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentContentTextView extends TextView {
    private Activity mActivity;

    public FragmentDocumentContentTextView(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Tablets get 14sp converted by sp2px to 26sp and phones get 14sp, both applied in
                // px units so no second scaling happens.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.isTablet(mActivity) ? XinydUtils.sp2px(mActivity, 26) : XinydUtils.sp2px(mActivity, 14));
                // The left and right padding are 15dp on tablets and 10dp on phones, while the top
                // is 5dp and the bottom is 0.
                setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10),XinydUtils.dip2px(mActivity, 5),
                        XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10),0);
                setTextColor(Color.rgb(247,200,148));
                // 1.3 is a multiplier with no extra spacing added, so a 20 px line takes 26 px.
                setLineSpacing(0, 1.3f);
                setShadowLayer(1,5,5, Color.BLACK);
                break;
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 38), XinydUtils.getPXHeight(mActivity, 38), 0, 0);
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setTextColor(Color.rgb(108, 67, 50));
                break;
        }
    }
}
