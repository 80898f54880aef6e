package com.dalralin.view.daimajia.slider.library.Animations;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Played by SliderLayout on each slide that comes into view: the slide fades in.
 */
public class DescriptionAnimation {

	public void onNextItemAppear(View view) {
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1f);
		animation.setDuration(500);
		view.startAnimation(animation);
	}
}
