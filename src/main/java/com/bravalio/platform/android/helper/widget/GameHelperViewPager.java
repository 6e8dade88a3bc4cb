/*
 * Sets up the pager that holds the helper pages and turns off the overscroll effect for games 127
 * and 128. Game 127 fills its LinearLayout parent; game 128 fills the height but takes a fixed
 * width from getPXHeight(1004). Other game IDs keep the ViewPager defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperViewPager extends ViewPager {

    private Activity mActivity;

    public GameHelperViewPager(@NonNull Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 127: {
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                setOverScrollMode(OVER_SCROLL_NEVER);
                break;
            }

            case 128: {
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LinearLayout.LayoutParams.MATCH_PARENT));
                setOverScrollMode(OVER_SCROLL_NEVER);
                break;
            }

            default:
                break;
        }
    }
}
