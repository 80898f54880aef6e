/*
 * Supplies a ListView to the pull-to-refresh base. The list carries the layout's attributes, gets
 * the standard list id, and counts as at its start or end only when the first or last row is fully
 * in view. An inner ListView subclass places an empty view into the wrapper that the base class
 * puts around the list.
 */
package com.dalralin.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalralin.view.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a ListView. The list has one empty header row, so item click positions
 * count the list's rows from 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The PullToRefreshListView's own attributes are passed to the inner list as well.
		ListView listView = new InternalListView(context, attrs);
		listView.setId(android.R.id.list);
		// Not selectable and with no data; getCount includes this row.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = mRefreshableView.getChildAt(0);
		// No children (an empty or not yet laid out list) counts as ready; otherwise row 0, the
		// empty header, must be shown with its top not above the list's top.
		return first == null || mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// getCount includes the header row, so for 10 items the last position is 10, and that
		// row's bottom must fit within the list's height.
		return last == null || mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight();
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * The app's empty view is placed over the list, which shows it while it has no rows.
		 */
		@Override
		public void setEmptyView(View newEmptyView) {
			// The parent here is the FrameLayout the base class wraps around the list; a view that
			// already has a parent is left where it is.
			if (newEmptyView.getParent() == null) {
				((ViewGroup) getParent()).addView(newEmptyView);
			}
			// Goes through setEmptyViewInternal so that ListView's own empty-view handling runs,
			// and not this override again.
			setEmptyViewInternal(newEmptyView);
		}

		@Override
		public void setEmptyViewInternal(View newEmptyView) {
			super.setEmptyView(newEmptyView);
		}
	}
}
