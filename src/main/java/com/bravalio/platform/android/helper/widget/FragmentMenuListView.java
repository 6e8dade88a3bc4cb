/*
 * The list of menu entries for the document screen, styled by Constant.gameID and a flag marking
 * the search-results list. Both styled gameIDs hide the scroll bar and make the selector and cache
 * hint transparent. gameID 128 also sets a scaled width of 1004, a 2 px tan divider and an empty
 * header, and it adds a left margin only when this is not the search list.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentMenuListView extends ListView {
    private Context mContext;
    private Activity mActivity;

    /**
     * This flag is read only in initView, so the constructor assigns it before calling initView.
     */
    private boolean mIsSearchListView = false;

    public FragmentMenuListView(Context context, boolean isSearcListView) {
        super(context);
        mContext = context;
        mActivity = (Activity)mContext;
        mIsSearchListView = isSearcListView;
        initView();
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                setVerticalScrollBarEnabled(false);
                setSelector(new ColorDrawable(Color.TRANSPARENT));
                // A transparent cache color hint stops the list from painting a solid color behind
                // rows while it scrolls.
                setCacheColorHint(Color.TRANSPARENT);
                break;
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LayoutParams.MATCH_PARENT);
                if(!mIsSearchListView)
                    layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 38), 0, 0, 0);
                setLayoutParams(layoutParams);
                setVerticalScrollBarEnabled(false);
                setSelector(new ColorDrawable(Color.TRANSPARENT));
                setCacheColorHint(Color.TRANSPARENT);
                setDivider(new ColorDrawable(Color.rgb(170, 138, 95)));
                setDividerHeight(2);
                // The empty ViewStub header takes no space but makes a divider appear above the
                // first item. Click positions count the header, so the first adapter row is
                // position 1. The header is added in the constructor, before any adapter is set.
                addHeaderView(new ViewStub(mActivity));
                break;
        }
    }
}
