/*
 * Lays out a centred horizontal row of arrow, small spinner and label column, and switches between
 * three looks: pulling, ready to release, and refreshing. The pull-to-refresh base calls
 * setReleaseState while dragging, refreshing when a refresh starts and reset when it ends. The
 * label setters only store text, which appears at the next state change.
 */
package com.dalralin.view.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralin.view.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The header (or footer) shown while pulling: an arrow that turns when releasing would refresh, a
 * spinner while refreshing, the state's label and an optional last-updated line.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private ImageView mImage;
	private ProgressBar mProgress;
	private TextView mText, mSubText;
	/**
	 * Texts for the three states, stored here and copied into mText by setReleaseState and
	 * refreshing.
	 */
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	@SuppressWarnings("deprecation")
	public LoadingLayout(Context context, boolean fromEnd) {
		super(context);
		setGravity(Gravity.CENTER);
		mImage = new ImageView(context);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		mSubText = new TextView(context);
		// Hidden until setLastUpdatedLabel gets a non-empty label.
		mSubText.setVisibility(GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// A 10 dp gap between the icon and the text, e.g. 20 px at density 2.0.
		texts.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
		texts.addView(mText);
		texts.addView(mSubText);
		addView(mImage);
		addView(mProgress);
		addView(texts);
		// fromEnd picks the footer's load-more texts and an up arrow; otherwise the header's
		// refresh texts and a down arrow are used.
		setPullLabel(fromEnd ? "上拉加载更多" : "下拉刷新");
		setReleaseLabel(fromEnd ? "松开加载更多" : "松开刷新");
		setRefreshingLabel(fromEnd ? "正在加载..." : "正在刷新...");
		setLoadingDrawable(getResources().getDrawable(fromEnd ? android.R.drawable.arrow_up_float
				: android.R.drawable.arrow_down_float));
		// Puts the pull label on screen and hides the spinner; until this runs, mText is empty.
		reset();
	}

	public void setReleaseState(boolean release) {
		mText.setText(release ? mReleaseLabel : mPullLabel);
		// A 180° turn reverses the arrow while releasing would refresh; false turns it back.
		mImage.setRotation(release ? 180 : 0);
	}

	public void refreshing() {
		mText.setText(mRefreshingLabel);
		// The arrow and the spinner share one place in the row, so only one is shown at a time.
		mImage.setVisibility(GONE);
		mProgress.setVisibility(VISIBLE);
	}

	public void reset() {
		// Restores the pull label and an unturned arrow, besides swapping the spinner back for the
		// arrow.
		setReleaseState(false);
		mImage.setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// Takes effect at the next setReleaseState or reset, not at once.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		// Only the main label changes; the last-updated line keeps its typeface.
		mText.setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// Null or empty hides the line again.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}
}
