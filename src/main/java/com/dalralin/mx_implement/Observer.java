/*
 * Callback interface through which listeners learn whether the network is available.
 */
package com.dalralin.mx_implement;

public interface Observer {

	public void onNetStateChange(boolean isAvailable);
}
