/*
 * Gson-mapped, serializable holder for two strings read from the JSON keys "appid" and
 * "urlparams", exposed through plain getters and setters with no checks.
 */
package com.talvifen.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScanQRCodeBean implements Serializable {	@SerializedName("appid")	private String appid;	@SerializedName("urlparams")	private String urlparams;		public String getAppid() {		return appid;	}	public void setAppid(String appid) {		this.appid = appid;	}	public String getUrlparams() {		return urlparams;	}	public void setUrlparams(String urlparams) {		this.urlparams = urlparams;	}		}
