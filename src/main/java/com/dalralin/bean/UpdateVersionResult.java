/*
 * Update-check response; only url has a getter, and version is read from its public field.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 版本更新返回：新版本的下载地址
 */
public class UpdateVersionResult implements Serializable {
	private static final long serialVersionUID = -1871938475603624711L;
	public String version;
	public String url;

	public String getUrl() {
		return url;
	}
}
