/*
 * Holds one public-account menu entry. The name can be read back; in this class, type and keyOrUrl
 * can only be set.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * 公众号自定义菜单项
 */
public class CustomMenu implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable as long as the fields themselves
	 * do not change.
	 */
	private static final long serialVersionUID = 1L;

	/** 菜单名称 */
	private String name;
	/** 菜单类型 */
	private String type;
	/** 菜单key或链接 */
	private String keyOrUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setKeyOrUrl(String keyOrUrl) {
		this.keyOrUrl = keyOrUrl;
	}

}
