/*
 * A bar on the document screen. For gameID 128 it fills the width, is a scaled 150 high, has
 * margins of a scaled 400 above and 150 below, a tan background and centered children. For gameID
 * 127 it is GONE. Any other gameID leaves it visible with default settings.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentAccessLayout extends LinearLayout {
    private Activity mActivity;

    public FragmentDocumentAccessLayout(@NonNull Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                // GONE, unlike INVISIBLE, makes the parent lay out as if this bar were absent.
                setVisibility(GONE);
                break;
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 150));
                // The margins are set on the params before setLayoutParams so that the parent
                // reads them on the next layout.
                layoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity, 400), 0, XinydUtils.getPXWidth(mActivity, 150));
                setLayoutParams(layoutParams);
                setBackgroundColor(Color.rgb(227, 195, 133));
                setGravity(Gravity.CENTER);
                break;
        }
    }
}
