/*
 * Styles one tab label in two stages: initView sets the size, gravity and base text size when the
 * view is built, then managerTextView applies the selected or unselected look and the label text.
 * Both stages branch on Constant.gameID and handle only 127 and 128. For other games this stays a
 * plain TextView, and this class never sets its text.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.model.LineDrawable;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabTextView extends TextView {

    private Activity mActivity;
    /**
     * This is the same object as mActivity; only the text-size calls in managerTextView read it.
     */
    private Context mContext;

    public GameHelperTabTextView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 127: {
                this.setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                this.setBackgroundColor(Color.TRANSPARENT);
                this.setGravity(Gravity.CENTER_HORIZONTAL);
                // Only game 127 gets the top padding of dip2px(10) and the black shadow with
                // radius 1, offset 5 px in x and y.
                this.setPadding(0, XinydUtils.dip2px(mActivity, 10), 0, 0);
                this.setShadowLayer(1, 5, 5, Color.BLACK);
                break;
            }

            case 128: {
                this.setLayoutParams(new ViewGroup.LayoutParams(XinydUtils.getPXHeight(mActivity, 360), XinydUtils.getPXWidth(mActivity, 118)));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                this.setBackgroundColor(Color.TRANSPARENT);
                // Case 128 has no break and falls into default, which does nothing, so the result
                // is the same as breaking here.
                this.setGravity(Gravity.CENTER);
            }

            default:
                break;
        }
    }

    /**
     * Call this after construction to give the label its text and state. managerCharSequence must
     * not be null, because its length() is read. The text size set here replaces the one from
     * initView.
     */
    public void managerTextView(boolean isSelectedTextView, CharSequence managerCharSequence) {
        switch (Constant.gameID) {
            case 127: {
                this.setTextColor(isSelectedTextView ? Color.WHITE:Color.rgb(163, 163, 163));
                this.setBackground(isSelectedTextView ? XinydPictureUtils.getDrawableFromResource(mActivity, "menu_selected"):XinydPictureUtils.getDrawableFromResource(mActivity, "menu_unselected"));
                this.setText(managerCharSequence);
                // Labels longer than 15 characters shrink to sp2px(10). For example, a
                // 16-character label gets 10, while a 15-character label keeps 14 here, or 18 for
                // game 128.
                if (managerCharSequence.length() > 15) {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mContext, 10));
                } else {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mContext, 14));
                }
                break;
            }

            case 128: {
                this.setTextColor(isSelectedTextView ? Color.rgb(108, 67, 50):Color.rgb(205, 168, 101));
                // Game 128 marks selection with a LineDrawable built from dip2px(8) when selected
                // and dip2px(3) when not, rather than with image resources.
                this.setBackground(new LineDrawable(mActivity, isSelectedTextView ? XinydUtils.dip2px(mActivity, 8):XinydUtils.dip2px(mActivity, 3)));
                this.setText(managerCharSequence);
                if (managerCharSequence.length() > 15) {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mContext, 10));
                } else {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mContext, 18));
                }
                break;
            }
        }
    }
}
