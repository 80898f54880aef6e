package com.dalralin.view.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalralin.view.daimajia.slider.library.Animations.DescriptionAnimation;
import com.dalralin.view.daimajia.slider.library.Indicators.PagerIndicator;
import com.dalralin.view.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through slides in a ViewPager with a dot indicator. After setDuration the pages advance on
 * a timer, which pauses while a finger is down; the custom animation plays on each slide that comes
 * into view. Banner type 2 loops the slides endlessly.
 */
public class SliderLayout extends RelativeLayout {

	private static final int LOOP = 100;

	private ViewPager mViewPager;
	private PagerIndicator mIndicator;
	private List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private Handler mHandler = new Handler();
	private DescriptionAnimation mAnimation;
	private Object mPrimaryItem;
	private long mDuration = 4000;
	private boolean mLoop;

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mLoop ? mSliders.size() * LOOP : mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mSliders.get(position % mSliders.size()).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (object != mPrimaryItem) {
				mPrimaryItem = object;
				mIndicator.select(position % mSliders.size());
				if (mAnimation != null) {
					mAnimation.onNextItemAppear((View) object);
				}
			}
		}
	};

	private Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			int count = mAdapter.getCount();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, false);
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new PagerIndicator(context);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		mIndicator.setCount(mSliders.size());
	}

	/**
	 * Type 2 (the home banner) loops: the pager starts in the middle of LOOP copies of the slides.
	 */
	public void setBannerType(int type) {
		mLoop = type == 2;
		mAdapter.notifyDataSetChanged();
		if (mLoop) {
			mViewPager.setCurrentItem(mSliders.size() * LOOP / 2, false);
		}
	}

	/**
	 * Default is the ViewPager's own sliding; this support ViewPager has no page transformers.
	 */
	public void setPresetTransformer(Transformer transformer) {
	}

	public void setPresetIndicator(PresetIndicators preset) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(preset.horizontal);
		lp.addRule(preset.vertical);
		mIndicator.setLayoutParams(lp);
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		mIndicator.setIndicatorVisibility(visibility);
	}

	public void setCustomAnimation(DescriptionAnimation animation) {
		mAnimation = animation;
	}

	public void setDuration(long duration) {
		mDuration = duration;
		recoverCycle();
	}

	/**
	 * (Re)starts the timer that moves to the next page every duration.
	 */
	public void recoverCycle() {
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, mDuration);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mCycle);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			recoverCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycle);
		super.onDetachedFromWindow();
	}

	public enum Transformer {
		Default
	}

	public enum PresetIndicators {
		Center_Bottom(CENTER_HORIZONTAL, ALIGN_PARENT_BOTTOM);

		private final int horizontal, vertical;

		PresetIndicators(int horizontal, int vertical) {
			this.horizontal = horizontal;
			this.vertical = vertical;
		}
	}
}
