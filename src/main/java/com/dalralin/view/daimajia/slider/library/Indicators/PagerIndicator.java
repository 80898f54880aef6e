package com.dalralin.view.daimajia.slider.library.Indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per slide; the dot of the slide in view is white, the others grey.
 */
public class PagerIndicator extends LinearLayout {

	public enum IndicatorVisibility {
		Visible, Invisible
	}

	public PagerIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setIndicatorVisibility(IndicatorVisibility visibility) {
		setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
	}

	public void setCount(int count) {
		removeAllViews();
		int size = (int) (7 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			addView(new View(getContext()), lp);
		}
		select(0);
	}

	public void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xFFFFFFFF : 0xFF999999);
			getChildAt(i).setBackground(dot);
		}
	}
}
