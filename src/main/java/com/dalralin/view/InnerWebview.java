package com.dalralin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.dalralin.application.MXApplication;

/**
 * A web view inside a VerticalViewPager page: it keeps its own drags unless MXApplication.isTop
 * says it is at its top, and reports each scroll change to its listener.
 */
public class InnerWebview extends WebView {

	private VerticalViewPager mParentScrollView;
	private ScrollInterface mScrollInterface;

	public InnerWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(VerticalViewPager parentScrollView) {
		mParentScrollView = parentScrollView;
	}

	public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mParentScrollView != null) {
			mParentScrollView.requestDisallowInterceptTouchEvent(!MXApplication.isTop);
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}
}
