package com.dalralin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalralin.application.MXApplication;

/**
 * A list inside a VerticalViewPager page: it keeps its own drags unless MXApplication.isTop says
 * it is at its top, and is never taller than the max height once that is set.
 */
public class InnerListView extends ListView {

	private VerticalViewPager mParentScrollView;
	private int mMaxHeight;

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(VerticalViewPager parentScrollView) {
		mParentScrollView = parentScrollView;
	}

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMaxHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mParentScrollView != null) {
			mParentScrollView.requestDisallowInterceptTouchEvent(!MXApplication.isTop);
		}
		return super.dispatchTouchEvent(ev);
	}
}
