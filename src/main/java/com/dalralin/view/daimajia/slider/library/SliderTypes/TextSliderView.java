package com.dalralin.view.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A slide that shows its image over the whole page; tapping it calls the slide's click listener.
 */
public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView v = new ImageView(getContext());
		bindEventAndShow(v, v);
		return v;
	}
}
