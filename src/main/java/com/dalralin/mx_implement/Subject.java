/*
 * Contract for registering, removing and notifying Observer listeners.
 */
package com.dalralin.mx_implement;

public interface Subject {

	public void addObserver(Observer o);
	
	public void deleteObserver(Observer o);
	
	public void notifyObservers();
}
