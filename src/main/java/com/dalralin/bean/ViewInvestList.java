/*
 * Project-list request; the page index is sent as a string, not an int.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 项目列表请求：页码从 1 开始
 */
public class ViewInvestList implements Serializable {
	private static final long serialVersionUID = 5983145029914725466L;
	public String pageIndex;

	public ViewInvestList(String pageIndex) {
		this.pageIndex = pageIndex;
	}
}
