/*
 * Holds one publishing condition as four string fields with plain getters and setters. The sort
 * number is also kept as a string.
 */
package com.talvifen.model;

public class Condition {
	
	/** 发布条件 **/
	private String condition;

	/** 条件组 */
	private String conditionGroup;

	/** 条件类型 */
	private String conditionType;

	/** 排序序号 */
	private String conditionSort;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getConditionGroup() {
		return conditionGroup;
	}

	public void setConditionGroup(String conditionGroup) {
		this.conditionGroup = conditionGroup;
	}

	public String getConditionType() {
		return conditionType;
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public String getConditionSort() {
		return conditionSort;
	}

	public void setConditionSort(String conditionSort) {
		this.conditionSort = conditionSort;
	}

}
