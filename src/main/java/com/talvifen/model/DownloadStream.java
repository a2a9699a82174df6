/*
 * Pairs an InputStream with its file size and start point. Size and start point are both kept as
 * strings.
 */
package com.talvifen.model;

import java.io.InputStream;

public class DownloadStream {
	private InputStream is;
	private String filesize;
	private String startPoint;
	public void setFilesize(String filesize){
		this.filesize=filesize;
	}
	public String getFilesize(){
		return this.filesize;
	}
	public void setIs(InputStream is){
		this.is=is;
	};
	public InputStream getIs(){
		return this.is;
	}
	public void setStartPoint(String startPoint){
		this.startPoint=startPoint;
	}
	public String getStartPoint(){
		return this.startPoint;
	}
}
