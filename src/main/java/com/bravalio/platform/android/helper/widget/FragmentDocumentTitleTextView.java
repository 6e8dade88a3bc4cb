/*
 * The title text inside the document title row, wrapping its content and styled by
 * Constant.gameID. gameID 127 gives a yellow 15sp label centered vertically, with side padding
 * that depends on the device being a tablet and a black shadow. gameID 128 gives a brown 20sp
 * left-aligned label drawn with fake bold. Other gameIDs keep TextView defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleTextView extends TextView {
    private Activity mActivity;

    public FragmentDocumentTitleTextView(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                setTextColor(Color.rgb(252,229,121));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 15));
                setGravity(Gravity.CENTER_VERTICAL);
                setBackgroundColor(Color.TRANSPARENT);
                // The left and right padding are 15dp on tablets and 10dp on phones, the same as
                // the content text so that title and body line up; top and bottom stay 0.
                setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10),0
                        , XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), 0);
                // The shadow has radius 1, offset 5 px right and 5 px down.
                setShadowLayer(1,5,5, Color.BLACK);
                break;
            case 128:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                setTextColor(Color.rgb(108, 67, 50));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.LEFT);
                setBackgroundColor(Color.TRANSPARENT);
                // Fake bold thickens the strokes of the current typeface on the paint itself, so
                // no bold font is needed.
                getPaint().setFakeBoldText(true);
                break;
        }
    }
}
