package com.dalralin.utils;

import com.dalralin.application.MXApplication;
import com.dalralin.mx_implement.Observer;
import com.dalralin.mx_implement.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态的被观察者：网络变化时通知各界面显示或隐藏断网提示
 */
public class PushNetStateUtils implements Subject {
	private final List<Observer> observers = new ArrayList<Observer>();

	@Override
	public void addObserver(Observer observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void deleteObserver(Observer observer) {
		observers.remove(observer);
	}

	@Override
	public void notifyObservers() {
		for (Observer observer : new ArrayList<Observer>(observers)) {
			observer.onNetStateChange(MXApplication.isNetConnect);
		}
	}
}
