/*
 * Builds a vertical stack of header, wrapped refreshable view and footer, then pads it negatively
 * by the loading height so header and footer start just off-screen. Scrolling this layout to a
 * negative Y reveals the header and to a positive Y the footer. onInterceptTouchEvent and
 * onTouchEvent share the initial touch point and the mBeingDragged flag. checkForPull records the
 * pull direction in mCurrentMode, and startRefreshing uses it to pick the layout, the scroll
 * offset and the listener callback. Subclasses supply the view and say when it sits at its start
 * or end; the caller ends a refresh with onRefreshComplete.
 */
package com.dalralin.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalralin.view.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Wraps a refreshable view between a header and a footer that sit just outside the visible area.
 * Pulling down when the view is at its start (or up at its end, as the mode allows) scrolls the
 * header (footer) into view; releasing past its height starts a refresh and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Finger travel is divided by this, so a 300 px drag scrolls the layout 150 px.
	 */
	private static final float FRICTION = 2.0f;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullDown() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * One callback for either direction; when both listener kinds are set, this one wins.
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Split by direction: a pull down reaches onPullDownToRefresh, a pull up onPullUpToRefresh.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private LoadingLayout mHeaderLayout, mFooterLayout;
	private int mLoadingHeight, mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Direction of the pull in progress or of the refresh under way; it is set before
	 * startRefreshing reads it.
	 */
	private Mode mCurrentMode;
	/**
	 * mBeingDragged holds from the move that passes checkForPull until the finger lifts;
	 * mRefreshing blocks new pulls and touch handling until onRefreshComplete.
	 */
	private boolean mBeingDragged, mRefreshing;
	/**
	 * Where the last ACTION_DOWN landed, the origin for both the slop check and the scroll
	 * distance.
	 */
	private float mInitialX, mInitialY;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, e.g. 120 px at density 2.0; it is both the header and footer height and
		// the pull distance that arms a refresh.
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		// Called while this constructor runs, before subclass field initialisers have run, so
		// implementations must not depend on their own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// super.addView is required here because this class's addView sends children into the
		// refreshable view.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Zero height with weight 1 lets the wrapper take all the space left between header and
		// footer.
		super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Negative padding pushes the header above the top edge and the footer below the bottom
		// edge, each by exactly its height.
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/**
	 * Children from a layout go into the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Starts a refresh from the start (from the end only in PULL_FROM_END) and calls the listener
	 * at once; doScroll also shows the header.
	 */
	public final void setRefreshing(boolean doScroll) {
		// With doScroll false the layout switches to its refreshing look but stays off-screen.
		if (!mRefreshing) {
			mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
			startRefreshing(doScroll);
		}
	}

	public final void onRefreshComplete() {
		// Does nothing unless refreshing; otherwise both layouts return to the pull look and the
		// scroll goes back to 0, hiding them.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			scrollTo(0, 0);
		}
	}

	private void startRefreshing(boolean doScroll) {
		mRefreshing = true;
		boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
		(fromEnd ? mFooterLayout : mHeaderLayout).refreshing();
		if (doScroll) {
			// Scrolls to exactly one loading height, so a release at 150 px with a 120 px height
			// settles at 120.
			scrollTo(0, fromEnd ? mLoadingHeight : -mLoadingHeight);
		}
		// Only one listener is called per refresh.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromEnd) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/**
	 * A vertical move past the touch slop starts a pull when the view is at the matching end.
	 */
	private void checkForPull(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		// The move must exceed the system touch slop and be more vertical than horizontal, so
		// sideways swipes stay with the child; nothing starts while a refresh runs.
		if (!mRefreshing && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(event.getX() - mInitialX)) {
			// dy > 0 means the finger moved down, toward the header.
			if (dy > 0 && mMode.canPullDown() && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
				mBeingDragged = true;
			} else if (dy < 0 && mMode.canPullUp() && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
				mBeingDragged = true;
			}
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// Once mBeingDragged is set, returning true takes the rest of the gesture away from the
		// child, so onTouchEvent receives the moves.
		int action = event.getActionMasked();
		if (mMode == Mode.DISABLED || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mBeingDragged = false;
		} else if (action == MotionEvent.ACTION_DOWN) {
			mInitialX = event.getX();
			mInitialY = event.getY();
			mBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mBeingDragged) {
			checkForPull(event);
		}
		return mBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// While refreshing, touches are ignored, so the header stays at its fixed offset.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			// Returning true on DOWN keeps the following moves coming when no child took the
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkForPull(event);
			}
			if (mBeingDragged) {
				boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
				// Upward travel gives positive values; e.g. a touch that starts at y=500 and is
				// now at 800 gives (500-800)/2 = -150.
				int value = Math.round((mInitialY - event.getY()) / FRICTION);
				// A header pull is clamped to [-2H, 0] and a footer pull to [0, 2H], so the wrong
				// direction shows nothing and a pull stops at twice the loading height; with H =
				// 120, -150 stays and -300 becomes -240.
				value = fromEnd ? Math.min(Math.max(value, 0), 2 * mLoadingHeight)
						: Math.max(Math.min(value, 0), -2 * mLoadingHeight);
				// Reaching one loading height switches the label to the release text.
				scrollTo(0, value);
				(fromEnd ? mFooterLayout : mHeaderLayout).setReleaseState(Math.abs(value) >= mLoadingHeight);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				// The scroll left by the last move decides: at least one loading height starts the
				// refresh, anything less springs back and clears both layouts.
				if (Math.abs(getScrollY()) >= mLoadingHeight) {
					startRefreshing(true);
				} else {
					scrollTo(0, 0);
					mHeaderLayout.reset();
					mFooterLayout.reset();
				}
			}
			return true;
		}
		// Other actions, such as a second pointer going down, are not handled.
		return false;
	}
}
