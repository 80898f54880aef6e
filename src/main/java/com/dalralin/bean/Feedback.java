/*
 * Request body for submitting feedback: the user's contact detail and the message text, both set
 * by the constructor.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 意见反馈请求
 */
public class Feedback implements Serializable {
	private static final long serialVersionUID = -3826650157307014129L;
	public String contact;
	public String content;

	public Feedback(String contact, String content) {
		this.contact = contact;
		this.content = content;
	}
}
