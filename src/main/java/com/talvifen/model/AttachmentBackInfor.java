/*
 * Holds one attachment's upload or download details as plain fields. It covers the server file id
 * and download address, the local path, the name and size, and the creation time. No field is
 * checked or derived; each setter stores its value as given.
 */
package com.talvifen.model;

public class AttachmentBackInfor {
	/**
	 * Stored as a raw long with no unit or conversion applied here.
	 */
	private long createTime;
	private String taskDetailId;
	private String downloadURL;//服务器上文件的 下载地址
	private String fileId;//文件服务器 文件id(文件上传完成后的id)
	private String flag;//附件标记
	private String fileName;//附件名称 
	private String oversize;//附件大小
	private String localPath;//本地文件路径
	public void setTaskDetailId(String taskDetailId){
		this.taskDetailId=taskDetailId;
	};
	public String getTaskDetailId(){
		return this.taskDetailId;
	}
	public void setDownloadURL(String downloadURL){
		this.downloadURL=downloadURL;
	};
	public String getDownloadURL(){
		return this.downloadURL;
	}
	public void setFileId(String fileId){
		this.fileId=fileId;
	};
	public String getFileId(){
		return this.fileId;
	}
	public void setFlag(String flag){
		this.flag=flag;
	};
	public String getFlag(){
		return this.flag;
	}
	public void setOversize(String oversize){
		this.oversize=oversize;
	};
	public String getOversize(){
		return this.oversize;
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
