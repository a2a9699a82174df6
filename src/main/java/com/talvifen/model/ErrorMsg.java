/*
 * Public-field holder for a result code and error details.
 */
package com.talvifen.model;

public class ErrorMsg {
	public int result;// 结果
	public String oddNum;
	public String recordId;// 错误数据的recordId
	public String errMsg;// 错误原因
}
