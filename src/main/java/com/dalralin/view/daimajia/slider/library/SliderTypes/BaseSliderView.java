package com.dalralin.view.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalralin.application.MXApplication;

/**
 * One slide of a SliderLayout: an image from a resource or a URL, a scale type, a click listener
 * and a bundle for the caller's own values. Subclasses build the slide's view in getView().
 */
public abstract class BaseSliderView {

	private Context mContext;
	private Bundle mBundle = new Bundle();
	private int mRes;
	private String mUrl;
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView image(int res) {
		mRes = res;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Called each time the slider shows this slide, so it must return a new view.
	 */
	public abstract View getView();

	/**
	 * A tap on v reports this slide; the image is shown in target (a URL through the app's
	 * BitmapUtils).
	 */
	protected void bindEventAndShow(View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		target.setScaleType(mScaleType == ScaleType.Fit ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
		if (mUrl != null) {
			MXApplication.bitmapUtils.display(target, mUrl);
		} else {
			target.setImageResource(mRes);
		}
	}

	public enum ScaleType {
		CenterCrop, Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
