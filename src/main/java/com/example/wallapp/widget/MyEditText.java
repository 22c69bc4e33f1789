package com.example.wallapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the soft keyboard being closed with the back key.
 */
public class MyEditText extends EditText {

	private OnKeyBoardHideListener mListener;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back closes the keyboard before the activity sees it; the listener is told once, on
		// the key's release.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
			mListener.onKeyHide(this, keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public interface OnKeyBoardHideListener {
		void onKeyHide(MyEditText v, int keyCode, KeyEvent event);
	}
}
