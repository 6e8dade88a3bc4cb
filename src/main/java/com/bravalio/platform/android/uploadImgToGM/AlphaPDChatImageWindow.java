package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bravalio.platform.android.XinydInterface;

/** The chat image window in the look of game 123; the behaviour is MafiaChatImageWindow's. */
public class AlphaPDChatImageWindow extends MafiaChatImageWindow {

	public AlphaPDChatImageWindow(Activity activity, Bitmap bitmap, int size, XinydInterface.onSelectChatImageListener listener) {
		super(activity, bitmap, size, listener);
	}

	@Override
	protected int backgroundColor() {
		return 0xFF123A5C;
	}
}
