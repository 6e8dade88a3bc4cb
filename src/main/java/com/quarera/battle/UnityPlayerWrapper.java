/*
 * Lets the soft keyboard be opened on the Unity player view. showKeyboard turns Unity's keyboard
 * settings into an Android input type and stores it in mInputType. It then restarts input, so the
 * system calls onCreateInputConnection again and reads that type. Visibility is a flag that only
 * these show and hide calls set; the system does not update it.
 */
package com.quarera.battle;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

/**
 * The Unity player as the soft keyboard's input target. showKeyboard's arguments set the input
 * type that the keyboard is opened with.
 */
public class UnityPlayerWrapper extends UnityPlayer {

	/**
	 * Only showKeyboard changes this; onCreateInputConnection reads it.
	 */
	private int mInputType = InputType.TYPE_CLASS_TEXT;

	private boolean mKeyboardVisible = false;

	private BaseInputConnection mInputConnection;

	public UnityPlayerWrapper(Context context) {
		super(context);
		// Focusable in touch mode, so requestFocus in showKeyboard can give this view focus.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = mInputType;
		// Asks for no full-screen extract editor and for a Done action key.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
		// A new connection is made on each call and kept, so forceFinishComposing acts on the
		// newest one.
		mInputConnection = new BaseInputConnection(this, false);
		return mInputConnection;
	}

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * keyboardType follows Unity's TouchScreenKeyboardType: 2 and 4 are numeric, 5 a phone pad,
	 * 3 a URL and 7 an email keyboard; any other value is plain text.
	 */
	public void showKeyboard(int keyboardType, boolean autocorrection, boolean multiline, boolean secure) {
		int inputType;
		switch (keyboardType) {
			case 2:
			case 4:
				// Example: type 4 with secure gives TYPE_CLASS_NUMBER |
				// TYPE_NUMBER_VARIATION_PASSWORD. Number keyboards ignore autocorrection and
				// multiline.
				inputType = InputType.TYPE_CLASS_NUMBER | (secure ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0);
				break;
			case 5:
				inputType = InputType.TYPE_CLASS_PHONE;
				break;
			default:
				inputType = InputType.TYPE_CLASS_TEXT;
				// URL and email variations are checked before secure, so a secure URL or email
				// field gets no password variation.
				if (keyboardType == 3) {
					inputType |= InputType.TYPE_TEXT_VARIATION_URI;
				} else if (keyboardType == 7) {
					inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				} else if (secure) {
					inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}
				// Without autocorrection, suggestions are turned off altogether.
				inputType |= autocorrection ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
				if (multiline) {
					inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				}
				break;
		}
		mInputType = inputType;
		requestFocus();
		// Makes the input method ask for a new connection, which picks up the new type.
		inputMethodManager().restartInput(this);
		inputMethodManager().showSoftInput(this, 0);
		// Set even if the system does not actually show the keyboard.
		mKeyboardVisible = true;
	}

	public void showKeyboard() {
		showKeyboard(0, true, false, false);
	}

	public void hideKeyboard() {
		inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
		mKeyboardVisible = false;
	}

	public void toggleKeyboard() {
		if (mKeyboardVisible) {
			hideKeyboard();
		} else {
			// Opens the plain auto-correcting text keyboard, not the type asked for last.
			showKeyboard();
		}
	}

	public void forceFinishComposing() {
		if (mInputConnection != null) {
			mInputConnection.finishComposingText();
		}
	}

	public boolean isKeyboardVisible() {
		return mKeyboardVisible;
	}
}
