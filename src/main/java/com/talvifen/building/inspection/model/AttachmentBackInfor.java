/*
 * Plain data holder for one attachment record: a creation time plus string fields for local path,
 * file name, task detail id, download URL, file id, flag and oversize. Each field has a getter and
 * a setter, with no logic or validation between them.
 */
package com.talvifen.building.inspection.model;

public class AttachmentBackInfor {
	private long createTime;
	/**
	 * All seven strings start as null and keep any value set, including empty; flag and oversize
	 * are held as text, not as booleans.
	 */
	private String localPath, fileName,taskDetailId,downloadURL,fileId,flag,oversize;

	public void setTaskDetailId(String taskDetailId) {
		this.taskDetailId = taskDetailId;
	}

	public String getTaskDetailId() {
		return taskDetailId;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag() {
		return flag;
	}

	public void setOversize(String oversize) {
		this.oversize = oversize;
	}

	public String getOversize() {
		return oversize;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
