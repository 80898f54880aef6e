/*
 * Shows four guide images in a slider and opens the main screen when the last one is tapped. Each
 * slide stores its position in its bundle under "extra", and onSliderClick reads it back to
 * decide.
 */
package com.dalralin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalralin.R;
import com.dalralin.view.daimajia.slider.library.Animations.DescriptionAnimation;
import com.dalralin.view.daimajia.slider.library.SliderLayout;
import com.dalralin.view.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.dalralin.view.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener{
	private SliderLayout mSlider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mSlider = findViewById(R.id.slider);
		// The order of these adds is the slide order, and the click check relies on the last image
		// being at index 3.
		List<Integer> guideImages = new ArrayList<Integer>();
		guideImages.add(R.drawable.guide_1);
		guideImages.add(R.drawable.guide_2);
		guideImages.add(R.drawable.guide_3);
		guideImages.add(R.drawable.guide_4);
		int size = guideImages.size();
		for(int i =0;i<size;i++){
			TextSliderView textSliderView = new TextSliderView(this);
			// set the image, scale type and click listener of the slide
			textSliderView
					.image(guideImages.get(i))
					.setScaleType(BaseSliderView.ScaleType.CenterCrop)
					.setOnSliderClickListener(this);
			// store the slide index
			textSliderView.getBundle()
					.putInt("extra", i);
			mSlider.addSlider(textSliderView);
		}
		// Sets the slider's transformer, a centered bottom indicator, the description animation
		// and a duration of 4000.
		mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mSlider.setCustomAnimation(new DescriptionAnimation());
		mSlider.setDuration(4000);

	}
	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Only index 3, the fourth slide, starts MXActivity, and it finishes the guide so back
		// does not return to it. Taps on the other slides do nothing.
		if((Integer)slider.getBundle().get("extra")==3){
			startActivity(new Intent(this,MXActivity.class));
			finish();
		}
		
	}
}
