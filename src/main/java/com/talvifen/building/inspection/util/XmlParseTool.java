/*
 * Turns the server's XML responses into model objects and small result values, and wraps a few
 * HttpUtil calls that return the streams these parsers read. Each list parser runs an
 * XmlPullParser over a UTF-8 stream one event at a time. A record start tag creates a new model
 * object, and each leaf tag inside it has its text read with nextText and copied on through a
 * chain that maps tag names to setters. The record's end tag then appends the object to a list
 * that was created at START_DOCUMENT. The submit-result parsers pick a few tags into a String,
 * Map, JSONObject, EbeiErrorCode or FileUploadResult, with defaults such as "-1". The class has no
 * fields, and every method builds its own parser, so calls share no state.
 */
package com.talvifen.building.inspection.util;

import android.util.Log;

import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIColleague;
import com.talvifen.building.inspection.model.BIConstructScope;
import com.talvifen.building.inspection.model.BIEmergencyDegree;
import com.talvifen.building.inspection.model.BIHouseCheck;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BIProject;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.Dictionary;
import com.talvifen.building.inspection.model.DownloadStream;
import com.talvifen.building.inspection.model.FileUploadResult;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.QpiUser;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.PublicFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParseTool {

	/**
	 * Builds a new pull parser from the default factory and binds it to the stream with UTF-8
	 * given explicitly, so the parser does not detect the encoding itself. Most list parsers use
	 * it; the submit-result parsers repeat the same three steps inline.
	 */
	private XmlPullParser getXmlPullParser(InputStream is) throws XmlPullParserException {
		XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		XmlPullParser parser = f.newPullParser();
		parser.setInput(is, "utf-8");
		return parser;
	}

	/**
	 * Appends one QpiUser per user element to the caller's list and returns the resultCode text,
	 * or "0" when the document has no resultCode tag. The tag checks below are separate ifs rather
	 * than one chain, so resultCode and resultDesc are handled anywhere in the document, including
	 * inside a user element. resultDesc is only logged when it is non-empty.
	 */
	public String getQpiUserList(InputStream inputStream, List<QpiUser> qpiUserList) throws IOException, XmlPullParserException {
		String result = "0";
		QpiUser user = null;
		XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		XmlPullParser parser = f.newPullParser();
		parser.setInput(inputStream, "utf-8");
		// Right after setInput the parser reports START_DOCUMENT. Each pass of the loop handles
		// one event and then calls next, until END_DOCUMENT.
		int what = parser.getEventType();
		while (what != XmlPullParser.END_DOCUMENT) {
			switch (what) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				if (tagName.equals("user")) {
					user = new QpiUser();
				}
				if ("resultCode".equals(tagName)) {
					// nextText leaves the parser on this element's END_TAG, and the next call at
					// the bottom of the loop moves past it. Because of this, the END_TAG branch
					// only sees closing tags of elements whose text was not read, such as user.
					result = parser.nextText();
				}
				if ("resultDesc".equals(tagName)) {
					String message = parser.nextText();
					if (!PublicFunctions.isStringNullOrEmpty(message)) {
						Log.i("resultDesc", message);
					}
				}
				// User fields are copied only once a user start tag has been seen. Before that,
				// user is null and tags such as userName are skipped. The statu tag fills the
				// status, and the two menu URL tags fill the two permission strings.
				if (null != user) {
					if (tagName.equals("userAccount")) {
						user.setUserAccount(parser.nextText());
					} else if (tagName.equals("userName")) {
						user.setUserName(parser.nextText());
					} else if (tagName.equals("userid")) {
						user.setUserid(parser.nextText());
					} else if (tagName.equals("password")) {
						user.setPassword(parser.nextText());
					} else if (tagName.equals("projectName")) {
						user.setProjectName(parser.nextText());
					} else if (tagName.equals("statu")) {
						user.setStatus(parser.nextText());
					} else if ("projectId".equals(tagName)) {
						user.setProjectId(parser.nextText());
					} else if ("terMenuUrl".equals(tagName)) {
						user.setPermission(parser.nextText());
					} else if ("moduleMenuUrl".equals(tagName)) {
						user.setModulePermission(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = parser.getName();
				if (endTagName.equals("user")) {
					// Each user start tag creates a fresh QpiUser, so every list entry is a
					// separate object filled only by the tags between its own start and end.
					qpiUserList.add(user);
				}
				break;
			}
			what = parser.next();
		}
		return result;
	}

	/**
	 * Static pass-through that returns HttpUtil's stream unchanged, passing null as HttpUtil's
	 * middle argument.
	 */
	public static InputStream getUrlData(String url, boolean isGzip) throws URISyntaxException, ClientProtocolException, IOException {
		return HttpUtil.getUrlData(url, null, isGzip);
	}

	/**
	 * Instance pass-through to the older HttpUtil download call, with the same gzip flag.
	 */
	public InputStream getUrlData_old(String url, boolean isGzip) throws URISyntaxException, ClientProtocolException, IOException {
		return HttpUtil.getUrlData_old(url, isGzip);
	}

	/**
	 * Posts the name/value pairs through HttpUtil's older submit call with a fixed third argument
	 * of 600000, and returns the response stream as is.
	 */
	public InputStream submitToServer(String url, Map<String, String> valuePair, boolean isGzip) throws IllegalStateException, IOException {
		return HttpUtil.submitToServer_old(url, valuePair, 600000, isGzip);
	}

	/**
	 * Returns null for a null stream. Otherwise the list is created at the START_DOCUMENT event,
	 * so any document that parses to the end yields a non-null list, which is empty when there are
	 * no quesTask elements. A resultDesc element stops parsing with a ServerException that carries
	 * its text.
	 */
	public ArrayList<BIProblem> getProblemList(InputStream inputStream) throws XmlPullParserException, IOException, ServerException {
		ArrayList<BIProblem> problemList = null;
		if (null != inputStream) {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			String tagName;
			int eventType = xmlPullParser.getEventType();
			BIProblem problem = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = xmlPullParser.getName();
					// quesTask opens a new problem. Every field tag after it is written into that
					// object until the matching end tag adds it to the list.
					if ("quesTask".equals(tagName)) {
						problem = new BIProblem();
					} else if ("result".equals(tagName) || "list".equals(tagName)) {
						// do nothing
					} else if ("resultDesc".equals(tagName)) {
						// Throwing here drops any problems already collected, so the caller gets
						// the exception and never a partial list.
						throw new ServerException("error happened:" + xmlPullParser.nextText());
					} else {
						// Any other tag has its text read before matching, so a tag with no setter
						// is consumed and ignored. This branch expects leaf elements: nextText
						// throws XmlPullParserException on an element that has child elements.
						// That is why the result and list wrappers are skipped above.
						String value = xmlPullParser.nextText();
						if ("quesTaskId".equals(tagName)) {
							problem.setProblemId(value);
						} else if ("houseCheckTaskId".equals(tagName)) {
							problem.setTaskId(value);
						} else if ("submitDate".equals(tagName)) {
							problem.setSubmitTime(value);
						} else if ("quesTaskState".equals(tagName)) {
							problem.setStatus(value);
						} else if ("houseAddrInfoId".equals(tagName)) {
							problem.setApartmentId(value);
						} else if ("builderId".equals(tagName)) {
							problem.setAccountabilityUnitId(value);
						} else if ("quesLibId".equals(tagName)) {
							problem.setProblemTypeId(value);
						} else if ("version".equals(tagName)) {
							// The version, minVersion and maxVersion tags fill three separate
							// version fields on the problem, each kept as the raw string.
							problem.setCurrentVersion(value);
						} else if ("minVersion".equals(tagName)) {
							problem.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							problem.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							// Falls back to 0 when the size text is not an integer. For example,
							// "12" gives 12, while "" or "abc" reaches the empty catch and leaves
							// size at 0.
							int size = 0;
							try {
								size = Integer.parseInt(value);
							} catch (Exception e) {
							}
							problem.setSize(size);
						} else if ("checkUserId".equals(tagName)) {
							problem.setCheckUserId(value);
						} else if ("isPublic".equals(tagName)) {
							problem.setPublicFlag(value);
						} else if ("multiMaintainState".equals(tagName)) {
							// The tags map onto the model as written: multiMaintainState goes to
							// setRepeatCount and repairNum goes to setRepealCount.
							problem.setRepeatCount(value);
						} else if ("repairNum".equals(tagName)) {
							problem.setRepealCount(value);
						} else if ("biProblemCategory".equals(tagName)) {
							problem.setProblemCategory(value);
						} else if ("biProblemHouseTypeImageId".equals(tagName)) {
							problem.setHouseTypeImageId(value);
						} else if ("biProblemLocationX".equals(tagName)) {
							// The location coordinates are stored as the strings the server sent,
							// with no numeric parsing.
							problem.setLocationX(value);
						} else if ("biProblemLocationY".equals(tagName)) {
							problem.setLocationY(value);
						} else if ("quesDesc".equals(tagName)) {
							problem.setDescription(value);
						} else if ("isOverdue".equals(tagName)) {
							problem.setIsTimeOut(value);
						} else if ("roomTypeId".equals(tagName)) {
							problem.setRoomTypeId(value);
						} else if ("roomPartId".equals(tagName)) {
							problem.setRoomPartId(value);
						} else if ("otherBuilders".equals(tagName)) {
							problem.setOtherBuilders(value);
						} else if ("emergencyDegreeId".equals(tagName)) {
							problem.setEmergencyDegreeId(value);
						} else if ("emergencyDegreeName".equals(tagName)) {
							problem.setEmergencyDegreeName(value);
						} else if ("endDate".equals(tagName)) {
							problem.setEndTime(value);
						} else if ("pauseStatus".equals(tagName)) {
							problem.setPauseStatus(value);
						} else if ("closeStatus".equals(tagName)) {
							problem.setCloseStatus(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xmlPullParser.getName();
					if ("quesTask".equals(tagName)) {
						// Adds the problem that this closing quesTask completes. The object was
						// filled in place between its start and end tags.
						problemList.add(problem);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					// This branch runs only for the first event, before any tag, so the list
					// exists before any END_TAG adds to it.
					problemList = new ArrayList<BIProblem>();
					break;
				}
				eventType = xmlPullParser.next();
			}
		}
		return problemList;
	}

	/**
	 * Works like getProblemList but for record elements. Here resultDesc is not an error: it falls
	 * into the generic branch, and its text is read and thrown away. Returns null for a null
	 * stream, and otherwise a list that may be empty.
	 */
	public ArrayList<BIProblemDetail> getProblemDetailList(InputStream is) throws ServerException, XmlPullParserException, IOException {
		ArrayList<BIProblemDetail> problemDetailList = null;
		if (null != is) {
			XmlPullParser parser = getXmlPullParser(is);
			int eventType = parser.getEventType();
			BIProblemDetail problemDetail = null;
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("record".equals(tagName)) {
						problemDetail = new BIProblemDetail();
					} else if ("result".equals(tagName) || "list".equals(tagName)) {
						// do nothing
					} else {
						// Every tag other than record, result and list is read as text here, so
						// unknown leaf tags are consumed without effect.
						String value = parser.nextText();
						if ("recordId".equals(tagName)) {
							problemDetail.setProblemDetailId(value);
						} else if ("recordUserid".equals(tagName)) {
							problemDetail.setProblemDetailUserId(value);
						} else if ("recordUserName".equals(tagName)) {
							problemDetail.setProblemDetailUserName(value);
						} else if ("submitDate".equals(tagName)) {
							problemDetail.setSubmitTime(value);
						} else if ("recordState".equals(tagName)) {
							problemDetail.setStatus(value);
						} else if ("recordDesc".equals(tagName)) {
							problemDetail.setRecord(value);
						} else if ("quesTaskId".equals(tagName)) {
							problemDetail.setProblemId(value);
						} else if ("fileflag".equals(tagName)) {
							problemDetail.setAttachmentFlag(value);
						} else if ("recordType".equals(tagName)) {
							problemDetail.setRecordType(value);
						} else if ("pauseStatus".equals(tagName)) {
							problemDetail.setPauseStatus(value);
						} else if ("closeStatus".equals(tagName)) {
							problemDetail.setCloseStatus(value);
						} else if ("moduleType".equals(tagName)) {
							problemDetail.setModuleType(value);
						} else if ("recordUserPhone".equals(tagName)) {
							problemDetail.setProblemDetailUserPhone(value);
						} else if ("planStartTime".equals(tagName)) {
							problemDetail.setPlanStartTime(value);
						} else if ("planEndTime".equals(tagName)) {
							problemDetail.setPlanEndTime(value);
						} else if ("isAnonymity".equals(tagName)) {
							problemDetail.setIsAnonymity(value);
						} else if ("payUrl".equals(tagName)) {
							problemDetail.setPayUrl(value);
						} else if ("jobName".equals(tagName)) {
							problemDetail.setJobName(value);
						} else if ("isForeignReply".equals(tagName)) {
							problemDetail.setIsForeignReply(value);
						} else if ("housekeeperCommission".equals(tagName)) {
							problemDetail.setHousekeeperCommission(value);
						} else if ("serverCommission".equals(tagName)) {
							problemDetail.setServerCommission(value);
						} else if ("fileUrl".equals(tagName)) {
							problemDetail.setFileUrl(value);
						} else if ("questaskDesc".equals(tagName)) {
							problemDetail.setQuesTaskDesc(value);
						} else if ("sonProblemId".equals(tagName)) {
							problemDetail.setSonProblemId(value);
						} else if(("parentProblemId").equals(tagName)) {
							problemDetail.setParentProblemId(value);
						} else if("taskDetail".equals(tagName)) {
							problemDetail.setTaskDetail(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("record".equals(tagName)) {
						// Each closing record tag adds the detail built since the matching record
						// start tag.
						problemDetailList.add(problemDetail);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					problemDetailList = new ArrayList<BIProblemDetail>();
					break;
				}
				eventType = parser.next();
			}
		}
		return problemDetailList;
	}

	/**
	 * Builds one QPIAttachmentBean per file element. rectId becomes the server task detail id and
	 * preViewPath becomes the network URL. fileStatu is read but not stored. As in getProblemList,
	 * a resultDesc element throws ServerException and drops anything already collected.
	 */
	public ArrayList<QPIAttachmentBean> getBIAttachmentList(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<QPIAttachmentBean> attachmentList = null;
		if (null != inputStream) {
			XmlPullParser parser = getXmlPullParser(inputStream);
			String tagName;
			int eventType = parser.getEventType();
			QPIAttachmentBean attachment = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("file".equals(tagName)) {
						attachment = new QPIAttachmentBean();
					} else if ("result".equals(tagName) || "list".equals(tagName)) {
						// do nothing
					} else if ("resultDesc".equals(tagName)) {
						// The message prefix "error happened:" is added in front of the server
						// text, so the exception message always starts with it.
						throw new ServerException("error happened:" + parser.nextText());
					} else {
						String value = parser.nextText();
						if ("rectId".equals(tagName)) {
							attachment.setServerTaskDetailId(value);
						} else if ("fileId".equals(tagName)) {
							attachment.setFileId(value);
						} else if ("fileType".equals(tagName)) {
							attachment.setType(value);
						} else if ("fileStatu".equals(tagName)) {
							// 暂未设置
						} else if ("modify".equals(tagName)) {
							// The modify flag is stored as its raw string through setDoModified.
							attachment.setDoModified(value);
						} else if ("preViewPath".equals(tagName)) {
							attachment.setNetUrl(value);
						} else if ("useType".equals(tagName)) {
							attachment.setUseType(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("file".equals(tagName)) {
						attachmentList.add(attachment);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					attachmentList = new ArrayList<QPIAttachmentBean>();
					break;
				}
				eventType = parser.next();
			}
		}
		return attachmentList;
	}

	/**
	 * Parses quesLib elements into BIProblemType. resultDesc gets no special handling here and is
	 * read and ignored like any unknown tag. The category tags quesType, secondCate, thirdCate,
	 * fourCate and fiveCate fill levels 1 to 5 in that order.
	 */
	public ArrayList<BIProblemType> getProblemTypeFromServer(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIProblemType> problemTypeList = null;
		if (null != inputStream) {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIProblemType problemType = null;
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("quesLib".equals(tagName)) {
						problemType = new BIProblemType();
					} else if ("result".equals(tagName) || "list".equals(tagName)) {
						// do nothing
					} else {
						String value = parser.nextText();
						if ("quesId".equals(tagName)) {
							problemType.setProblemLibraryId(value);
						} else if ("decorationStandard".equals(tagName)) {
							problemType.setDecorationStandard(value);
						} else if ("repairDay".equals(tagName)) {
							problemType.setRepairDayLimit(value);
						} else if ("roomPartId".equals(tagName)) {
							problemType.setRoomPartId(value);
						} else if ("roomPartName".equals(tagName)) {
							problemType.setRoomPartName(value);
						} else if ("quesType".equals(tagName)) {
							problemType.setLevel1Name(value);
						} else if ("secondCate".equals(tagName)) {
							problemType.setLevel2Name(value);
						} else if ("thirdCate".equals(tagName)) {
							problemType.setLevel3Name(value);
						} else if ("fourCate".equals(tagName)) {
							problemType.setLevel4Name(value);
						} else if ("fiveCate".equals(tagName)) {
							problemType.setLevel5Name(value);
						} else if ("problemDesc".equals(tagName)) {
							problemType.setDescription(value);
						} else if ("quesState".equals(tagName)) {
							problemType.setProblemTypeDeleteFlag(value);
						} else if ("isRoughcast".equals(tagName)) {
							// isRoughcast and isHardbound must hold integers. Integer.valueOf
							// throws NumberFormatException, which nothing in this method catches,
							// whereas size and the two time limits below fall back to 0.
							problemType.setIsBlank(Integer.valueOf(value));
						} else if ("isHardbound".equals(tagName)) {
							problemType.setIsHardcover(Integer.valueOf(value));
						} else if ("classLevel".equals(tagName)) {
							problemType.setClassLevel(value);
						} else if ("endClass".equals(tagName)) {
							problemType.setIsEnd(value);
						} else if ("parentId".equals(tagName)) {
							problemType.setParentId(value);
						} else if ("RCFWToInCLSX".equals(tagName)) {
							// These tags are stored under the setters they are paired with here:
							// RCFWToInCLSX goes to setDailyServiceInternalTime and ifYFFL goes to
							// setQuestionType.
							problemType.setDailyServiceInternalTime(value);
						} else if ("ifYFFL".equals(tagName)) {
							problemType.setQuestionType(value);
						} else if ("problemFullDesc".equals(tagName)) {
							problemType.setFullDesc(value);
						} else if ("serviceDesc".equals(tagName)) {
							problemType.setServiceDesc(value);
						} else if ("acceptStandardId".equals(tagName)) {
							problemType.setAsId(value);
						} else if ("chargeItemId".equals(tagName)) {
							problemType.setChargeItemId(value);
						} else if ("chargeItemName".equals(tagName)) {
							problemType.setChargeItemName(value);
						} else if ("chargeItemCode".equals(tagName)) {
							problemType.setChargeItemCode(value);
						} else if ("stripLine".equals(tagName)) {
							problemType.setStripLine(value);
						} else if ("version".equals(tagName)) {
							problemType.setCurrentVersion(value);
						} else if ("minVersion".equals(tagName)) {
							problemType.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							problemType.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							int size = 0;
							try {
								size = Integer.parseInt(value);
							} catch (Exception e) {
							}
							problemType.setSize(size);
						} else if (("processTimeLimit").equals(tagName)) {
							// processTimeLimit uses the same fallback as size: a missing or
							// non-numeric value becomes 0, for example "x" gives 0 and "48" gives
							// 48.
							int size = 0;
							try {
								size = Integer.parseInt(value);
							} catch (Exception e) {
							}
							problemType.setProcessTimeLimit(size);
						} else if (("pauseTimeLimit").equals(tagName)) {
							// pauseTimeLimit follows the same rule and also gives 0 when its text
							// cannot be parsed.
							int size = 0;
							try {
								size = Integer.parseInt(value);
							} catch (Exception e) {
							}
							problemType.setPauseTimeLimit(size);
						} else if (("labels").equals(tagName)) {
							problemType.setLabels(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("quesLib".equals(tagName)) {
						// Each closing quesLib tag adds the problem type built since the matching
						// start tag.
						problemTypeList.add(problemType);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					problemTypeList = new ArrayList<BIProblemType>();
					break;
				}
				eventType = parser.next();
			}
		}
		return problemTypeList;
	}

	/**
	 * Parses responseOrgn elements into BIAccountabilityUnit, which holds builder id and name,
	 * delete flag, project links and version data. When size is not numeric, the stack trace is
	 * printed and setSize is skipped, so the unit keeps whatever size it already held. A
	 * resultDesc element throws ServerException.
	 */
	public ArrayList<BIAccountabilityUnit> getAccountabilityUnitList(InputStream inputStream) throws XmlPullParserException, ServerException,
			IOException {
		ArrayList<BIAccountabilityUnit> accountabilityUnitList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIAccountabilityUnit unit = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("responseOrgn".equals(tagName)) {
						unit = new BIAccountabilityUnit();
					} else if ("result".equals(tagName) || "list".equals(tagName)) {
						// do nothing
					} else if ("resultDesc".equals(tagName)) {
						throw new ServerException("error happened:" + parser.nextText());
					} else {
						String value = parser.nextText();
						if ("orgnId".equals(tagName)) {
							unit.setBuilderId(value);
						} else if ("orgnName".equals(tagName)) {
							unit.setBuilderName(value);
						} else if ("state".equals(tagName)) {
							unit.setDeleteFlag(value);
						} else if ("projectids".equals(tagName)) {
							unit.setProjectIds(value);
						} else if ("projectName".equals(tagName)) {
							unit.setProjectName(value);
						} else if ("projectId".equals(tagName)) {
							unit.setProjectId(value);
						} else if ("version".equals(tagName)) {
							unit.setCurrentVersion(value);
						} else if ("minVersion".equals(tagName)) {
							unit.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							unit.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							try {
								unit.setSize(Integer.parseInt(value));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("responseOrgn".equals(tagName)) {
						accountabilityUnitList.add(unit);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					accountabilityUnitList = new ArrayList<BIAccountabilityUnit>();
					break;
				}
				eventType = parser.next();
			}
		}
		return accountabilityUnitList;
	}

	/**
	 * Fills the same BIAccountabilityUnit model from HouseCheckTable elements. These carry house
	 * type, room type, room part, two category levels, builder, area and project fields. Only list
	 * is skipped here, so a result element is read as text and ignored. resultDesc still throws
	 * ServerException.
	 */
	public ArrayList<BIAccountabilityUnit> getAccountabilityUnitNewList(InputStream inputStream) throws XmlPullParserException, ServerException,
			IOException {
		ArrayList<BIAccountabilityUnit> accountabilityUnitList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIAccountabilityUnit unit = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("HouseCheckTable".equals(tagName)) {
						unit = new BIAccountabilityUnit();
					} else if ("list".equals(tagName)) {
						// do nothing
					} else if ("resultDesc".equals(tagName)) {
						throw new ServerException("error happened:" + parser.nextText());
					} else {
						String value = parser.nextText();
						// The house type name comes from the houstTypeName tag exactly as spelled
						// here, and a correctly spelled houseTypeName tag would be ignored.
						if ("houseTypeId".equals(tagName)) {
							unit.setHouseTypeId(value);
						} else if ("houstTypeName".equals(tagName)) {
							unit.setHouseTypeName(value);
						} else if ("roomTypeId".equals(tagName)) {
							unit.setRoomTypeId(value);
						} else if ("roomTypeName".equals(tagName)) {
							unit.setRoomTypeName(value);
						} else if ("roomPartTypeId".equals(tagName)) {
							unit.setRoomPartId(value);
						} else if ("roomPartTypeName".equals(tagName)) {
							unit.setRoomPartName(value);
						} else if ("levelOne".equals(tagName)) {
							unit.setLevel1Name(value);
						} else if ("levelTwo".equals(tagName)) {
							unit.setLevel2Name(value);
						} else if ("builderId".equals(tagName)) {
							unit.setBuilderId(value);
						} else if ("builderName".equals(tagName)) {
							unit.setBuilderName(value);
						} else if ("areaId".equals(tagName)) {
							unit.setAreaId(value);
						} else if ("areaName".equals(tagName)) {
							unit.setAreaName(value);
						} else if ("projectId".equals(tagName)) {
							unit.setProjectId(value);
						} else if ("projectName".equals(tagName)) {
							unit.setProjectName(value);
						} else if ("version".equals(tagName)) {
							unit.setCurrentVersion(value);
						} else if ("minVersion".equals(tagName)) {
							unit.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							unit.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							// A size that does not parse prints its stack trace and leaves the
							// unit's size unset, and parsing goes on with the next tag.
							try {
								unit.setSize(Integer.parseInt(value));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("HouseCheckTable".equals(tagName)) {
						accountabilityUnitList.add(unit);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					accountabilityUnitList = new ArrayList<BIAccountabilityUnit>();
					break;
				}
				eventType = parser.next();
			}
		}
		return accountabilityUnitList;
	}

	/**
	 * Also reads HouseCheckTable elements but builds BIHouseCheck objects, and does not treat
	 * resultDesc as an error. problemId and problemName fill the problem type id and name.
	 * groupName and sortField are kept as raw strings.
	 */
	public ArrayList<BIHouseCheck> getHouseCheckList(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIHouseCheck> houseCheckList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIHouseCheck houseCheck = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("HouseCheckTable".equals(tagName)) {
						houseCheck = new BIHouseCheck();
					} else if ("list".equals(tagName) || "result".equals(tagName)) {
						// do nothing
					} else {
						String value = parser.nextText();
						if ("houseCheckId".equals(tagName)) {
							houseCheck.setHouseCheckId(value);
						} else if ("roomTypeId".equals(tagName)) {
							houseCheck.setRoomTypeId(value);
						} else if ("roomTypeName".equals(tagName)) {
							houseCheck.setRoomTypeName(value);
						} else if ("roomPartTypeId".equals(tagName)) {
							houseCheck.setRoomPartId(value);
						} else if ("roomPartTypeName".equals(tagName)) {
							houseCheck.setRoomPartName(value);
						} else if ("problemId".equals(tagName)) {
							houseCheck.setProblemTypeId(value);
						} else if ("problemName".equals(tagName)) {
							houseCheck.setProblemTypeName(value);
						} else if ("renovation".equals(tagName)) {
							houseCheck.setRenovation(value);
						} else if ("state".equals(tagName)) {
							houseCheck.setState(value);
						} else if ("groupName".equals(tagName)) {
							houseCheck.setGroupName(value);
						} else if ("sortField".equals(tagName)) {
							houseCheck.setSortField(value);
						} else if ("version".equals(tagName)) {
							houseCheck.setCurrentVersion(value);
						} else if ("minVersion".equals(tagName)) {
							houseCheck.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							houseCheck.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							try {
								// A non-numeric size is printed and skipped, so the check keeps
								// its existing size value.
								houseCheck.setSize(Integer.parseInt(value));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("HouseCheckTable".equals(tagName)) {
						houseCheckList.add(houseCheck);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					houseCheckList = new ArrayList<BIHouseCheck>();
					break;
				}
				eventType = parser.next();
			}
		}
		return houseCheckList;
	}

	/**
	 * Each buildinglist element becomes a BIApartment holding a room's full location chain: area
	 * (region), project, compound (district), street, block (building), unit, floor and room
	 * (apartment). It also holds the owner contact, renovation and building property. A resultDesc
	 * element throws ServerException.
	 */
	public ArrayList<BIApartment> getApartmentList(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIApartment> apartmentList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIApartment apartment = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("buildinglist".equals(tagName)) {
						apartment = new BIApartment();
					} else if ("result".equals(tagName) || "list".equals(tagName)) {
						// do nothing
					} else if ("resultDesc".equals(tagName)) {
						throw new ServerException("error happened:" + parser.nextText());
					} else {
						String value = parser.nextText();
						if ("areaid".equals(tagName)) {
							apartment.setRegionId(value);
						} else if ("areaName".equals(tagName)) {
							apartment.setRegionName(value);
						} else if ("projectid".equals(tagName)) {
							apartment.setProjectId(value);
						} else if ("projectName".equals(tagName)) {
							apartment.setProjectName(value);
						} else if ("compoundid".equals(tagName)) {
							apartment.setDistrictId(value);
						} else if ("compoundName".equals(tagName)) {
							apartment.setDistrictName(value);
						} else if ("streetid".equals(tagName)) {
							apartment.setStreetId(value);
						} else if ("streetName".equals(tagName)) {
							apartment.setStreetName(value);
						} else if ("blockid".equals(tagName)) {
							apartment.setBuildingId(value);
						} else if ("blockName".equals(tagName)) {
							apartment.setBuildingName(value);
						} else if ("unitid".equals(tagName)) {
							apartment.setUnitId(value);
						} else if ("unitName".equals(tagName)) {
							apartment.setUnitName(value);
						} else if ("floorid".equals(tagName)) {
							apartment.setFloorId(value);
						} else if ("floorName".equals(tagName)) {
							apartment.setFloorName(value);
						} else if ("roomid".equals(tagName)) {
							apartment.setApartmentId(value);
						} else if ("roomName".equals(tagName)) {
							apartment.setApartmentName(value);
						} else if ("version".equals(tagName)) {
							apartment.setMaxVersion(value);
						} else if ("houseTypeId".equals(tagName)) {
							apartment.setHouseTypeId(value);
						} else if ("ownerName".equals(tagName)) {
							// ownerName and ownerTel become the apartment's contact name and
							// phone.
							apartment.setContactName(value);
						} else if ("ownerTel".equals(tagName)) {
							apartment.setContactPhone(value);
						} else if ("renovation".equals(tagName)) {
							apartment.setRenovation(value);
						} else if ("buildingProperty".equals(tagName)) {
							apartment.setBuildingProperty(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("buildinglist".equals(tagName)) {
						apartmentList.add(apartment);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					apartmentList = new ArrayList<BIApartment>();
					break;
				}
				eventType = parser.next();
			}
		}
		return apartmentList;
	}

	/**
	 * Packs a submit response into an EbeiErrorCode. The taskId text becomes the error code and
	 * the result text becomes the message. With no taskId tag, the code stays "-1". For example,
	 * taskId 57 and result "ok" give code "57" and message "ok". When a tag repeats, the last one
	 * wins.
	 */
	public EbeiErrorCode getProblemSubmitResult(InputStream inputStream) throws XmlPullParserException, IOException {
		XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		XmlPullParser parser = f.newPullParser();
		parser.setInput(inputStream, "utf-8");
		EbeiErrorCode error = new EbeiErrorCode();
		String taskId = "-1";
		int what = parser.getEventType();
		while (what != XmlPullParser.END_DOCUMENT) {
			String tagName;
			switch (what) {
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				if ("taskId".equals(tagName)) {
					taskId = parser.nextText();
				} else if ("result".equals(tagName)) {
					// The message is set as soon as its tag is read; with no result tag it stays
					// at whatever EbeiErrorCode starts with.
					error.setErrorMsg(parser.nextText());
				}
				break;
			}
			what = parser.next();
		}
		// The code is set after the loop, so it always gets the final taskId, including the "-1"
		// default.
		error.setErrorCode(taskId);
		return error;
	}

	/**
	 * Gathers recordId, msg, userId, userName and userAccount into a JSONObject and returns its
	 * string form. Tags that are absent are left out, so a response with none of them gives "{}".
	 * Any exception, including a parse or IO error, is swallowed and the method returns "-1"
	 * instead of JSON.
	 */
	public String getProblemDetailSubmitResult(InputStream inputStream) throws XmlPullParserException, IOException {
		String recordId = "-1";
		try {
			JSONObject obj = new JSONObject();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				String tagName;
				switch (what) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("recordId".equals(tagName)) {
						obj.put("recordId", parser.nextText());
					} else if ("msg".equals(tagName)) {
						obj.put("msg", parser.nextText());
					} else if ("userId".equals(tagName)) {
						obj.put("userId", parser.nextText());
					} else if ("userName".equals(tagName)) {
						obj.put("userName", parser.nextText());
					} else if("userAccount".equals(tagName)){
						obj.put("userAccount", parser.nextText());
					}
					break;
				}
				what = parser.next();
			}
			// Set only after the whole document has been read, so an exception part way through
			// leaves recordId at "-1" and drops the fields collected so far.
			recordId = obj.toString();
		} catch (Exception e) {
		}
		return recordId;
	}

	/**
	 * Puts "-1" into buildingId and recordId first, so both keys exist even when the response
	 * lacks them. ckUserName is stored under the key checkUserName. Only JSONException is caught
	 * here; parser and IO exceptions reach the caller.
	 */
	public String getApartmentSubmitResult(InputStream inputStream) throws XmlPullParserException, IOException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("buildingId", "-1");
			obj.put("recordId", "-1");
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				String tagName;
				switch (what) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("buildingId".equals(tagName)) {
						obj.put("buildingId", parser.nextText());
					} else if ("recordId".equals(tagName)) {
						obj.put("recordId", parser.nextText());
					} else if ("ckUserName".equals(tagName)) {
						obj.put("checkUserName", parser.nextText());
					} else if ("ownerName".equals(tagName)) {
						obj.put("ownerName", parser.nextText());
					} else if ("ownerTel".equals(tagName)) {
						obj.put("ownerTel", parser.nextText());
					} else if ("msg".equals(tagName)) {
						obj.put("msg", parser.nextText());
					}
					break;
				}
				what = parser.next();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also returned after a caught JSONException, so the caller may get an object holding only
		// the keys put before the failure.
		return obj.toString();
	}

	/**
	 * Returns JSON with a single buildingId key, "-1" by default. The response's recordId text is
	 * stored under that key, so a recordId of 9 gives {"buildingId":"9"}. Parser and IO errors
	 * reach the caller.
	 */
	public String getDeliveryCancelResult(InputStream inputStream) throws XmlPullParserException, IOException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("buildingId", "-1");
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				String tagName;
				switch (what) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("recordId".equals(tagName)) {
						obj.put("buildingId", parser.nextText());
					}
					break;
				}
				what = parser.next();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Copies the result, resultCode and message tags onto a FileUploadResult created at
	 * START_DOCUMENT. An IOException while reading one tag's text is printed and the loop goes on.
	 * A failure in the factory, in setInput or in next returns null, so null means the parse
	 * failed, not that the response was empty.
	 */
	public FileUploadResult getFileUploadResult(InputStream inputStream) {
		FileUploadResult uploadResult = null;
		try {
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				String tagName;
				switch (what) {
				case XmlPullParser.START_DOCUMENT:
					uploadResult = new FileUploadResult();
					break;
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					try {
						if ("result".equals(tagName)) {
							uploadResult.setResult(parser.nextText());
						} else if ("resultCode".equals(tagName)) {
							uploadResult.setResultCode(parser.nextText());
						} else if ("message".equals(tagName)) {
							uploadResult.setMessage(parser.nextText());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				what = parser.next();
			}
			// Returned from inside the try on a normal end. The return of null after the catch
			// blocks is reached only when an exception was caught.
			return uploadResult;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the text of the first flag element as soon as it is found, without reading the rest
	 * of the stream. Returns "-1" when there is no flag tag or when any exception occurs, such as
	 * a parse error.
	 */
	public String getAttachmentSubmitResult(InputStream inputStream) {
		String msg = "-1";
		try {
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				switch (what) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if ("flag".equals(tagName)) {
						msg = parser.nextText();
						return msg;
					}
					break;
				}
				what = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "-1";
		}
		return msg;
	}

	/**
	 * Never returns null. The map holds macAddr and banCode only when those tags appear, and after
	 * an exception it keeps whatever was read before the failure. A repeated tag replaces the
	 * earlier value.
	 */
	public Map<String, String> getAuthorizeStatusFromService(InputStream inputStream){
		Map<String, String> authorizeStatus = new HashMap<String, String>();
		try {
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				switch (what) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("macAddr")) {
						authorizeStatus.put("macAddr", parser.nextText());
					}
					// After nextText the parser sits on the matching END_TAG, whose name is the
					// same. So once macAddr has been read, this second check cannot match that
					// same element.
					if (parser.getName().equals("banCode")) {
						authorizeStatus.put("banCode", parser.nextText());
					}
					break;
				}
				what = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authorizeStatus;
	}
	
	/**
	 * Returns the text of the last flagresult element. It returns null when no flagresult was read
	 * before the document ended or before an exception stopped the loop.
	 */
	public String getAuthorizeBind(InputStream inputStream) {
		String authorizeBind =null;
		try {
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				switch (what) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("flagresult")) {
						authorizeBind = parser.nextText();
					}
					break;
				}
				what = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authorizeBind;
	}
	
	/**
	 * Same pattern for banCodeFlag: the last value wins, null when the tag is never read, and
	 * exceptions are printed and swallowed.
	 */
	public String getBanCodeStatus(InputStream isStatus) {
		String banCodeStatus=null;
		try {
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			parser.setInput(isStatus, "utf-8");
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				switch (what) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("banCodeFlag")) {
						banCodeStatus = parser.nextText();
					}
					break;
				}
				what = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return banCodeStatus;
	};

	/**
	 * Asks HttpUtil for a stream that starts at the given point, then copies the start point, file
	 * size and stream into this package's DownloadStream. When HttpUtil returns null, the result
	 * is still a new, empty DownloadStream, so a null check on the return value cannot detect that
	 * case.
	 */
	public DownloadStream getUrlDataWithPoitn(String url,
			String startPoint) throws URISyntaxException,
			ClientProtocolException, IOException {
		com.talvifen.model.DownloadStream downloadStreamModel = HttpUtil.getUrlDataWithPoitn(url, startPoint);
		DownloadStream downloadStream = new DownloadStream();
		if (null != downloadStreamModel) {
			downloadStream.setStartPoint(downloadStreamModel.getStartPoint());
			downloadStream.setFilesize(downloadStreamModel.getFilesize());
			downloadStream.setIs(downloadStreamModel.getIs());
		}
		return downloadStream;
	}


	/**
	 * Parses projectList elements into BIProject. A resultDesc element throws ServerException with
	 * only the server text, without the prefix the other parsers add. There is no generic nextText
	 * branch, so unknown tags and the text inside them simply pass through the loop. Returns null
	 * for a null stream.
	 */
	public ArrayList<BIProject> getProjectsFromServer(InputStream inputStream) throws XmlPullParserException, IOException, ServerException {
		ArrayList<BIProject> projectList = null;
		if (null != inputStream) {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIProject project = null;
			String tagName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("projectList".equals(tagName)) {
						project = new BIProject();
					} else if ("resultDesc".equals(tagName)) {
						throw new ServerException(parser.nextText());
					} else if ("projectid".equals(tagName)) {
						project.setProjectId(parser.nextText());
					} else if ("projectName".equals(tagName)) {
						project.setProjectName(parser.nextText());
					} else if ("version".equals(tagName)) {
						project.setVersion(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("projectList".equals(tagName) && null != project) {
						projectList.add(project);
						// Clearing project after adding it works with the null check above: a
						// second closing projectList with no new start tag adds nothing.
						project = null;
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					projectList = new ArrayList<BIProject>();
					break;
				}
				eventType = parser.next();
			}
			return projectList;
		}
		return null;
	}

	/**
	 * Same field mapping as getQpiUserList, but it returns a new list created at START_DOCUMENT
	 * instead of filling one passed in. It reads no result code, and the flag tag sets the
	 * relationship. The stream goes straight to setInput with no null check.
	 */
	public List<BIColleague> getBIColleagueList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		XmlPullParser parser = f.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int what = parser.getEventType();
		BIColleague colleague = null;
		List<BIColleague> colleagueList = null;
		String tagName;
		while (what != XmlPullParser.END_DOCUMENT) {
			switch (what) {
			case XmlPullParser.START_DOCUMENT:
				colleagueList = new ArrayList<BIColleague>();
				break;
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				if (parser.getName().equals("user")) {
					colleague = new BIColleague();
				}
				// Fields are copied only after the first user start tag; tags before it are
				// ignored.
				if (colleague != null) {
					if (parser.getName().equals("userAccount")) {
						colleague.setUserAccount(parser.nextText());
					} else if (parser.getName().equals("userName")) {
						colleague.setUserName(parser.nextText());
					} else if (parser.getName().equals("flag")) {
						colleague.setRelationship(parser.nextText());
					} else if (parser.getName().equals("projectName")) {
						colleague.setProjectName(parser.nextText());
					} else if ("userid".equals(tagName)) {
						colleague.setUserid(parser.nextText());
					} else if ("projectId".equals(tagName)) {
						colleague.setProjectId(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				if (parser.getName().equals("user")) {
					colleagueList.add(colleague);
				}
				break;
			}
			what = parser.next();
		}
		return colleagueList;
	}


	/**
	 * Builds BITask objects from HouseCheckTask elements, each with a nested houseInfoList of
	 * HouseAddrInfo entries that carry an apartment id and a state. Only named leaf tags read
	 * text, so container tags such as houseInfoList are handled without calling nextText. A
	 * non-numeric size becomes 0.
	 */
	public ArrayList<BITask> getTaskFromServer(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BITask> taskList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BITask task = null;
			BITaskApartmentInfo taskApartmentInfo = null;
			ArrayList<BITaskApartmentInfo> taskApartmentInfoList = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("HouseCheckTask".equals(tagName)) {
						task = new BITask();
					} else if ("list".equals(tagName)) {
						// do nothing
					} else if ("taskId".equals(tagName)) {
						task.setTaskId(parser.nextText());
					} else if ("taskName".equals(tagName)) {
						task.setTaskName(parser.nextText());
					} else if ("biProblemCategory".equals(tagName)) {
						task.setProblemCategory(parser.nextText());
					} else if ("startTime".equals(tagName)) {
						task.setStartTime(parser.nextText());
					} else if ("endTime".equals(tagName)) {
						task.setEndTime(parser.nextText());
					} else if ("areaId".equals(tagName)) {
						task.setAreaId(parser.nextText());
					} else if ("areaName".equals(tagName)) {
						task.setAreaName(parser.nextText());
					} else if ("projectId".equals(tagName)) {
						task.setProjectId(parser.nextText());
					} else if ("projectName".equals(tagName)) {
						task.setProjectName(parser.nextText());
					} else if ("houseInfoList".equals(tagName)) {
						// A new inner list starts at each houseInfoList and is attached to the
						// task only when HouseCheckTask closes.
						taskApartmentInfoList = new ArrayList<BITaskApartmentInfo>();
					} else if ("HouseAddrInfo".equals(tagName)) {
						taskApartmentInfo = new BITaskApartmentInfo();
						// The entry copies the task id held at this moment, so taskId must come
						// before houseInfoList in each task for its entries to carry that id.
						taskApartmentInfo.setTaskId(task.getTaskId());
					} else if ("houseAddrInfoId".equals(tagName)) {
						taskApartmentInfo.setApartmentId(parser.nextText());
					} else if ("houseState".equals(tagName)) {
						taskApartmentInfo.setStatus(parser.nextText());
					} else if ("minVersion".equals(tagName)) {
						// minVersion, maxVersion and size are always set on the task, even when
						// they appear inside a HouseAddrInfo element.
						task.setMinVersion(parser.nextText());
					} else if ("maxVersion".equals(tagName)) {
						task.setMaxVersion(parser.nextText());
					} else if ("size".equals(tagName)) {
						int size = 0;
						try {
							size = Integer.parseInt(parser.nextText());
						} catch (Exception e) {
						}
						task.setSize(size);
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("HouseCheckTask".equals(tagName)) {
						task.setTaskApartmentInfos(taskApartmentInfoList);
						taskList.add(task);
					} else if ("HouseAddrInfo".equals(tagName)) {
						// A closing HouseAddrInfo adds the entry to the list for the current
						// houseInfoList.
						taskApartmentInfoList.add(taskApartmentInfo);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					taskList = new ArrayList<BITask>();
					break;
				}
				eventType = parser.next();
			}
		}
		return taskList;
	}

	/**
	 * Builds BIHouseType entries from HouseTypeInfo elements, each with a list of images taken
	 * from houseTypeImages and HouseTypeImage. Images reuse the BIHouseType class and take the
	 * parent's house type id. A non-numeric size becomes 0.
	 */
	public ArrayList<BIHouseType> getHouseTypeFromServer(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIHouseType> houseTypeList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIHouseType houseType = null;
			BIHouseType houseTypeImage = null;
			List<BIHouseType> houseTypeImages = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("HouseTypeInfo".equals(tagName)) {
						houseType = new BIHouseType();
					} else if ("list".equals(tagName)) {
						// do nothing
					} else {
						String value = "";
						try {
							// houseTypeImages and HouseTypeImage contain child elements, where
							// nextText would throw, so their text is not read. Any other read that
							// fails is swallowed and leaves value as the empty string.
							if (!"houseTypeImages".equals(tagName) && !"HouseTypeImage".equals(tagName)) {
								value = parser.nextText();
							}
						} catch (Exception e) {
						}
						if ("houseTypeId".equals(tagName)) {
							houseType.setHouseTypeId(value);
						} else if ("houseTypeName".equals(tagName)) {
							houseType.setHouseTypeName(value);
						} else if ("houseTypeCode".equals(tagName)) {
							houseType.setHouseTypeCode(value);
						} else if ("projectId".equals(tagName)) {
							houseType.setProjectId(value);
						} else if ("projectName".equals(tagName)) {
							houseType.setProjectName(value);
						} else if ("minVersion".equals(tagName)) {
							houseType.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							houseType.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							int size = 0;
							try {
								size = Integer.parseInt(value);
							} catch (Exception e) {
							}
							houseType.setSize(size);
						} else if ("houseTypeImages".equals(tagName)) {
							houseTypeImages = new ArrayList<BIHouseType>();
						} else if ("HouseTypeImage".equals(tagName)) {
							houseTypeImage = new BIHouseType();
							// The image copies the parent's id at its own start tag, so
							// houseTypeId must come before houseTypeImages in each HouseTypeInfo.
							houseTypeImage.setHouseTypeId(houseType.getHouseTypeId());
						} else if ("houseTypeImageId".equals(tagName)) {
							houseTypeImage.setHouseTypeImageId(value);
						} else if ("houseTypeImageType".equals(tagName)) {
							houseTypeImage.setHouseTypeImageType(value);
						} else if ("houseTypeImageSort".equals(tagName)) {
							houseTypeImage.setHouseTypeImageSort(value);
						} else if ("houseTypeImageUrl".equals(tagName)) {
							houseTypeImage.setHouseTypeImageUrl(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("HouseTypeInfo".equals(tagName)) {
						// The image list gathered under this house type is attached just before
						// the house type is added to the result.
						houseType.setHouseTypeImages(houseTypeImages);
						houseTypeList.add(houseType);
					} else if ("HouseTypeImage".equals(tagName)) {
						houseTypeImages.add(houseTypeImage);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					houseTypeList = new ArrayList<BIHouseType>();
					break;
				}
				eventType = parser.next();
			}
		}
		return houseTypeList;
	}


	/**
	 * Each buildCheckRecordList element becomes a BITaskApartmentInfo that holds a delivery
	 * record: task and building ids, checker, appointee, owner contact, meter readings, key count,
	 * satisfaction scores, refusal reason, dates and version data. A resultDesc element throws
	 * ServerException, and a non-numeric size becomes 0.
	 */
	public ArrayList<BITaskApartmentInfo> getDeliveryFromServer(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BITaskApartmentInfo> deliveryList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BITaskApartmentInfo taskApartmentInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("buildCheckRecordList".equals(tagName)) {
						taskApartmentInfo = new BITaskApartmentInfo();
					} else if ("list".equals(tagName)) {
						// do nothing
					} else if ("resultDesc".equals(tagName)) {
						throw new ServerException("error happened:" + parser.nextText());
					} else {
						String value = parser.nextText();
						if ("checkTaskId".equals(tagName)) {
							taskApartmentInfo.setTaskId(value);
						} else if ("buildingId".equals(tagName)) {
							taskApartmentInfo.setApartmentId(value);
						} else if ("checkUserId".equals(tagName)) {
							taskApartmentInfo.setCheckUserId(value);
						} else if ("checkUserName".equals(tagName)) {
							taskApartmentInfo.setCheckUserName(value);
						} else if ("checkTime".equals(tagName)) {
							taskApartmentInfo.setCheckTime(value);
						} else if ("appointUserId".equals(tagName)) {
							taskApartmentInfo.setAppointUserId(value);
						} else if ("status".equals(tagName)) {
							taskApartmentInfo.setStatus(value);
						} else if ("ckRecordId".equals(tagName)) {
							taskApartmentInfo.setDeliveryId(value);
						} else if ("ownerName".equals(tagName)) {
							taskApartmentInfo.setContactName(value);
						} else if ("ownerPhone".equals(tagName)) {
							taskApartmentInfo.setContactPhone(value);
						} else if ("electricFeter".equals(tagName)) {
							// The meter tags electricFeter, waterFeter and gasFeter fill the
							// electric, water and gas gauge fields as raw strings.
							taskApartmentInfo.setElectricGauge(value);
						} else if ("waterFeter".equals(tagName)) {
							taskApartmentInfo.setWaterGauge(value);
						} else if ("gasFeter".equals(tagName)) {
							taskApartmentInfo.setGasGauge(value);
						} else if ("keyCount".equals(tagName)) {
							taskApartmentInfo.setKeyPair(value);
						} else if ("entourage".equals(tagName)) {
							taskApartmentInfo.setEntourage(value);
						} else if ("engQuaSat".equals(tagName)) {
							taskApartmentInfo.setSatisProjectQuality(value);
						} else if ("planAndDesignSat".equals(tagName)) {
							taskApartmentInfo.setSatisPlanDesign(value);
						} else if ("formalDeliverySat".equals(tagName)) {
							taskApartmentInfo.setSatisOfficialDelivery(value);
						} else if ("sceneServiceSat".equals(tagName)) {
							taskApartmentInfo.setSatisSceneService(value);
						} else if ("scenePackingSat".equals(tagName)) {
							taskApartmentInfo.setSatisScenePackage(value);
						} else if ("remark".equals(tagName)) {
							taskApartmentInfo.setRemark(value);
						} else if ("deliveryTime".equals(tagName)) {
							taskApartmentInfo.setDeliveryDate(value);
						} else if ("deliveryStatus".equals(tagName)) {
							taskApartmentInfo.setDeliveryStatus(value);
						} else if ("hasFileFlag".equals(tagName)) {
							taskApartmentInfo.setAttachmentFlag(value);
						} else if ("refuseReasonId".equals(tagName)) {
							taskApartmentInfo.setRefuseReasonId(value);
						} else if ("refuseReasonName".equals(tagName)) {
							taskApartmentInfo.setRefuseReasonName(value);
						} else if ("checkCategory".equals(tagName)) {
							taskApartmentInfo.setProblemCategory(value);
						} else if ("checkFinishedDate".equals(tagName)) {
							taskApartmentInfo.setCheckFinishedDate(value);
						} else if ("acceptStandard".equals(tagName)) {
							taskApartmentInfo.setAcceptStandard(value);
						} else if ("confirmGuids".equals(tagName)) {
							taskApartmentInfo.setConfirmGuids(value);
						} else if ("meterFile".equals(tagName)) {
							taskApartmentInfo.setMeterFile(value);
						} else if ("minVersion".equals(tagName)) {
							taskApartmentInfo.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							taskApartmentInfo.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							int size = 0;
							try {
								size = Integer.parseInt(value);
							} catch (Exception e) {
							}
							taskApartmentInfo.setSize(size);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("buildCheckRecordList".equals(tagName)) {
						deliveryList.add(taskApartmentInfo);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					deliveryList = new ArrayList<BITaskApartmentInfo>();
					break;
				}
				eventType = parser.next();
			}
		}
		return deliveryList;
	}

	/**
	 * Reads emergencyDegreeList elements into BIEmergencyDegree id and name pairs. Other leaf tags
	 * are read and ignored, and resultDesc is not special. Returns null for a null stream.
	 */
	public ArrayList<BIEmergencyDegree> getEmergencyDegreeFromServer(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIEmergencyDegree> emergencyDegreeList = null;
		if (null != inputStream) {
			String tagName;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			BIEmergencyDegree emergencyDegree = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("emergencyDegreeList".equals(tagName)) {
						emergencyDegree = new BIEmergencyDegree();
					} else if ("list".equals(tagName)) {
						// do nothing
					} else {
						String value = parser.nextText();
						if ("emergencyDegreeId".equals(tagName)) {
							emergencyDegree.setEmergencyDegreeId(value);
						} else if ("emergencyDegreeName".equals(tagName)) {
							emergencyDegree.setEmergencyDegreeName(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("emergencyDegreeList".equals(tagName)) {
						emergencyDegreeList.add(emergencyDegree);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					emergencyDegreeList = new ArrayList<BIEmergencyDegree>();
					break;
				}
				eventType = parser.next();
			}
		}
		return emergencyDegreeList;
	}

	/**
	 * Reads builderConstrutScope elements into BIConstructScope: builder as unit id and name,
	 * building ids, related class ids, third-unit flag and version data. A size that does not
	 * parse is printed and left unset.
	 */
	public ArrayList<BIConstructScope> getConstructScopeList(InputStream inputStream) throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIConstructScope> constructScopeList = null;
		if (null != inputStream) {
			String tagName;
			BIConstructScope constructScope = null;
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("builderConstrutScope".equals(tagName)) {
						constructScope = new BIConstructScope();
					} else if ("list".equals(tagName)) {
						// do nothing
					} else {
						String value = parser.nextText();
						if ("construtScopeId".equals(tagName)) {
							constructScope.setConstructScopeId(value);
						} else if ("projectId".equals(tagName)) {
							constructScope.setProjectId(value);
						} else if ("builderId".equals(tagName)) {
							constructScope.setUnitId(value);
						} else if ("builderName".equals(tagName)) {
							constructScope.setUnitName(value);
						} else if ("buildingIds".equals(tagName)) {
							constructScope.setBuildingGuid(value);
						} else if ("classGuids".equals(tagName)) {
							constructScope.setRelatedGuids(value);
						} else if ("isThirdUnit".equals(tagName)) {
							constructScope.setIsThirdUnit(value);
						} else if ("version".equals(tagName)) {
							constructScope.setCurrentVersion(value);
						} else if ("minVersion".equals(tagName)) {
							constructScope.setMinVersion(value);
						} else if ("maxVersion".equals(tagName)) {
							constructScope.setMaxVersion(value);
						} else if ("size".equals(tagName)) {
							try {
								constructScope.setSize(Integer.parseInt(value));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("builderConstrutScope".equals(tagName)) {
						constructScopeList.add(constructScope);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					constructScopeList = new ArrayList<BIConstructScope>();
					break;
				}
				eventType = parser.next();
			}
		}
		return constructScopeList;
	}

	/**
	 * Returns the integer in the last result tag, or 0 when there is none. A non-numeric value
	 * throws inside the try, which ends parsing and returns the last value parsed before it, or 0
	 * if it was the first.
	 */
	public int getTaskResultCode(InputStream inputStream) {
		int result = 0;
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int what = parser.getEventType();
			while (what != XmlPullParser.END_DOCUMENT) {
				switch (what) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("result")) {
						result = Integer.valueOf(parser.nextText());
					}
					break;
				}
				what = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never returns null; a null stream gives an empty list. Each productModule element becomes a
	 * Dictionary whose id and name come from productModuleId and productModuleName. Those two tags
	 * are read only after a module has been opened.
	 */
	public List<Dictionary> getFunctionList(InputStream is) throws XmlPullParserException, IOException {
		List<Dictionary> functionList = new ArrayList<Dictionary>();
		if (null == is) {
			return functionList;
		}
		XmlPullParser parser = getXmlPullParser(is);
		int what = parser.getEventType();
		Dictionary dictionary = null;
		while (what != XmlPullParser.END_DOCUMENT) {
			String tagName;
			switch (what) {
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				if ("productModule".equals(tagName)) {
					dictionary = new Dictionary();
				} else if (null != dictionary) {
					if ("productModuleId".equals(tagName)) {
						dictionary.setId(parser.nextText());
					} else if ("productModuleName".equals(tagName)) {
						dictionary.setName(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				// A closing productModule adds the current dictionary. The null check skips a
				// closing tag seen before any module was opened.
				if ("productModule".equals(tagName) && null != dictionary) {
					functionList.add(dictionary);
				}
				break;
			}
			what = parser.next();
		}
		// Unlike the other parsers here, this method closes the caller's stream itself, once the
		// loop has reached END_DOCUMENT.
		is.close();
		return functionList;
	}

}
