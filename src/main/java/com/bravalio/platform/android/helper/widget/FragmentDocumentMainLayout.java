/*
 * The root vertical layout of the document screen. It fills its parent and centers its children, a
 * setup shared by both styled gameIDs. gameID 128 also sets a background image loaded by resource
 * name, and other gameIDs get no params, orientation or gravity.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class FragmentDocumentMainLayout extends LinearLayout {
    /**
     * This field is held as an Activity because the drawable lookup takes one, and the cast throws
     * if the context is not an Activity.
     */
    private Activity mActivity;

    public FragmentDocumentMainLayout(Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                // Plain ViewGroup.LayoutParams carry no margins, so the parent converts them to
                // its own params type when the view is added.
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.VERTICAL);
                break;
            case 128:
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setGravity(Gravity.CENTER);
                setOrientation(LinearLayout.VERTICAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_main_bg"));
                break;
        }
    }
}
