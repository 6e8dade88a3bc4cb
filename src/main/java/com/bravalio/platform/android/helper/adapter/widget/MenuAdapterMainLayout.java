/*
 * A list-row container for an adapter. Its size, background and padding depend on Constant.gameID,
 * which is read once in the constructor, so changing gameID later does not restyle views that
 * already exist.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

public class MenuAdapterMainLayout extends RelativeLayout {
    public MenuAdapterMainLayout(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Only gameIDs 128 and 127 are styled, and any other value leaves default params and
        // background. AbsListView.LayoutParams suit a view returned as a list row.
        switch (Constant.gameID){
            case 128:
                setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                setBackgroundColor(Color.TRANSPARENT);
                break;
            case 127:
                setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                setBackgroundColor(Color.TRANSPARENT);
                // This padding is in raw pixels, with 3 px at the top only.
                setPadding(0, 3, 0, 0);
                break;
        }
    }
}
