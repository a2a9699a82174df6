/*
 * Holds one row of a module home list: a title, a description shown when there are no counts, a
 * background image resource, a problem category and a list of per-status name and count entries,
 * all set and read through plain accessors with no checks.
 */
package com.selnedor.ui.homepage;

import com.talvifen.model.Module;

import java.util.ArrayList;

/**
 * 模块首页（巡检、报表）列表中的一行：标题、说明、背景图、问题分类和各状态的数量
 */
public class ItemObject {

	/** 标题 */
	private String titleName;
	/** 没有数量时显示的说明 */
	private String desc;
	/** 背景图资源id，0 表示不设置 */
	private int imageId;
	/** 问题分类（biProblemCategory） */
	private String problemCategory;
	/** 各状态的名称和数量 */
	private ArrayList<Module> problemInfo;

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getProblemCategory() {
		return problemCategory;
	}

	public void setProblemCategory(String problemCategory) {
		this.problemCategory = problemCategory;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this row.
	 */
	public ArrayList<Module> getProblemInfo() {
		return problemInfo;
	}

	public void setProblemInfo(ArrayList<Module> problemInfo) {
		this.problemInfo = problemInfo;
	}
}
