/*
 * Draws a circular progress indicator: a disc filled from the bottom up to the level given to
 * setPercent, with the percentage as centred text and outlined rings. While the status is RUNNING,
 * dispatchDraw paints over the children and schedules another frame every 20 ms. Setting NONE
 * stops that loop after the current frame, and setPercent restarts it.
 */
package com.dalralin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalralin.utils.CommonUtils;

import java.text.DecimalFormat;

@SuppressLint({ "NewApi", "DrawAllocation" })
public class MySinkingView extends FrameLayout {
	private Paint mPaint;
	private Paint mFillPaint;
	private Status mStatus;
	private int mTextSize = DEFAULT_TEXTSIZE;
	DecimalFormat df = new DecimalFormat(".##");
	// Fill level as a fraction of the diameter, from 0 to 1. Values outside that range push the
	// acos argument in dispatchDraw beyond [-1, 1], where Math.acos yields NaN.
	private float mPercent;
	private static final int DEFAULT_TEXTSIZE = 40;

	public enum Status {
		RUNNING, NONE
	}

	public MySinkingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mFillPaint = new Paint();
		mStatus=Status.RUNNING;
		mPercent=0.0f;
	}

	public void setTextSize(int mTextSize) {
		this.mTextSize = mTextSize;
	}
	public void setPercent(float percent){
		mStatus = Status.RUNNING;
		this.mPercent=percent;
		postInvalidate();
	}
	// Does not redraw by itself. NONE takes effect at the next scheduled frame, and RUNNING needs
	// another invalidation, such as setPercent, before drawing resumes.
	public void setStatus(Status status){
		mStatus = status;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		Path path = new Path();
		canvas.save();
		path.reset();
		// Clipping to the empty path and then replacing it with the circle leaves the clip as just
		// the disc of radius w/2.
		canvas.clipPath(path);
		path.addCircle(w / 2, h / 2, w / 2, Path.Direction.CCW);
		canvas.clipPath(path, Region.Op.REPLACE);

		if (mStatus == Status.RUNNING) {
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(255, 153, 52));
			canvas.drawCircle(w / 2, h / 2, w / 2 - 4, mPaint);

			mFillPaint.setAntiAlias(true);
			mFillPaint.setStyle(Paint.Style.FILL);
			mFillPaint.setColor(Color.rgb(233, 87, 36));
			int v = (int) (mPercent * 360);

			if (v < 180) {
				// dy is the distance from the centre down to the fill line. For w = 200 at 0.25:
				// dy = 50 and acos(0.5) = 60°, so the wedge runs from 30° through 120° around the
				// bottom, and the chord is about 173. The base-colour rectangle then covers the
				// triangle between centre and chord.
				float dy = w / 2f - mPercent * w;
				double radian = Math.acos(dy * 2 / w);
				int startAngle = (int) (90 - 180 * radian / Math.PI);
				int sweepAngle = (int) (2 * radian * 180 / Math.PI);
				float arcWidth = (float) (w * Math.sin(radian));
				canvas.drawArc(new RectF(1, 1, w - 1, h - 1), startAngle,
						sweepAngle, true, mFillPaint);
				canvas.drawRect(w / 2 - arcWidth / 2, h / 2, w / 2 - arcWidth
						/ 2 + arcWidth + 2, h / 2 + dy, mPaint);
			} else if (v == 180) {
				canvas.drawArc(new RectF(3, 3, w - 3, h - 3), 0, 180, true,
						mFillPaint);
			} else if (v > 180) {
				// Above half, dy is measured upward from the centre. For w = 200 at 0.75: dy = 50,
				// start = -30° and sweep = 240°, leaving a 120° gap at the top. The filled
				// rectangle from y 50 to 100 closes the triangle under the chord.
				float dy = -w / 2f + mPercent * w;
				double radian = Math.acos(dy * 2 / w);
				int startAngle = -(int) (90 - 180 * radian / Math.PI);
				int sweepAngle = -2 * startAngle + 180;
				float arcWidth = (float) (w * Math.sin(radian));
				canvas.drawArc(new RectF(1, 1, w - 1, h - 1), startAngle,
						sweepAngle, true, mFillPaint);
				canvas.drawRect(w / 2 - arcWidth / 2, h / 2 - dy, w / 2
						- arcWidth / 2 + arcWidth + 2, h / 2, mFillPaint);
			}
			String baifenbi = CommonUtils.transTo0(mPercent * 100 + 0.01) + "%";
			// Exactly -1 or 1 shows no text, and exactly 0 shows "0%" instead of the transTo0
			// result.
			if (mPercent == -1 || mPercent == 1) {
				baifenbi = "";
			}
			if (mPercent == 0)
				baifenbi = "0%";

			mPaint.setColor(Color.rgb(255, 255, 255));
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);

			int screenWidth = wm.getDefaultDisplay().getWidth();

			// 按 1080 宽度屏幕缩放字号
			int tsize = mTextSize * screenWidth / 1080;
			// With the default 40 on a 720-pixel-wide screen, integer division gives 40 * 720 /
			// 1080 = 26.
			mPaint.setTextSize(tsize);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawText(baifenbi,
					(getWidth() - mPaint.measureText(baifenbi)) / 2, getHeight() / 2 + tsize/2,mPaint);

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(4.0f);
			mPaint.setColor(Color.rgb(255, 255, 255));
			canvas.drawCircle(w / 2, h / 2, w / 2 - 2, mPaint);
			mPaint.setColor(Color.rgb(153, 153, 153));
			mPaint.setStrokeWidth(1.0f);
			canvas.drawCircle(w / 2, h / 2, w / 2 - 1, mPaint);
			canvas.drawCircle(w / 2, h / 2, w / 2 - 3, mPaint);
			// Queues the next frame only while RUNNING, which keeps the view redrawing
			// continuously.
			postInvalidateDelayed(20);
			mPaint.setColor(Color.rgb(233, 87, 36));
		}
		canvas.restore();
	}
}
