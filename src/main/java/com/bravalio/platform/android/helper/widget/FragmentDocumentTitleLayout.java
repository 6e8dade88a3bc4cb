/*
 * A row that holds a document title and centers its children vertically. gameID 127 makes it full
 * width with a background image. gameID 128 gives it the same scaled 1004 width used by the
 * content, list and search views, with scaled margins of 38 above and below and no background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleLayout extends LinearLayout {
    private Activity mActivity;

    public FragmentDocumentTitleLayout(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_content_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
                // The 10 raw pixels of bottom padding keep the vertically centered children that
                // far above the lower edge.
                setPadding(0,0,0,10);
                break;
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity, 38), 0, XinydUtils.getPXWidth(mActivity, 38));
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }
}
