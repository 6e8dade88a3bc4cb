/*
 * A search input that passes text changes to an onGameHelperSearchListener. gameID 128 gives a
 * borderless field of scaled size, with hint text from getMessage and the same color for hint and
 * text, and gameID 127 hides it with GONE. The three TextWatcher callbacks log the text, and only
 * onTextChanged passes it on to the listener.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchEditText extends EditText implements TextWatcher {
    private Activity mActivity;
    /**
     * This listener may be null, so onTextChanged checks it before each call.
     */
    private onGameHelperSearchListener mListener;

    public GameHelperSearchEditText(Context context, onGameHelperSearchListener listener) {
        super(context);
        mActivity = (Activity)context;
        mListener = listener;
        initView();
    }

    /**
     * The listener receives the full current text after each change.
     */
    public interface onGameHelperSearchListener{
        void onTextChanged(CharSequence charSequence);
    }

    private void initView(){
        switch (Constant.gameID){
            case 127:
                setVisibility(GONE);
                break;
            case 128:
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 831),
                        XinydUtils.getPXWidth(mActivity, 104));
                layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
                setLayoutParams(layoutParams);
                setHintTextColor(Color.rgb(170, 138, 95));
                setTextColor(Color.rgb(170, 138, 95));
                setHint(XinydUtils.getMessage("document_search_hint"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(0, 0, 0, 0);
                // A null background removes the default EditText underline.
                setBackground(null);
                break;
        }
    }

    /**
     * This callback runs only after the object is registered with addTextChangedListener, which
     * the constructor does not do.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        XinydUtils.logE("beforeTextChanged ---> " + charSequence);
    }

    /**
     * This public method also overrides TextView's protected onTextChanged hook, so it runs on
     * every text change even when it is not registered as a watcher. It can also run from the
     * superclass constructor before mListener is set, a case the null check covers.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        XinydUtils.logE("onTextChanged ---> " + charSequence);
        if(null != mListener)
            mListener.onTextChanged(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        XinydUtils.logE("afterTextChanged ---> " + editable.toString());
    }
}
