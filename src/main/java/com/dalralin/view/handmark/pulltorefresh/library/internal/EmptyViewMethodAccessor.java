package com.dalralin.view.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Simple Interface which allows PullToRefresh set setEmptyView()
 * functionalities to pass to internal View's
 * 
 * 
 * This interface allows control over EmptyView visibility.
 * setEmptyViewInternal is called when only PTR visibility needs to be changed
 * setEmptyView is called when developer explicitly sets emptyview to pulltorefresh view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * setEmptyView is called when developer explicitly sets emptyview to
	 * pulltorefresh view.
	 * 
	 * @param newEmptyView - The new Empty View
	 */
	public void setEmptyView(View newEmptyView);

	/**
	 * setEmptyViewInternal is called when only PTR visibility needs to be
	 * changed
	 * 
	 * @param newEmptyView - The new Empty View
	 */
	public void setEmptyViewInternal(View newEmptyView);
}
