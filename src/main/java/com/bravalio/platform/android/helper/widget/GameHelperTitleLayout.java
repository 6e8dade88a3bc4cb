/*
 * Builds the title bar pinned to the top of a RelativeLayout parent. Games 127 and 128 share the
 * same full width, the same height from getPXWidth(114) and vertical centering. Game 127 uses the
 * drawable resource document_title_background as its background, and game 128 uses a solid RGB
 * color. Other game IDs leave the layout unstyled.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTitleLayout extends LinearLayout{

    private Activity mActivity;

    public GameHelperTitleLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 127: {
                // RelativeLayout params with ALIGN_PARENT_TOP only take effect when the parent is
                // a RelativeLayout; there they pin the bar to the top edge at full width.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                // Centers any children added to this horizontal LinearLayout along the bar's
                // height.
                this.setGravity(Gravity.CENTER_VERTICAL);
                break;
            }

            case 128: {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                this.setLayoutParams(layoutParams);
                this.setBackgroundColor(Color.rgb(176, 124, 93));
                this.setGravity(Gravity.CENTER_VERTICAL);
                break;
            }

            default:
                break;
        }
    }
}
