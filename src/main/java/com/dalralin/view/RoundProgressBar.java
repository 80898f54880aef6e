package com.dalralin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalralin.R;

/**
 * A ring with a progress arc from the start angle, and the percentage in its middle.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mRoundColor, mProgressColor, mTextColor, mMax;
	private float mRoundWidth, mTextSize;
	private boolean mTextIsDisplayable;
	private volatile int mProgress;
	private volatile int mStartAngle = -90;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFE0E0E0);
		mProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF6A00);
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFF6A00);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		a.recycle();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, mMax));
		postInvalidate();
	}

	public void setStartAngle(int startAngle) {
		mStartAngle = startAngle;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - mRoundWidth / 2;
		int progress = mProgress;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(mProgressColor);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, mStartAngle, 360f * progress / mMax, false, mPaint);
		if (mTextIsDisplayable) {
			String text = progress * 100 / mMax + "%";
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy + mTextSize / 3, mPaint);
		}
	}
}
