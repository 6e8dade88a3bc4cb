/*
 * A list-row label whose look is picked by Constant.gameID. gameID 127 gives a fixed-height row
 * with a background image, a shadowed warm-colored label and a shrunken arrow on the right. gameID
 * 128 gives a brown label that wraps its content and has a minimum height. Sizes go through
 * getPXWidth and sp2px, and the text size uses COMPLEX_UNIT_PX so the converted value is not
 * scaled a second time.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterTextView extends TextView {
    /**
     * The context must be an Activity, because the constructor's cast throws ClassCastException
     * otherwise.
     */
    private Activity mActivity;

    public MenuAdapterTextView(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114)));
                // These padding values are raw pixels and are not scaled like the row height.
                setPadding(40, 0, 40, 0);
                setBackgroundColor(Color.TRANSPARENT);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "menu_list_background"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setTextColor(Color.rgb(247,200,148));
                setGravity(Gravity.CENTER_VERTICAL);
                setShadowLayer(1,5,5, Color.BLACK);
                Drawable right = XinydPictureUtils.getDrawableFromResource(mActivity, "document_list_arrow");
                // Bounds of half the intrinsic size shrink the arrow, so a 48x48 image is drawn at
                // 24x24. setCompoundDrawables keeps these bounds, whereas the WithIntrinsicBounds
                // variant would reset them.
                right.setBounds(0, 0, right.getIntrinsicWidth()/2, right.getIntrinsicHeight()/2);
                setCompoundDrawables(null, null, right, null);
                setCompoundDrawablePadding(10);
                break;
            case 128:
                setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                setBackgroundColor(Color.TRANSPARENT);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setTextColor(Color.rgb(108, 67, 50));
                setGravity(Gravity.CENTER_VERTICAL);
                // A minimum height, unlike a fixed height, lets long text grow the row beyond 114
                // scaled units.
                setMinimumHeight(XinydUtils.getPXWidth(mActivity, 114));
                break;
        }
    }
}
