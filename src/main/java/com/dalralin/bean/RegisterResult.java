package com.dalralin.bean;

/**
 * 注册返回：外层按 Result 读取，value 再按本类读取 sessionId 和 id
 */
public class RegisterResult extends Result {
	private static final long serialVersionUID = -4190633725398207815L;
	public String sessionId;
	public int id;

	public String getSessionId() {
		return sessionId;
	}

	public int getId() {
		return id;
	}
}
