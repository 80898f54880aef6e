/*
 * Home-page response whose public fields are read directly or through the matching getters; pics
 * and pic_urls are read at the same index, so both lists need equal length.
 */
package com.dalralin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页返回：banner 图片与链接、推荐项目、累计收益
 */
public class IndexResult implements Serializable {
	private static final long serialVersionUID = 2466180766151452373L;
	public List<String> pics;
	public List<String> pic_urls; //与 pics 一一对应，"" 表示无链接
	public List<Invests> invests;
	public String custUsrFlag;
	public double accumulatedProfit;

	public List<String> getPics() {
		return pics;
	}

	public List<String> getPic_urls() {
		return pic_urls;
	}

	public List<Invests> getInvests() {
		return invests;
	}

	public String getCustUsrFlag() {
		return custUsrFlag;
	}

	public double getAccumulatedProfit() {
		return accumulatedProfit;
	}
}
