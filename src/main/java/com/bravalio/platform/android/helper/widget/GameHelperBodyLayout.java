/*
 * A vertical body area, centered horizontally, that fills a RelativeLayout parent below the
 * sibling with view id 32786. gameIDs 127 and 128 share this setup.
 */
package com.bravalio.platform.android.helper.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

public class GameHelperBodyLayout extends LinearLayout {
    public GameHelperBodyLayout(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
            case 128:
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // BELOW takes a view id. If no sibling has id 32786, RelativeLayout ignores the
                // rule and the body starts at the top of the parent.
                layoutParams.addRule(RelativeLayout.BELOW, 32786);
                setLayoutParams(layoutParams);
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }
}
