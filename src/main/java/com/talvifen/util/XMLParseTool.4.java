package com.talvifen.util;

import android.os.Bundle;
import com.talvifen.exception.ServerException;
import com.talvifen.model.QPIFixTaskDetail;
import com.talvifen.model.QPILeaveRequest;
import com.talvifen.model.QPILeaveRequestType;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QPIRoundTaskEntity;
import com.talvifen.model.RepairOrder;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Readers for the server's XML replies, each walking parser events in a single pass. Failure
 * handling differs by method: some print the trace and return null, "-1" or a partial list, while
 * others throw to the caller.
 */
public class XMLParseTool {

	public ArrayList<QPIFixTaskDetail> getFixTaskDetail(InputStream inputStream) throws ServerException {
		XmlPullParser xmlPullParser;
		try {
			xmlPullParser = getXmlPullParser(inputStream);
			int eventType = xmlPullParser.getEventType();
			ArrayList<QPIFixTaskDetail> qpiFixTaskDetails = null;
			QPIFixTaskDetail qpiFixTaskDetail = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						if ("list".equals(name)) {
							// The list exists only once a list tag has been seen. Records must sit
							// inside it, and a reply with no list tag returns null.
							qpiFixTaskDetails = new ArrayList<QPIFixTaskDetail>();
						} else if ("record".equals(name)) {
							qpiFixTaskDetail = new QPIFixTaskDetail();
						} else if ("result".equals(name)) {
							// the result tag itself is skipped
						} else if ("resultDesc".equals(name)) {
							// A resultDesc element carries the server's error. Its text becomes
							// the ServerException message, and parsing stops with nothing
							// returned.
							throw new ServerException(xmlPullParser.nextText());
						} else {
							// Every other tag is read as text, so it must hold no child elements;
							// unknown names are consumed and dropped. These field tags are
							// expected only inside a record, where qpiFixTaskDetail has been set.
							String text = null;
							try {
								text = xmlPullParser.nextText();
								if ("rectid".equals(name)) {
									qpiFixTaskDetail.setDetailId(text);
								} else if ("recordDesc".equals(name)) {
									qpiFixTaskDetail.setDetailRecord(text);
								} else if ("selectState".equals(name)) {
									qpiFixTaskDetail.setDetailSelectState(text);
								} else if ("recordState".equals(name)) {
									qpiFixTaskDetail.setDetailRecordState(text);
								} else if ("submitDate".equals(name)) {
									qpiFixTaskDetail.setDetailSubmitTime(text);
								} else if ("subUserid".equals(name)) {
									qpiFixTaskDetail.setDetailSubmitUserId(text);
								} else if ("subUserName".equals(name)) {
									qpiFixTaskDetail.setDetailSubmitUserName(text);
								} else if ("folUserid".equals(name)) {
									qpiFixTaskDetail.setDetailFollowUpUserId(text);
								} else if ("folUserName".equals(name)) {
									qpiFixTaskDetail.setDetailFollowUpUserName(text);
								} else if ("material".equals(name)) {
									qpiFixTaskDetail.setDetailMaterial(text);
								} else if ("maintainProject".equals(name)) {
									qpiFixTaskDetail.setDetailMaintainProject(text);
								} else if ("duration".equals(name)) {
									qpiFixTaskDetail.setDetailDuration(text);
								} else if ("artificialPrice".equals(name)) {
									qpiFixTaskDetail.setDetailArtificationPrice(text);
								} else if ("labourCharges".equals(name)) {
									qpiFixTaskDetail.setDetailLabourCharges(text);
								} else if ("materialPrice".equals(name)) {
									qpiFixTaskDetail.setDetailMaterialPrice(text);
								} else if ("sumPrice".equals(name)) {
									qpiFixTaskDetail.setDetailSumPrice(text);
								} else if ("taskid".equals(name)) {
									qpiFixTaskDetail.setDetailTaskId(text);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String endTagName = xmlPullParser.getName();
						if ("record".equals(endTagName)) {
							if (qpiFixTaskDetail != null) {
								qpiFixTaskDetails.add(qpiFixTaskDetail);
								qpiFixTaskDetail = null;
							}
						}
						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			return qpiFixTaskDetails;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Parser and I/O failures also end here with null, so callers cannot tell them apart from
		// a reply that has no list tag.
		return null;
	}

	public String getFixTaskUploadResult(InputStream is) {
		XmlPullParser xmlPullParser;
		// "-1" is returned when no taskId tag appears or parsing fails. The first taskId ends the
		// read, so later tags are never parsed.
		String result = "-1";
		try {
			xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						if ("taskId".equals(name)) {
							result = xmlPullParser.nextText();
							return result;
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getFixTaskUpdateResult(InputStream is) {
		int result = -1;
		XmlPullParser xmlPullParser;
		try {
			xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						// Empty or non-numeric flag text yields -1, the same value as a missing
						// flag or a parse failure.
						if ("flag".equals(name)) {
							String text = xmlPullParser.nextText();
							if (!PublicFunctions.isStringNullOrEmpty(text)) {
								try {
									result = Integer.parseInt(text);
								} catch (Exception e) {
									result = -1;
								}
							}
							return result;
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a JSON string shaped like {"result":0,"shortIds":"a,b"}. If a tag repeats, its last
	 * value wins. An XML or I/O error skips both puts, leaving "{}".
	 */
	public String getGoodOrderToServerResult(InputStream inputStream) {
		int eventType;
		XmlPullParser xmlPullParser;
		int flag = -1;
		String shortIds = "";
		JSONObject jsonObject = new JSONObject();
		try {
			xmlPullParser = getXmlPullParser(inputStream);
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String nodeName = xmlPullParser.getName();
						if ("flag".equals(nodeName)) {
							String text = xmlPullParser.nextText();
							if (!PublicFunctions.isStringNullOrEmpty(text)) {
								try {
									flag = Integer.parseInt(text);
								} catch (Exception e) {
									flag = -1;
								}
							}
						} else if ("shortIds".equals(nodeName)) {
							shortIds = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			// Both keys are written only after the whole document has been read.
			jsonObject.put("result", flag);
			jsonObject.put("shortIds", shortIds);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public String getFixTaskDetailUploadResult(InputStream is) {
		XmlPullParser xmlPullParser;
		// "-1" stands for a missing recordId or a parse failure; the first recordId ends the read.
		String result = "-1";
		try {
			xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						if ("recordId".equals(name)) {
							result = xmlPullParser.nextText();
							return result;
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getTimeChangeRecordSubmitResult(InputStream is) {
		XmlPullParser xmlPullParser;
		// Only the first resultFlag is returned. "-1" means it was absent or parsing failed.
		String result = "-1";
		try {
			xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						if ("resultFlag".equals(name)) {
							result = xmlPullParser.nextText();
							return result;
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<QPIProblemType> getProblemTypeFromInputStream(InputStream is) {
		// A null stream returns null before any parser is made.
		if (is == null)
			return null;
		ArrayList<QPIProblemType> problemTypes = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			QPIProblemType problemType = null;
			String text = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// The list is made at START_DOCUMENT, so a reply with no quseSort elements
						// yields an empty list. Null means a null stream or a parse failure.
						problemTypes = new ArrayList<QPIProblemType>();
						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						if ("quseSort".equals(name)) {
							// Field tags must follow a quseSort start tag, since they write into
							// problemType.
							problemType = new QPIProblemType();
						} else if ("quesId".equals(name)) {
							text = xmlPullParser.nextText();
							problemType.setProblemId(text);
						} else if ("quesName".equals(name)) {
							text = xmlPullParser.nextText();
							problemType.setProblemName(text);
						} else if ("state".equals(name)) {
							text = xmlPullParser.nextText();
							problemType.setState(text);
						} else if ("limitDay".equals(name)) {
							text = xmlPullParser.nextText();
							problemType.setProblemLimitDay(text);
						} else if ("isAutoMaintain".equals(name)) {
							text = xmlPullParser.nextText();
							problemType.setIsMaintain(text);
						} else if ("detailName".equals(name)) {
							text = xmlPullParser.nextText();
							problemType.setProfessional(text);
						} else if ("detailid".equals(name)) {
							text = xmlPullParser.nextText();
							problemType.setProfId(text);
						}
						break;
					case XmlPullParser.END_TAG:
						name = xmlPullParser.getName();
						if ("quseSort".equals(name)) {
							if (problemType != null) {
								problemTypes.add(problemType);
							}
						}
						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			return problemTypes;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<QPILeaveRequestType> getLeaveRequestTypes(InputStream is) {
		if (is == null)
			return null;
		ArrayList<QPILeaveRequestType> problemTypes = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			QPILeaveRequestType requestType = null;
			String text = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						problemTypes = new ArrayList<QPILeaveRequestType>();
						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						// Field tags must follow a vacationType start tag, since they write into
						// requestType.
						if ("vacationType".equals(name)) {
							requestType = new QPILeaveRequestType();
						} else if ("list".equals(name)) {

						} else {
							// Every tag except vacationType and list is read with nextText. Any
							// other wrapper with child elements raises XmlPullParserException, and
							// the method then returns null.
							text = xmlPullParser.nextText();
							if ("detailid".equals(name)) {
								requestType.setLeaveRequestTypeId(text);
							} else if ("detailName".equals(name)) {
								requestType.setLeaveRequestTypeName(text);
							} else if ("state".equals(name)) {
								requestType.setState(text);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = xmlPullParser.getName();
						if ("vacationType".equals(name)) {
							if (requestType != null) {
								problemTypes.add(requestType);
							}
						}
						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			return problemTypes;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getLeaveRequestSubmitResult(InputStream is) {
		// A null stream gives the same "-1" as a reply without recordId.
		if (is == null)
			return "-1";
		XmlPullParser xmlPullParser;
		String result = "-1";
		try {
			xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						if ("recordId".equals(name)) {
							result = xmlPullParser.nextText();
							return result;
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<QPILeaveRequest> getLeaveRequest(InputStream is) {
		if (is == null)
			return null;
		XmlPullParser xmlPullParser;
		ArrayList<QPILeaveRequest> result = null;
		try {
			xmlPullParser = getXmlPullParser(is);
			int eventType = xmlPullParser.getEventType();
			QPILeaveRequest leaveRequest = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						result = new ArrayList<QPILeaveRequest>();
						break;
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("leaveRequest")) {
							leaveRequest = new QPILeaveRequest();
						}
						// Tags before the first leaveRequest are skipped, because no record exists
						// yet to receive them.
						if (leaveRequest == null) {
							break;
						}
						if (xmlPullParser.getName().equals("recordId")) {
							leaveRequest.setRequestId(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("type")) {
							leaveRequest.setRequestTypeId(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("vacationTypeName")) {
							leaveRequest.setRequestTypeName(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("beginTime")) {
							leaveRequest.setRequestStartTime(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("endTime")) {
							leaveRequest.setRequestEndTime(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("submitTime")) {
							leaveRequest.setRequestSubmitTime(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("recordDesc")) {
							leaveRequest.setRequestDescription(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("userId")) {
							leaveRequest.setRequestUserId(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("status")) {
							leaveRequest.setRequestStatus(xmlPullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equals("leaveRequest")) {
							result.add(leaveRequest);
						}
						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This returns the records completed before a parse failure rather than null, so a broken
		// reply can yield a shortened list.
		return result;
	}

	/**
	 * This builds its own parser with UTF-8 input. It also catches any Exception, so a runtime
	 * failure still returns the tasks completed before it.
	 */
	public ArrayList<QPIRoundTaskEntity> getTaskFromInputStream(InputStream is) {
		ArrayList<QPIRoundTaskEntity> tasks = null;
		try {
			// 定义一个XmlPullParser的工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			// 通过工厂得到XmlPullParser
			XmlPullParser xmlPullParser = factory.newPullParser();

			// 设置XmlPullParser的输入流 和编码方式
			xmlPullParser.setInput(is, "utf-8");

			int evtType = xmlPullParser.getEventType();
			QPIRoundTaskEntity task = null;
			// 一直循环，直到文档结束
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						tasks = new ArrayList<QPIRoundTaskEntity>();
						break;
					case XmlPullParser.START_TAG:
						String tagName = xmlPullParser.getName();
						if ("patrolTaskRecord".equals(tagName)) {
							task = new QPIRoundTaskEntity();
						} else {
							// Tags outside a patrolTaskRecord, including wrappers, are skipped
							// before nextText, so they may contain child elements.
							if (task == null)
								break;
							if ("ptaskId".equals(tagName)) {
								task.setTaskId(xmlPullParser.nextText());
							} else if ("version".equals(tagName)) {
								task.setVersion(xmlPullParser.nextText());
							} else if ("areaId".equals(tagName)) {
								task.setAreaId(xmlPullParser.nextText());
							} else if ("areaName".equals(tagName)) {
								task.setAreaName(xmlPullParser.nextText());
							} else if ("address".equals(tagName)) {
								task.setAddress(xmlPullParser.nextText());
							} else if ("timeInterval".equals(tagName)) {
								task.setTimeInterval(xmlPullParser.nextText());
							} else if ("taskTime".equals(tagName)) {
								task.setTaskTime(xmlPullParser.nextText());
							} else if ("size".equals(tagName)) {
								task.setSize(xmlPullParser.nextText());
							} else if ("projectId".equals(tagName)) {
								task.setProjectId(xmlPullParser.nextText());
							} else if ("projectName".equals(tagName)) {
								task.setProjectName(xmlPullParser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = xmlPullParser.getName();
						if ("patrolTaskRecord".equals(tagName)) {
							if (task != null)
								tasks.add(task);
						}

						break;

					default:
						break;
				}
				evtType = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tasks;
	}

	/**
	 * Same scheme as getTaskFromInputStream, keyed on patrolTaskDetail. Only parser and I/O
	 * exceptions are caught here, so other runtime errors reach the caller.
	 */
	public ArrayList<QPIRoundTaskEntity> getTaskDetailFromInputStream(InputStream input) throws ServerException {
		ArrayList<QPIRoundTaskEntity> tasks = null;
		try {
			// 定义一个XmlPullParser的工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			// 通过工厂得到XmlPullParser
			XmlPullParser xmlPullParser = factory.newPullParser();

			// 设置XmlPullParser的输入流 和编码方式
			xmlPullParser.setInput(input, "utf-8");

			int evtType = xmlPullParser.getEventType();
			QPIRoundTaskEntity task = null;
			// 一直循环，直到文档结束
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						tasks = new ArrayList<QPIRoundTaskEntity>();
						break;
					case XmlPullParser.START_TAG:
						String tagName = xmlPullParser.getName();
						if ("patrolTaskDetail".equals(tagName)) {
							task = new QPIRoundTaskEntity();
						} else {
							// Tags outside a patrolTaskDetail are skipped before their text is
							// read.
							if (task == null)
								break;
							if ("ptaskId".equals(tagName)) {
								task.setTaskId(xmlPullParser.nextText());
							} else if ("submitTime".equals(tagName)) {
								task.setSubmitTime(xmlPullParser.nextText());
							} else if ("patrolStatus".equals(tagName)) {
								task.setPatrolStatus(xmlPullParser.nextText());
							} else if ("patrolDetail".equals(tagName)) {
								task.setPatrolDetail(xmlPullParser.nextText());
							} else if ("receiptsId".equals(tagName)) {
								task.setReceiptsId(xmlPullParser.nextText());
							} else if ("followId".equals(tagName)) {
								task.setFollowId(xmlPullParser.nextText());
							} else if ("followName".equals(tagName)) {
								task.setFollowName(xmlPullParser.nextText());
							} else if ("recordId".equals(tagName)) {
								task.setRecordId(xmlPullParser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = xmlPullParser.getName();
						if ("patrolTaskDetail".equals(tagName)) {
							if (task != null)
								tasks.add(task);
						}
						break;

					default:
						break;
				}
				evtType = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tasks;
	}

	/**
	 * Keeps the text of the last result tag, or "" when there is none. Parser and I/O errors go to
	 * the caller.
	 */
	public String getResult(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser parser = getXmlPullParser(inputStream);
		int eventType = parser.getEventType();
		String result = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("result")) {
					result = parser.nextText();
				}
			}
			eventType = parser.next();
		}

		return result;
	}

	/**
	 * A key is present only when its tag appeared; a repeated tag overwrites the earlier value.
	 */
	public Bundle getFeedbackResult(InputStream inputStream) throws IOException, XmlPullParserException {
		Bundle bundle = new Bundle();
		XmlPullParser parser = getXmlPullParser(inputStream);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String nodeName = parser.getName();
				if (nodeName.equals("result")) {
					bundle.putString("result", parser.nextText());
				} else if (nodeName.equals("taskId")) {
					bundle.putString("taskId", parser.nextText());
				}
			}
			eventType = parser.next();
		}
		return bundle;
	}
	
	public List<RepairOrder> getRepairOrderInfor(InputStream input) throws IOException, XmlPullParserException {
		XmlPullParser parser = getXmlPullParser(input);
		int eventType = parser.getEventType();
		List<RepairOrder> repairOrderInfor = null;
		RepairOrder infors = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = null;
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				// Both "list" and "mtainTaskBeans" create a fresh result list, so a reply holding
				// both keeps only the orders that follow the later wrapper. One of them must come
				// before any mtainTask end tag, because the add below writes into this list.
				if (!nodeName.equals("list") && !nodeName.equals("mtainTaskBeans")) {
					if (nodeName.equals("mtainTask")) {
						infors = new RepairOrder();
					} else {
						// Before the first mtainTask, tags are skipped without reading their text,
						// so outer wrappers may contain children here.
						if (infors == null) {
							break;
						}
						// nextText needs an element holding only text. Any tag inside mtainTask
						// that has child elements raises XmlPullParserException, which this method
						// passes on to the caller.
						String text = parser.nextText();
						if (nodeName.equals("oddNum")) {
							infors.setRepairOrderCode(text);
						} else if (nodeName.equals("taskId")) {
							infors.setRepairOrderId(text);
						} else if (nodeName.equals("cateName")) {
							infors.setCateName(text);
						}
					}

				} else {
					repairOrderInfor = new ArrayList<RepairOrder>();
				}
				break;

			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if (nodeName.equals("mtainTask")) {
					repairOrderInfor.add(infors);
				}
				break;

			default:
				break;
			}
			eventType = parser.next();
		}
		return repairOrderInfor;
	}

}
