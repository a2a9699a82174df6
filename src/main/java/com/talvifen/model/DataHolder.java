/*
 * Describes one media or attachment file: its type code, path kind, server id and paths. The
 * fields are public and changed in place. The PATH_* values reuse 275-277, the same numbers as
 * TXT_TYPE, WORD_TYPE and EXCEL_TYPE. So a value is only meaningful against the field it belongs
 * to, type or pathType.
 */
package com.talvifen.model;

import java.io.File;

public class DataHolder {
	/** 文件的类型 */
	public static final int IMAGE_TYPE = 272;
	public static final int VEDIO_TYPE = 273;
	public static final int AUDIO_TYPE = 274;
	public static final int TXT_TYPE = 275;
	public static final int WORD_TYPE = 276;
	public static final int EXCEL_TYPE = 277;
	public static final int PPT_TYPE = 278;
	public static final int PDF_TYPE = 279;

	/** 文件路径的类型 */
	public static final int PATH_LOCAL = 275;// 文件本地路径
	public static final int PATH_SAVED = 276;// 文件数据库路径
	public static final int PATH_NET = 277;// 文件网络路径

	public File mediaFile = null;
	/**
	 * -1 means no file type has been set yet.
	 */
	public int type = -1;// 文件的类型
	public String typeStr = "";// 文件的类型的对应文字
	public int pathType = PATH_LOCAL;// 文件路径的类型 本地，网络和数据库路径
	public int position;// 选中条目的位置
	/**
	 * -1 means no attachment id has been assigned.
	 */
	public int attachId = -1;// 对应的附件id
	public String attachType = "";// 附件的类型
	public String fileId = null;// 上传成功或者（与服务器同步成功）后文件的id
	public String filePath = null;// 文件路径
	public String doModified;// 对应的纪录是否被修改
	public long detailId;
	public String fileUrl = "";

}
