/*
 * Holds one template change entry: job, template, operation type, version and maximum version, all
 * as strings.
 */
package com.selnedor.model;

import java.io.Serializable;

/**
 * 标准模版变更记录（standardTemplateLogInfo）
 */
public class QPIStandardTemplate implements Serializable {

	/**
	 * Fixed so that the serialized form stays compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 岗位id */
	private String jobId;
	/** 模版id */
	private String templateId;
	/** 操作类型：a 新增，u 更新，d 删除 */
	private String type;
	/** 版本 */
	private String version;
	/** 最大版本 */
	private String maxVersion;

	/**
	 * jobId has a setter only here, so it cannot be read back through this class.
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * version and maxVersion are kept as strings; any comparison between them is left to the
	 * caller.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

}
