package com.talvifen.util;
import android.util.Log;
import android.util.Xml;
import com.talvifen.model.AttachmentBackInfor;
import com.talvifen.model.QpiAttachment;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.net.HttpUtil;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns server XML responses into model objects with a pull parser. The list parsers pass
 * IOException and XmlPullParserException to the caller. The single-value getters catch every
 * exception and return what was read before the failure, or their default.
 */
public class XMLParseTool {

	/**
	 * Builds one QpiTask per <task> element. A null stream returns null rather than an empty list.
	 * A document with no <task> elements returns an empty list.
	 */
	public List<QpiTask> getQpiTaskList(InputStream inputStream) throws IOException,XmlPullParserException{
		List<QpiTask> qpiTaskList = null;
		if(inputStream == null){
			return null;
		}
		QpiTask qpiTask = null;
		XmlPullParser parser = getXmlPullParser(inputStream);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser's first event is START_DOCUMENT, so the list exists before any
				// END_TAG can add to it.
				qpiTaskList = new ArrayList<QpiTask>();
				break;
			case XmlPullParser.START_TAG:
				// This check runs before the field chain. Each <task> start therefore replaces the
				// current object, and later fields go into the new task.
				if (parser.getName().equals("task")) {
					qpiTask = new QpiTask();
				}
				// Field tags seen before the first <task> are skipped, because there is no object
				// to hold them yet.
				if (qpiTask == null) {
				} else if (parser.getName().equals("inspector")) {
					// nextText() moves the parser to the matching END_TAG. It throws if the
					// element holds child elements, and that exception reaches the caller here.
					qpiTask.setInspector(parser.nextText());
				} else if (parser.getName().equals("qpiId")) {
					qpiTask.setQpiId(parser.nextText());
				} else if (parser.getName().equals("submitTime")) {
					qpiTask.setSubmitTime(parser.nextText());
				} else if (parser.getName().equals("domain")) {
					qpiTask.setDomain(parser.nextText());
				} else if (parser.getName().equals("category")) {
					qpiTask.setCategory(parser.nextText());
				} else if (parser.getName().equals("startTime")) {
					qpiTask.setStartTime(parser.nextText());
				} else if (parser.getName().equals("endTime")) {
					qpiTask.setEndTime(parser.nextText());
				} else if (parser.getName().equals("project")) {
					qpiTask.setProject(parser.nextText());
				} else if (parser.getName().equals("projectId")) {
					qpiTask.setProjectId(parser.nextText());
				}else if(parser.getName().equals("status")){
					qpiTask.setStatus(parser.nextText());
				}else if (parser.getName().equals("taskId")) {
					qpiTask.setTaskId(parser.nextText());
				}else if (parser.getName().equals("type")) {
					qpiTask.setType(parser.nextText());
				}else if (parser.getName().equals("score")) {
					qpiTask.setScore(parser.nextText());
				}else if (parser.getName().equals("version")) {
					qpiTask.setVersion(parser.nextText());
				}else if (parser.getName().equals("frequency")) {
					qpiTask.setFrequece(parser.nextText());
				}else if (parser.getName().equals("initFlag")) {
					qpiTask.setInitFlag(parser.nextText());
				}else if (parser.getName().equals("userAccount")) {
					qpiTask.setOriginaluserAccount(parser.nextText());
				}else if (parser.getName().equals("checkerAccount")) {
					qpiTask.setCheckerAccount(parser.nextText());
				}else if (parser.getName().equals("checkerName")) {
					qpiTask.setCheckerName(parser.nextText());
				}else if (parser.getName().equals("inspectorAccount")) {
					qpiTask.setInspectorAccount(parser.nextText());
				}else if (parser.getName().equals("minVersion")) {
					qpiTask.setFirstVersion(parser.nextText());
				}else if (parser.getName().equals("maxVersion")) {
					qpiTask.setLastVersion(parser.nextText());
				}else if (parser.getName().equals("size")) {
					qpiTask.setSize(parser.nextText());
				}else if ("ruleId".equals(parser.getName())) {
					qpiTask.setRuleId(parser.nextText());
				}else if ("evalScore".equals(parser.getName())) {
					qpiTask.setEvalScore(parser.nextText());
				}else if ("flowPath".equals(parser.getName())) {	// 后续处理人员账号
					qpiTask.setFollowUpAccounts(parser.nextText());
				}else if ("maintainTaskId".equals(parser.getName())) {// 维修任务ID
					qpiTask.setMaintainId(parser.nextText());
				}else if ("isClosed".equals(parser.getName())) {// 任务是否关闭
					qpiTask.setCloseStatus(parser.nextText());
				}else if ("endFlag".equals(parser.getName())) {// 是否超时
					qpiTask.setTimeoutStatus(parser.nextText());
				}else if ("taskDevicePatrAddrIds".equals(parser.getName())) {// 任务设备位置id
					qpiTask.setTaskDevicePartAddress(parser.nextText());
				}else if ("spaceCoverRate".equals(parser.getName())) {// 地图覆盖率
					// The server sends a percentage, which is stored as a fraction: "85" gives
					// 0.85. Empty or non-numeric text leaves the rate at 0 instead of failing the
					// whole parse.
					String spaceCoverNode = parser.nextText();
					double rate = 0;
					try {
						rate = Double.parseDouble(spaceCoverNode)/100;
					} catch (Exception e) {
						e.printStackTrace();
					}
					qpiTask.setSpaceCoverRate(rate);
				}else if ("interval".equals(parser.getName())) {// 间隔
					qpiTask.setInterval(parser.nextText());
				}else if ("taskPatrolDeadline".equals(parser.getName())) {// 巡更任务截止时间
					qpiTask.setTaskPatrolDeadline(parser.nextText());
				}else if ("hasMustRecord".equals(parser.getName())) {// 巡检点是否必须记录
					qpiTask.setIsCheckPointMustRecord(parser.nextText());
				}else if ("jobId".equals(parser.getName())||"positionId".equals(parser.getName())) {// 岗位ID
					qpiTask.setPositionId(parser.nextText());
				}else if ("isProblem".equals(parser.getName())) {// 是否是问题任务
					qpiTask.setIsProblem(parser.nextText());
				}  else if ("deadLine".equals(parser.getName())) {// 问题任务截至时间
					qpiTask.setTaskDetailDeadLine(parser.nextText());
				} else if ("maintainTaskState".equals(parser.getName())) {// 维修任务状态
					qpiTask.setMaintainStatus(parser.nextText());
				} else if ("problemMoudle".equals(parser.getName())) {// 任务类型
					qpiTask.setMoudle(parser.nextText());
				}else if ("arrivalDate".equals(parser.getName())) {// 到达时间，默认如果为空，就默认为当前时间
					// An empty or absent value is replaced by the current time, so the arrival
					// time is never empty after this branch.
					String arrivalDate = parser.nextText();
					if (PublicFunctions.isStringNullOrEmpty(arrivalDate)) {
						arrivalDate = PublicFunctions.getCurrentTime();
					}
					qpiTask.setArriveTime(arrivalDate);
				}else if("readingDate".equals(parser.getName())) {//抄表日期
					qpiTask.setReadTime(parser.nextText());
				} else if ("warningPerson".equals(parser.getName())) {// 提醒人员
					qpiTask.setWarningPerson(parser.nextText());
				} else if ("apartmentId".equals(parser.getName())) {// 所属小区ID
					qpiTask.setApartmentId(parser.nextText());
				} else if ("problemIds".equals(parser.getName())) { // 关联的问题列表
					qpiTask.setInspectProblemIds(parser.nextText());
				} else if ("houseRenovation".equals(parser.getName())) {// 房屋装修
					qpiTask.setHouseRenovation(parser.nextText());
				} else if ("buildingId".equals(parser.getName())) {// 楼栋ID
					qpiTask.setBuildingId(parser.nextText());
				} else if ("location".equals(parser.getName())) {// 位置
					qpiTask.setLocation(parser.nextText());
				} else if ("sampDesCustomerName".equals(parser.getName())) {// CRM客户姓名
					qpiTask.setCRMOwnerName(parser.nextText());
				} else if ("sampDesContactNumber".equals(parser.getName())) {// CRM客户电话
					qpiTask.setCRMOwnerPhone(parser.nextText());
				} else if ("sampDesTypeNames".equals(parser.getName())) {// CRM问题分类名称
					qpiTask.setCRMCategory(parser.nextText());
				} else if ("sampDesString".equals(parser.getName())) {// CRM问题描述
					qpiTask.setCRMtaskDetail(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("task")) {
					// A task joins the list only when its closing tag is reached.
					qpiTaskList.add(qpiTask);
				}
				break;
			}
			eventType = parser.next();
		}

		return qpiTaskList;
	}

	/**
	 * Parses <taskDetail> elements the same way as getQpiTaskList. Field tags are written to the
	 * most recent taskDetail object, which must already have been created by a <taskDetail> start
	 * tag.
	 */
	public List<QpiTaskDetail> getQpiTaskDetailList(InputStream inputStream) throws IOException,XmlPullParserException {
		QpiTaskDetail qpiTaskDetail = null;
		List<QpiTaskDetail> qpiTaskDetailList = null;
		XmlPullParser parser = getXmlPullParser(inputStream);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				qpiTaskDetailList = new ArrayList<QpiTaskDetail>();
				break;
			case XmlPullParser.START_TAG:
				String startNodeName = parser.getName();
				// The element name is read once here. nextText() later moves the parser to the end
				// tag, which has the same name.
				if (startNodeName.equals("taskDetail")) {
					qpiTaskDetail = new QpiTaskDetail();
				} else if (startNodeName.equals("taskId")) {
					qpiTaskDetail.setServerTaskId(parser.nextText());
				} else if (startNodeName.equals("submitTime")) {
					qpiTaskDetail.setSubmitTime(parser.nextText());
				} else if (startNodeName.equals("checkerAccount")) {
					qpiTaskDetail.setCheckerAccount(parser.nextText());
				} else if (startNodeName.equals("checkerName")) {
					qpiTaskDetail.setCheckerName(parser.nextText());
				} else if (startNodeName.equals("record")) {
					qpiTaskDetail.setRecord(parser.nextText());
				} else if (startNodeName.equals("attachments")) {
					qpiTaskDetail.setAttachments(parser.nextText());
				} else if (startNodeName.equals("conclusion")) {
					qpiTaskDetail.setConclusion(parser.nextText());
				} else if (startNodeName.equals("opinion")) {
					qpiTaskDetail.setOpinion(parser.nextText());
				} else if (startNodeName.equals("toPunishScore")) {
					qpiTaskDetail.setToPunishScore(parser.nextText());
				} else if (startNodeName.equals("reCheckerAccount")) {
					qpiTaskDetail.setReCheckerAccount(parser.nextText());
				} else if (startNodeName.equals("reCheckerName")) {
					qpiTaskDetail.setReCheckerAccountName(parser.nextText());
				} else if (startNodeName.equals("detailId")) {
					qpiTaskDetail.setServerTaskDetailId(parser.nextText());
				} else if (startNodeName.equals("checkType")) {
					qpiTaskDetail.setCheckType(parser.nextText());
				} else if (startNodeName.equals("toPunishUserName")) {
					qpiTaskDetail.setPunishPerson(parser.nextText());
				} else if ("deadline".equals(startNodeName)) {
					qpiTaskDetail.setDeadline(parser.nextText());
				} else if ("fileId".equals(startNodeName)) {
					qpiTaskDetail.setFileId(parser.nextText());
				} else if ("quesSortId".equals(startNodeName)) {
					qpiTaskDetail.setProblemTypeId(parser.nextText());
				} else if ("quesSortName".equals(startNodeName)) {
					qpiTaskDetail.setProblemTypeName(parser.nextText());
				} else if ("isFirstRect".equals(startNodeName)) {
					qpiTaskDetail.setIsFirst(parser.nextText());
				} else if ("subTaskId".equals(startNodeName)) {
					qpiTaskDetail.setSubTaskId(parser.nextText());
				} else if ("checkedUserIds".equals(startNodeName)) {
					qpiTaskDetail.setReviewedUserId(parser.nextText());
				} else if ("checkedUserNames".equals(startNodeName)) {
					qpiTaskDetail.setReviewedUserName(parser.nextText());
				} //================巡更========开始
				 else if("scanTimeAddress".equals(startNodeName)) {// 巡更：已扫描的巡更点/设备/位置列表
					qpiTaskDetail.setScanTimeAddress(parser.nextText());
				} else if ("secuDisTime".equals(startNodeName)) {// 巡更：最晚到达时间
					qpiTaskDetail.setPatrolDeadLine(parser.nextText());
				}//=========巡更=======结束
				else if ("maintainNo".equals(startNodeName)) {// CRM任务编号
					qpiTaskDetail.setMaintainNum(parser.nextText());
				} else if ("isSolutionConfirm".equals(startNodeName)) {// CRM是否同意方案
					qpiTaskDetail.setIsCRMConfirm(parser.nextText());
				} else if ("finishTime".equals(startNodeName)) {// CRM完成时间
					qpiTaskDetail.setCRMFinishTime(parser.nextText());
				} else if ("solutionInfo".equals(startNodeName)) {// CRM完成情况
					qpiTaskDetail.setCRMSolutionInfo(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Details are added on the closing tag, so fields that follow the nested elements
				// still land in the same object.
				if (parser.getName().equals("taskDetail")) {
					qpiTaskDetailList.add(qpiTaskDetail);
				}
				break;
			}
			eventType = parser.next();
		}
		return qpiTaskDetailList;
	}

	public List<QpiAttachment> getQpiAttachmentList(InputStream inputStream) throws IOException,XmlPullParserException {
		List<QpiAttachment> qpiAttachmentList = null;
		if(inputStream == null){
			return null;
		}
		QpiAttachment qpiAttachment = null;
		XmlPullParser parser = getXmlPullParser(inputStream);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				qpiAttachmentList = new ArrayList<QpiAttachment>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("file")) {
					qpiAttachment = new QpiAttachment();
				}
				if (parser.getName().equals("rectId")) {
					qpiAttachment.setTaskDetailId(parser.nextText());
				} else if (parser.getName().equals("fileType")) {
					qpiAttachment.setType(parser.nextText());
				} else if ("fileId".equals(parser.getName())) {
					qpiAttachment.setFileId(parser.nextText());
				} else if (parser.getName().equals("fileName")) {
					qpiAttachment.setFileName(parser.nextText());
				} else if ("modify".equals(parser.getName())) {
					qpiAttachment.setDoModified(parser.nextText());
				}else if ("filePath".equals(parser.getName())) {
					qpiAttachment.setNetPath(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("file")) {
					qpiAttachmentList.add(qpiAttachment);
				}
				break;
			}
			eventType = parser.next();
		}
		return qpiAttachmentList;
	}

	/**
	 * Scans the whole document. If several <taskId> elements occur, the last one is returned.
	 * Returns null if none is found or parsing fails before one is read.
	 */
	public String getTaskId(InputStream inputStream) {
		String serverTaskId = null;
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("taskId")) {
						serverTaskId = String.valueOf(parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return serverTaskId;
	}

	/**
	 * Always returns a non-null object. Fields missing from the response, or not reached before a
	 * parse error, stay unset.
	 */
	public AttachmentBackInfor getAttachmentBackInfor(InputStream inputStream) {
		AttachmentBackInfor backInfor = new AttachmentBackInfor();
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("fileId".equals(name)) {
						backInfor.setFileId(parser.nextText());
					} else if ("taskDetailId".equals(name)) {
						backInfor.setTaskDetailId(parser.nextText());
					} else if ("downloadURL".equals(name)) {
						backInfor.setDownloadURL(parser.nextText());
					} else if ("flag".equals(name)) {
						// "flag" and "result" both write the flag field, so whichever appears
						// later in the document is kept.
						backInfor.setFlag(parser.nextText());
					} else if ("oversize".equals(name)) {
						backInfor.setOversize(parser.nextText());
					} else if ("result".equals(name)) {
						backInfor.setFlag(parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return backInfor;
	}

	/**
	 * Returns the last <taskDetailId> text, or null if there is none or parsing fails first.
	 */
	public String getQpiDetailId(InputStream inputStream) {
		String serverTaskDetailId = null;
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("taskDetailId")) {
						serverTaskDetailId = parser.nextText();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return serverTaskDetailId;
	}

	/**
	 * The map holds only the keys that were present. An empty map means neither tag was found or
	 * the parse failed early.
	 */
	public Map<String, String> getAuthorizeStatusFromService(
			InputStream inputStream) {
		Map<String, String> authorizeMap = new HashMap<String, String>();
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("macAddr")) {
						authorizeMap.put("macAddr", parser.nextText());
					}
					// This runs after nextText() has moved the parser to the </macAddr> end tag.
					// getName() then still returns "macAddr", so one element cannot fill both
					// keys.
					if (parser.getName().equals("banCode")) {
						authorizeMap.put("banCode", parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return authorizeMap;
	}

	/**
	 * Returns the last <flagresult> text, or null.
	 */
	public String getAuthorizeBind(InputStream inputStream) {
		String authorizeBind = null;
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("flagresult")) {
						authorizeBind = parser.nextText();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return authorizeBind;
	}

	/**
	 * Returns the last <banCodeFlag> text, or null.
	 */
	public String getBanCodeStatus(InputStream inputStream) {
		String banCode = null;
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("banCodeFlag")) {
						banCode = parser.nextText();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return banCode;
	}

	/**
	 * Returns 0 when <result> is absent. Non-numeric text makes Integer.valueOf throw, which ends
	 * the scan. Any earlier parsed value is kept; otherwise the result stays 0.
	 */
	public int getTaskResultCode(InputStream inputStream) {
		int result = 0;
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("result")) {// 任务
						result = Integer.valueOf(parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the other single-value getters, this returns "" rather than null when no <flag> is
	 * found.
	 */
	public String getMissionResultCode(InputStream inputStream) {
		String result = "";
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("flag")) {// 事件
						result = parser.nextText();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parses a string instead of a stream, using its own parser. A null or malformed input is
	 * caught and gives null, unless a <downloadURL> was already read.
	 */
	public String getRetURL(String xmlStr) {
		String retURL = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("downloadURL".equals(name)) {
						retURL = parser.nextText();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return retURL;
	}

	/**
	 * Fetches the URL as a stream for the parsers above. isGzip is passed through to HttpUtil
	 * unchanged, and network and URI errors reach the caller.
	 */
	public static InputStream getUrlData(String url, boolean isGzip)throws URISyntaxException, ClientProtocolException, IOException {
		return HttpUtil.getUrlData(url, null, isGzip);
	}

}
