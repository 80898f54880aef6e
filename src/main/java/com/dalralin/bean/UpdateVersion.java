/*
 * Request sent to check for a newer build, pairing the client's version string with a platform
 * tag.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 版本更新请求：当前版本号和平台（an）
 */
public class UpdateVersion implements Serializable {
	private static final long serialVersionUID = 7412503398016626401L;
	public String version;
	public String platform;

	public UpdateVersion(String version, String platform) {
		this.version = version;
		this.platform = platform;
	}
}
