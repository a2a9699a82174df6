package com.talvifen.util;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.ExpressDelivery;
import com.talvifen.model.KnowledgeBase;
import com.talvifen.model.MachineRoom;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.QPIReviewTaskInfo;
import com.talvifen.model.Reason;
import com.talvifen.model.SignTrace;
import com.talvifen.model.StoreGoodInfor;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParseTool {

	/**
	 * Builds one KnowledgeBase per "result" element. Field tags seen before the first "result" are
	 * ignored because no record exists yet. If parsing fails, the records collected so far are
	 * still returned. The result is null only if the failure comes before START_DOCUMENT.
	 */
	public List<KnowledgeBase> getKnowledgeBaseFromInputStream(InputStream is) {
		List<KnowledgeBase> knowledgeBaseList = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			KnowledgeBase knowledgeBase = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created only at START_DOCUMENT. Every later add relies on this
					// event arriving first.
					knowledgeBaseList = new ArrayList<KnowledgeBase>();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("result".equals(tag)) {
						knowledgeBase = new KnowledgeBase();
					} else if (null != knowledgeBase) {
						if ("knowId".equals(tag)) {
							knowledgeBase.setKnowId(parser.nextText());
						} else if ("summary".equals(tag)) {
							knowledgeBase.setComment(parser.nextText());
						} else if ("reasonMainId".equals(tag)) {
							knowledgeBase.setCodeId(parser.nextText());
						} else if ("reasonDetail".equals(tag)) {
							knowledgeBase.setCodeName(parser.nextText());
						} else if ("dutyMan".equals(tag)) {
							knowledgeBase.setDutyId(parser.nextText());
						} else if ("userName".equals(tag)) {
							knowledgeBase.setDutyName(parser.nextText());
						} else if ("maxVersion".equals(tag)) {
							knowledgeBase.setVersion(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("result".equals(parser.getName())
							&& knowledgeBase != null)
						knowledgeBaseList.add(knowledgeBase);
					break;
				default:
					break;
				}
				// nextText() leaves the parser on the field's END_TAG, and next() then steps past
				// it, so closing tags of field elements never reach the END_TAG case. Only
				// record-closing tags are seen there.
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return knowledgeBaseList;
	}

	/**
	 * Same scheme as the knowledge base parser, with "location" as the record element. Partial
	 * results are kept on failure.
	 */
	public List<MachineRoom> getMachineRoomFromInputStream(InputStream is) {
		List<MachineRoom> machineRoomList = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			MachineRoom machineRoom = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					machineRoomList = new ArrayList<MachineRoom>();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("location".equals(tag)) {
						machineRoom = new MachineRoom();
					} else if (null != machineRoom) {
						if ("locationId".equals(tag)) {
							machineRoom.setmRoomId(parser.nextText());
						} else if ("locationName".equals(tag)) {
							machineRoom.setmRoomName(parser.nextText());
						} else if ("sysId".equals(tag)) {
							machineRoom.setSysId(parser.nextText());
						} else if ("maxVersion".equals(tag)) {
							machineRoom.setVersion(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("location".equals(parser.getName())
							&& machineRoom != null)
						machineRoomList.add(machineRoom);
					break;
				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return machineRoomList;
	}

	/**
	 * Packs the last "result" and "comment" texts into JSON. For example,
	 * <result>1</result><comment>ok</comment> gives {"result":"1","comment":"ok"}. A missing tag
	 * gives an empty string, and a JSONException leaves the return value as "".
	 */
	public String getJsonResult(InputStream is)
			throws IOException, XmlPullParserException {
		if (is == null) {
			return null;
		}
		XmlPullParser parser = getXmlPullParser(is);
		int type = parser.getEventType();
		String resultString = "", resultComment = "", result = "";
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if (tag.equals("result")) {
					resultString = parser.nextText();
				} else if (tag.equals("comment")) {
					resultComment = parser.nextText();
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", resultString);
			jsonObject.put("comment", resultComment);
			result = jsonObject.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the last "state" value as an int. It returns 0 when the tag is absent or when
	 * anything fails, including non-numeric text, so 0 cannot be told apart from a failure.
	 */
	public int approveSubmitResultCode(InputStream in) {
		int state = 0;
		try {
			XmlPullParser parser = getXmlPullParser(in);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("state"))
						state = Integer.valueOf(parser.nextText());
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * Returns null on any failure, including a bad number or date, rather than the records parsed
	 * so far.
	 */
	public List<SignTrace> getAttendTraceDownloadResult(InputStream is) {
		List<SignTrace> signData = null;
		SignTrace mSignTrace = null;
		// The format uses a fixed locale, so parsing does not depend on the device's locale
		// settings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			XmlPullParser pp = XmlPullParserFactory.newInstance()
					.newPullParser();
			pp.setInput(is, "utf-8");
			int event = pp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					signData = new ArrayList<SignTrace>();
					break;
				case XmlPullParser.START_TAG:
					String name = pp.getName();
					if ("list".equals(name)) {
						// the list wrapper carries no data
					} else if ("punchCardRecord".equals(name)) {
						mSignTrace = new SignTrace();
					} else if ("railPoints".equals(name)) {
						String railPoints = pp.nextText();
						if (!PublicFunctions.isStringNullOrEmpty(railPoints)) {
							String[] railPointsArr = railPoints.split(",");
							double longitude = Double
									.valueOf(railPointsArr[0]);
							// The server sends the point as "longitude,latitude", but LatLng takes
							// latitude first, so "121.47,31.23" becomes LatLng(31.23, 121.47). An
							// empty railPoints leaves the sign location unset.
							double latitude = Double.valueOf(railPointsArr[1]);
							mSignTrace.setSignLocation(new LatLng(latitude,
									longitude));
						}
					} else if ("submitTime".equals(name)) {
						// The text must match "yyyy-MM-dd HH:mm:ss", for example "2020-01-02
						// 08:30:00". A ParseException falls into the generic catch, and the whole
						// call then returns null.
						mSignTrace.setSubmitTime(sdf.parse(pp.nextText()));
					} else if ("projectId".equals(name)) {
						mSignTrace.setProjectId(pp.nextText());
					} else if ("projectName".equals(name)) {
						mSignTrace.setProjectName(pp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("punchCardRecord".equals(pp.getName())
							&& mSignTrace != null)
						signData.add(mSignTrace);
					break;
				default:
					break;
				}
				event = pp.next();
			}
			return signData;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same scheme as the attendance parser: one record per "taskSource" element, and null on any
	 * failure.
	 */
	public List<OrderRespondType> getRespondTypeResult(InputStream is) {
		List<OrderRespondType> respondTypeData = null;
		OrderRespondType mOrderRespondType = null;
		try {
			XmlPullParser pp = XmlPullParserFactory.newInstance().newPullParser();
			pp.setInput(is, "utf-8");
			int event = pp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					respondTypeData = new ArrayList<OrderRespondType>();
					break;
				case XmlPullParser.START_TAG:
					String name = pp.getName();
					if ("list".equals(name)) {
						// the list wrapper carries no data
					} else if ("taskSource".equals(name)) {
						mOrderRespondType = new OrderRespondType();
					} else if ("detailid".equals(name)) {
						mOrderRespondType.setId(pp.nextText());
					} else if ("detailName".equals(name)) {
						mOrderRespondType.setName(pp.nextText());
					} else if ("detailCode".equals(name)) {
						mOrderRespondType.setCode(pp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("taskSource".equals(pp.getName()) && mOrderRespondType != null) {
						respondTypeData.add(mOrderRespondType);
					}
					break;
				default:
					break;
				}
				event = pp.next();
			}
			return respondTypeData;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * There is no else before the field checks, so the "checkedList" tag itself is also tested
	 * against the field names. It matches none of them. Parse errors propagate to the caller, and
	 * null input returns null.
	 */
	public ArrayList<QPIReviewTaskInfo> getReviewTaskInfo(InputStream is)
			throws IOException, XmlPullParserException {
		if (is == null) {
			return null;
		}
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		ArrayList<QPIReviewTaskInfo> qPIReviewTaskInfoList = null;
		QPIReviewTaskInfo qPIReviewTaskInfo = null;

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				qPIReviewTaskInfoList = new ArrayList<QPIReviewTaskInfo>();
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if ("checkedList".equals(tag)) {
					qPIReviewTaskInfo = new QPIReviewTaskInfo();
				}
				if (null != qPIReviewTaskInfo) {
					if ("verificationId".equals(parser.getName())) {
						qPIReviewTaskInfo.setTaskId(parser.nextText());
					} else if ("checkedUser".equals(parser.getName())) {
						qPIReviewTaskInfo.setCheckerName(parser.nextText());
					} else if ("userId".equals(parser.getName())) {
						qPIReviewTaskInfo.setCheckerId(parser.nextText());
					} else if ("rectificateTime".equals(parser.getName())) {
						qPIReviewTaskInfo.setSubmitTime(parser.nextText());
					} else if ("status".equals(parser.getName())) {
						qPIReviewTaskInfo.setCheckStatus(parser.nextText());
					} else if ("isSub".equals(parser.getName())) {
						qPIReviewTaskInfo.setRelationship(String.valueOf(parser.nextText()));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("checkedList".equals(parser.getName()))
					qPIReviewTaskInfoList.add(qPIReviewTaskInfo);
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return qPIReviewTaskInfoList;
	}

	/**
	 * Uses "MaintainCate" as the record element. Any exception is caught, and the list built so
	 * far is returned.
	 */
	public ArrayList<StoreGoodInfor> getStoreHouseFromInputStream(InputStream is) {
		ArrayList<StoreGoodInfor> storeGoodArrayList = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			StoreGoodInfor storeGoodInfor = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					storeGoodArrayList = new ArrayList<StoreGoodInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("MaintainCate".equals(tag)) {
						storeGoodInfor = new StoreGoodInfor();
					} else if (null != storeGoodInfor) {
						if ("houseId".equals(tag)) {
							storeGoodInfor.setStoreId(parser.nextText());
						} else if ("houseName".equals(tag)) {
							storeGoodInfor.setStoreName(parser.nextText());
						} else if ("projectId".equals(tag)) {
							storeGoodInfor.setProjectId(parser.nextText());
						} else if ("maxVersion".equals(tag)) {
							storeGoodInfor.setVersion(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("MaintainCate".equals(parser.getName())
							&& storeGoodInfor != null)
						storeGoodArrayList.add(storeGoodInfor);
					break;
				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storeGoodArrayList;
	}

	/**
	 * Returns the text of the last "validateTaskIds" element, or "" when it is absent.
	 */
	public String getMessageRushValid(InputStream in) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = getXmlPullParser(in);
		int type = parser.getEventType();
		String result = "";
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("validateTaskIds".equals(nodeName)) {
					result = parser.nextText();
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}

		return result;
	}

	/**
	 * Returns one ExpressDelivery per "express" element. Null input returns null. Parse errors
	 * propagate to the caller.
	 */
	public ArrayList<ExpressDelivery> getUntakeExpressOrderList(InputStream in) throws XmlPullParserException, IOException {
		if (null == in) {
			return null;
		}
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int type = parser.getEventType();
		ArrayList<ExpressDelivery> expressDeliveries = null;
		ExpressDelivery mExpressDelivery = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				expressDeliveries = new ArrayList<ExpressDelivery>();
				break;
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("express".equals(nodeName)) {
					mExpressDelivery = new ExpressDelivery();
				} else if (mExpressDelivery != null) {
					if ("createDate".equals(nodeName)) {
						mExpressDelivery.setOrderTime(parser.nextText());
					} else if ("expressId".equals(nodeName)) {
						mExpressDelivery.setDeliveryId(parser.nextText());
					} else if ("expressName".equals(nodeName)) {
						mExpressDelivery.setDeliveryName(parser.nextText());
					} else if ("expressNo".equals(nodeName)) {
						mExpressDelivery.setDeliveryNo(parser.nextText());
					} else if ("owerAddr".equals(nodeName)) {
						mExpressDelivery.setOwerAddr(parser.nextText());
					} else if ("owerName".equals(nodeName)) {
						mExpressDelivery.setHouseHoldName(parser.nextText());
					} else if ("owerPhone".equals(nodeName)) {
						mExpressDelivery.setHouseHoldPhoneNum(parser.nextText());
					} else if ("stateId".equals(nodeName)) {
						// A non-numeric stateId throws NumberFormatException. It is unchecked, so
						// it reaches the caller alongside the declared exceptions.
						mExpressDelivery.setDeliveryStatus(Integer.valueOf(parser.nextText()));
					} else if ("pageSize".equals(nodeName)) {
						// 无用数据
					} else if ("expressTypeId".equals(nodeName)) {
						mExpressDelivery.setDeliveryType(parser.nextText());
					} else if ("projectid".equals(nodeName)) {
						mExpressDelivery.setProjectId(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("express".equals(parser.getName())) {
					if (mExpressDelivery != null) {
						expressDeliveries.add(mExpressDelivery);
						// Clearing the current record means fields that appear between two
						// "express" elements are dropped instead of overwriting the record just
						// added.
						mExpressDelivery = null;
					}
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return expressDeliveries;
	}

	/**
	 * 解析订单更新操作的结果
	 */
	public ErrorMsg getUpdateOrderResult(InputStream in)
			throws XmlPullParserException, IOException {
		// One ErrorMsg is created when "list" opens, and only fields after that point are read. A
		// second "list" replaces the first object. The result is null if no "list" is present.
		if (null == in) {
			return null;
		}
		ErrorMsg errorMsg = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("list".equals(nodeName)) {
					errorMsg = new ErrorMsg();
				}
				if (null != errorMsg) {
					if ("result".equals(nodeName)) {
						// The result must be numeric, or a NumberFormatException reaches the
						// caller.
						errorMsg.result = Integer.valueOf(parser.nextText());
					} else if ("msg".equals(nodeName)) {
						errorMsg.errMsg = parser.nextText();
					}
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return errorMsg;
	}

	/**
	 * 获取快递取消原因列表
	 */
	public ArrayList<Reason> getExpressCancelReasonList(InputStream in)
			throws XmlPullParserException, IOException {
		// The reason records share the "express" element name with the delivery responses.
		if (null == in) {
			return null;
		}
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int type = parser.getEventType();
		ArrayList<Reason> reasons = null;
		Reason mReason = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				reasons = new ArrayList<Reason>();
				break;
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("express".equals(nodeName)) {
					mReason = new Reason();
				} else if (null != mReason) {
					if ("reasonId".equals(nodeName)) {
						mReason.reasonId = parser.nextText();
					} else if ("reasonStr".equals(nodeName)) {
						mReason.reasonStr = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("express".equals(parser.getName())) {
					if (mReason != null) {
						reasons.add(mReason);
					}
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return reasons;
	}

	/**
	 * 获取订单详情
	 */
	public ExpressDelivery getExpressDetail(InputStream in)
			throws XmlPullParserException, IOException {
		// Holds a single delivery. Each "express" start tag begins a fresh object, so the last one
		// in the response is returned.
		if (null == in) {
			return null;
		}
		ExpressDelivery expressDelivery = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("express".equals(nodeName)) {
					expressDelivery = new ExpressDelivery();
				}
				// There is no else here, so the "express" tag itself also passes through the field
				// checks and matches none of them.
				if (null != expressDelivery) {
					if ("expressId".equals(nodeName)) {
						expressDelivery.setDeliveryId(parser.nextText());
					} else if ("expressName".equals(nodeName)) {
						expressDelivery.setDeliveryName(parser.nextText());
					} else if ("expressNo".equals(nodeName)) {
						expressDelivery.setDeliveryNo(parser.nextText());
					} else if ("owerAddr".equals(nodeName)) {
						expressDelivery.setOwerAddr(parser.nextText());
					} else if ("owerName".equals(nodeName)) {
						expressDelivery.setHouseHoldName(parser.nextText());
					} else if ("owerPhone".equals(nodeName)) {
						expressDelivery.setHouseHoldPhoneNum(parser.nextText());
					} else if ("projectName".equals(nodeName)) {
						expressDelivery.setProjectName(parser.nextText());
					} else if ("submitTime".equals(nodeName)) {
						expressDelivery.setPickupTime(parser.nextText());
					} else if ("submitUserName".equals(nodeName)) {
						expressDelivery.setPickupPerson(parser.nextText());
					} else if ("stateId".equals(nodeName)) {
						expressDelivery.setDeliveryStatus(Integer.valueOf(parser.nextText()));
					}
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return expressDelivery;
	}

	/**
	 * 读取快递是否存在的查询结果
	 */
	public String getExpressExisted(InputStream in)
			throws XmlPullParserException, IOException {
		// Returns the text of the last "result" element, or null when there is none. This differs
		// from the "" returned by getMessageRushValid.
		if (null == in) {
			return null;
		}
		String result = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if ("result".equals(nodeName)) {
					result = parser.nextText();
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return result;
	}

	/**
	 * Returns null for null input, for a missing "result" tag, and for any parse failure.
	 */
	public String getUserActionResult(InputStream is) {
		if (is == null) {
			return null;
		}
		String result = null;
		try {
			XmlPullParser parser = getXmlPullParser(is);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("result")) {
						result = String.valueOf(parser.nextText());
					}
					break;
				default:
					break;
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
	 * Null input gives an empty list rather than null. The stream is closed only after a complete
	 * parse.
	 */
	public List<Dictionary> getFunctionList(InputStream in) throws XmlPullParserException,
			IOException {
		List<Dictionary> dictionaryList = new ArrayList<Dictionary>();
		if (in == null) {
			return dictionaryList;
		}
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int event = parser.getEventType();
		Dictionary dictionary = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if ("productModule".equals(tag)) {
					dictionary = new Dictionary();
				} else if (null != dictionary) {
					if ("productModuleId".equals(tag)) {
						dictionary.setId(parser.nextText());
					} else if ("productModuleName".equals(tag)) {
						dictionary.setName(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("productModule".equals(parser.getName())) {
					if (dictionary != null) {
						dictionaryList.add(dictionary);
					}
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		in.close();
		return dictionaryList;
	}

	/**
	 * 解析获取到的系统列表数据
	 */
	public List<Dictionary> getSystemList(InputStream in) throws XmlPullParserException,
			IOException {
		// The list is created at the "list" tag, not at START_DOCUMENT. A response without a
		// "list" element therefore returns null.
		if (in == null) {
			return null;
		}
		List<Dictionary> dictionarys = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int event = parser.getEventType();
		Dictionary dictionary = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if ("list".equals(tag)) {
					dictionarys = new ArrayList<Dictionary>();
				} else if ("systemModule".equals(tag)) {
					dictionary = new Dictionary();
				} else if (null != dictionary) {
					if ("systemModuleId".equals(tag)) {
						dictionary.setId(parser.nextText());
					} else if ("systemModuleName".equals(tag)) {
						dictionary.setName(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("systemModule".equals(parser.getName())) {
					if (dictionary != null) {
						dictionarys.add(dictionary);
					}
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		// The stream is closed only after a complete parse. The caller must not read from it
		// afterwards.
		in.close();
		return dictionarys;
	}

}
