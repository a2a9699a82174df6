/*
 * Holds a download's input stream together with its file size and start point, both kept as
 * strings; it carries no logic beyond paired getters and setters.
 */
package com.talvifen.building.inspection.model;

import java.io.InputStream;

public class DownloadStream {

	private String filesize;

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFilesize() {
		return filesize;
	}

	private InputStream is;

	public void setIs(InputStream is) {
		this.is = is;
	}

	public InputStream getIs() {
		return is;
	}

	private String startPoint;

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getStartPoint() {
		return startPoint;
	}

}
