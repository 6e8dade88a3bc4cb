/*
 * A container that fills its parent with LinearLayout params for gameIDs 127 and 128, and any
 * other gameID leaves it unsized.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

public class GameHelperMenuLayout extends LinearLayout {
    /**
     * The constructor casts the context to Activity, so a context that is not an Activity throws
     * ClassCastException.
     */
    private Activity mActivity;

    public GameHelperMenuLayout(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
            case 128:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }
    }
}
