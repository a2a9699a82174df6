/*
 * Holds one scored question as a Gson-mapped, Serializable value object. The constructor fills
 * only the name and the two scores. The id fields and questionResp are filled later through
 * setters, so until then chAiDetailId and questionResp stay null and morningConferenceId stays 0.
 * Fields without @SerializedName map under their own names, so every JSON key here equals its
 * field name.
 */
package com.talvifen.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AiDetailsBean implements Serializable {

	private String chAiDetailId;// : 业务ID
	@SerializedName("morningConferenceId")
	private int morningConferenceId;// : 晨会ID
	/**
	 * Kept as a String holding JSON text, so Gson writes it as one quoted string value, not as a
	 * nested object.
	 */
	private String questionResp;//gson序列化对象为json字符串
	@SerializedName("questionName")
	private String questionName;// : 问题名称
	@SerializedName("questionSummaryScore")
	private int questionSummaryScore;// : 问题得分
	@SerializedName("questionScore")
	private int questionScore;// : 问题权重

	/**
	 * No no-argument constructor exists, so Gson creates instances without running this one, and
	 * keys absent from the JSON leave Java defaults (null or 0).
	 */
	public AiDetailsBean(String questionName, int questionSummaryScore, int questionScore) {
		this.questionName = questionName;
		this.questionSummaryScore = questionSummaryScore;
		this.questionScore = questionScore;
	}

	public String getChAiDetailId() {
		return chAiDetailId;
	}

	public void setChAiDetailId(String chAiDetailId) {
		this.chAiDetailId = chAiDetailId;
	}

	public String getQuestionResp() {
		return questionResp;
	}

	public void setQuestionResp(String questionResp) {
		this.questionResp = questionResp;
	}

	public int getMorningConferenceId() {
		return morningConferenceId;
	}

	public void setMorningConferenceId(int morningConferenceId) {
		this.morningConferenceId = morningConferenceId;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public int getQuestionSummaryScore() {
		return questionSummaryScore;
	}

	public void setQuestionSummaryScore(int questionSummaryScore) {
		this.questionSummaryScore = questionSummaryScore;
	}

	public int getQuestionScore() {
		return questionScore;
	}

	public void setQuestionScore(int questionScore) {
		this.questionScore = questionScore;
	}
}
