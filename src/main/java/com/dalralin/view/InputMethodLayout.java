package com.dalralin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports the soft keyboard from this layout's height: shrinking means it was shown (-3), growing
 * back means it was hidden (-2).
 */
public class InputMethodLayout extends LinearLayout {

	private onKeyboardsChangeListener mListener;

	public InputMethodLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateListener(onKeyboardsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null && oldh != 0 && h != oldh) {
			mListener.onKeyBoardStateChange(h < oldh ? -3 : -2);
		}
	}

	public interface onKeyboardsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
