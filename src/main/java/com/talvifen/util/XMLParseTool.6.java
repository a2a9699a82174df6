package com.talvifen.util;

import android.util.Log;
import com.talvifen.exception.ServerException;
import com.talvifen.model.Action;
import com.talvifen.model.EquipAddrRuleInfor;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPICity;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.model.QPIDeviceModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns server XML responses into model lists by pull parsing. Methods that use getXmlPullParser
 * let parse errors propagate and need a <list> element before any record. Methods that build their
 * own parser catch errors and return the records completed so far.
 */
public class XMLParseTool {

	/**
	 * <p>
	 * 获取事件列表
	 */
	public List<Action> getActionList(InputStream inputStream) throws IOException, XmlPullParserException {
		// The list stays null until a <list> start tag arrives. Without one, a <subActions> end
		// tag throws NullPointerException. A field element that comes before the first
		// <subActions> does the same.
		List<Action> actionList = null;
		Action action = null;
		XmlPullParser parser = getXmlPullParser(inputStream);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String nodeName = parser.getName();
				if (nodeName.equals("list")) {
					actionList = new ArrayList<Action>();
				} else if (nodeName.equals("subActions")) {
					action = new Action();
				} else {
					// nextText returns the element's text and leaves the parser on that element's
					// end tag. The loop's next() then steps past it, so the END_TAG case only sees
					// record closings. Every element other than list and subActions must hold text
					// only; nextText throws XmlPullParserException on a child element, including
					// an unlisted wrapper.
					String nodeValue = parser.nextText();
					if (nodeName.equals("actionId")) {
						action.setActionId(nodeValue);
					} else if (nodeName.equals("actionName")) {
						action.setActionName(nodeValue);
					} else if (nodeName.equals("resultStatus")) {
						action.setResultStatus(nodeValue);
					} else if (nodeName.equals("version")) {
						action.setVersion(nodeValue);
					} else if (nodeName.equals("isReject")) {
						// Integer.valueOf throws NumberFormatException on empty or non-numeric
						// text, and nothing here catches it.
						action.setIsReject(Integer.valueOf(nodeValue));
					} else if (nodeName.equals("isRecieve")) {
						action.setIsRecieve(Integer.valueOf(nodeValue));
					} else if (nodeName.equals("maxVersion")) {
						// maxVersion is stored as lastVersion, not as version.
						action.setLastVersion(nodeValue);
					} else if (nodeName.equals("isComplete")) {
						action.setIsComplete(Integer.valueOf(nodeValue));
					} else if (nodeName.equals("isCancel")) {
						action.setIsCancel(Integer.valueOf(nodeValue));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if (nodeName.equals("subActions")) {
					actionList.add(action);
				}
				break;
			}
			eventType = parser.next();
		}
		// The stream is left open; closing it is up to the caller.
		return actionList;
	}

	/**
	 * <p>
	 * 
	 * 获取城市列表
	 * 
	 */
	public ArrayList<QPICity> getCitiesFromInputStream(InputStream inputStream) throws XmlPullParserException,
			IOException {
		XmlPullParser parser = getXmlPullParser(inputStream);
		ArrayList<QPICity> citiesList = null;
		// city is never reset after its end tag. A field element that follows the last </city> at
		// list level, such as a paging total, is written into the record already in the list.
		QPICity city = null;
		String nodeName = "";
		String nodeValue = "";
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				if ("list".equals(nodeName)) {
					citiesList = new ArrayList<QPICity>();
				} else if ("city".equals(nodeName)) {
					city = new QPICity();
				} else {
					nodeValue = parser.nextText();
					if ("cityId".equals(nodeName)) {
						city.setCityId(nodeValue);
					} else if ("cityCode".equals(nodeName)) {
						city.setCityCode(nodeValue);
					} else if ("cityName".equals(nodeName)) {
						city.setCityName(nodeValue);
					} else if ("provinceName".equals(nodeName)) {
						city.setProvince(nodeValue);
					} else if ("version".equals(nodeName)) {
						city.setVersion(nodeValue);
					} else if ("endIndex".equals(nodeName)) {
						city.setEndIndex(Integer.valueOf(nodeValue));
					} else if ("hasNext".equals(nodeName)) {
						// Only the exact text "Y" gives true. "y", "N", empty text or whitespace
						// all give false.
						city.setHasNext("Y".equals(nodeValue) ? true : false);
					} else if ("totalCount".equals(nodeName)) {
						city.setTotalCount(Integer.valueOf(nodeValue));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				// The null check skips an end tag with no record. citiesList is still null, and
				// add throws, if no <list> opened.
				if ("city".equals(nodeName) && city != null) {
					citiesList.add(city);
				}
				break;

			}
			eventType = parser.next();
		}
		// This is reached only when parsing completes. On an exception the stream stays open.
		inputStream.close();
		return citiesList;
	}

	/**
	 * <p>
	 * 
	 * 获取设备级别
	 * 
	 */
	public ArrayList<QPIDeviceLevel> getDeviceLevelListFromInputStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = getXmlPullParser(inputStream);
		ArrayList<QPIDeviceLevel> deviceLevelList = null;
		QPIDeviceLevel deviceLevel = null;
		String nodeName = "";
		String nodeValue = "";
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				if ("list".equals(nodeName)) {
					deviceLevelList = new ArrayList<QPIDeviceLevel>();
				} else if ("deviceLevel".equals(nodeName)) {
					deviceLevel = new QPIDeviceLevel();
				} else {
					nodeValue = parser.nextText();
					if ("levelId".equals(nodeName)) {
						deviceLevel.setLevelId(nodeValue);
					} else if ("levelCode".equals(nodeName)) {
						deviceLevel.setLevelCode(nodeValue);
					} else if ("levelName".equals(nodeName)) {
						deviceLevel.setLevelName(nodeValue);
					} else if ("parentId".equals(nodeName)) {
						// parentId is stored as the level's parent id, so levels form a tree
						// within one response.
						deviceLevel.setLevelParentId(nodeValue);
					} else if ("version".equals(nodeName)) {
						deviceLevel.setVersion(nodeValue);
					} else if ("endIndex".equals(nodeName)) {
						deviceLevel.setEndIndex(Integer.valueOf(nodeValue));
					} else if ("hasNext".equals(nodeName)) {
						deviceLevel.setHasNext("Y".equals(nodeValue) ? true : false);
					} else if ("totalCount".equals(nodeName)) {
						deviceLevel.setTotalCount(Integer.valueOf(nodeValue));
					} else if ("sysId".equals(nodeName)) {
						deviceLevel.setSysId(nodeValue);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if ("deviceLevel".equals(nodeName) && deviceLevel != null) {
					deviceLevelList.add(deviceLevel);
				}
				break;

			}
			eventType = parser.next();
		}
		inputStream.close();
		return deviceLevelList;
	}

	/**
	 * <p>
	 * 
	 * 获取设备品牌
	 * 
	 */
	public ArrayList<QPIBrand> getBrandListFromInputStream(InputStream inputStream) throws XmlPullParserException,
			IOException {
		XmlPullParser parser = getXmlPullParser(inputStream);
		ArrayList<QPIBrand> brandList = null;
		QPIBrand brand = null;
		String nodeName = "";
		String nodeValue = "";
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				if ("list".equals(nodeName)) {
					brandList = new ArrayList<QPIBrand>();
				} else if ("deviceType".equals(nodeName)) {
					brand = new QPIBrand();
				} else {
					nodeValue = parser.nextText();
					if ("typeId".equals(nodeName)) {
						// typeId becomes the brand id. getDeviceModelListFromInputStream reads the
						// same element name into the model's brand id, which links models to
						// brands.
						brand.setBrandId(nodeValue);
					} else if ("brandName".equals(nodeName)) {
						brand.setBrandName(nodeValue);
					} else if ("levelId".equals(nodeName)) {
						brand.setLevelId(nodeValue);
						// Every levelId is logged at info level, once per brand.
						Log.i("falcon log", nodeValue);
					} else if ("version".equals(nodeName)) {
						brand.setVersion(nodeValue);
					} else if ("endIndex".equals(nodeName)) {
						brand.setEndIndex(Integer.valueOf(nodeValue));
					} else if ("hasNext".equals(nodeName)) {
						brand.setHasNext("Y".equals(nodeValue) ? true : false);
					} else if ("totalCount".equals(nodeName)) {
						brand.setTotalCount(Integer.valueOf(nodeValue));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if ("deviceType".equals(nodeName) && brand != null) {
					brandList.add(brand);
				}
				break;

			}
			eventType = parser.next();
		}
		inputStream.close();
		return brandList;
	}

	/**
	 * <p>
	 * 
	 * 
	 * 获取设备型号规格
	 */
	public ArrayList<QPIDeviceModel> getDeviceModelListFromInputStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = getXmlPullParser(inputStream);
		ArrayList<QPIDeviceModel> modelList = null;
		QPIDeviceModel model = null;
		String nodeName = "";
		String nodeValue = "";
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				if ("list".equals(nodeName)) {
					modelList = new ArrayList<QPIDeviceModel>();
				} else if ("deviceNorm".equals(nodeName)) {
					model = new QPIDeviceModel();
				} else {
					nodeValue = parser.nextText();
					if ("modelId".equals(nodeName)) {
						model.setModelId(nodeValue);
					} else if ("modelName".equals(nodeName)) {
						model.setModelName(nodeValue);
					} else if ("typeId".equals(nodeName)) {
						// Same typeId element as in the brand list, so a model points at its
						// brand.
						model.setBrandId(nodeValue);
					} else if ("version".equals(nodeName)) {
						model.setVersion(nodeValue);
					} else if ("endIndex".equals(nodeName)) {
						model.setEndIndex(Integer.valueOf(nodeValue));
					} else if ("hasNext".equals(nodeName)) {
						model.setHasNext("Y".equals(nodeValue) ? true : false);
					} else if ("totalCount".equals(nodeName)) {
						model.setTotalCount(Integer.valueOf(nodeValue));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if ("deviceNorm".equals(nodeName) && model != null) {
					modelList.add(model);
				}
				break;

			}
			eventType = parser.next();
		}
		inputStream.close();
		return modelList;
	}

	/**
	 * <p>
	 * 
	 * 获取设备巡检任务
	 * 
	 */
	public ArrayList<EquipmentRecord> getEquipTaskFromInputStream(InputStream is) {
		ArrayList<EquipmentRecord> records = null;
		try {
			// The input encoding is fixed to UTF-8 here rather than left to getXmlPullParser.
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(is, "utf-8");
			int eventType = pullParser.getEventType();
			EquipmentRecord record = null;
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// START_DOCUMENT is the first event after setInput, so records is created before
				// any tag. A response with no deviceCheckTask gives an empty list, not null.
				case XmlPullParser.START_DOCUMENT:
					records = new ArrayList<EquipmentRecord>();
					break;
				case XmlPullParser.START_TAG:
					nodeName = pullParser.getName();
					if ("deviceCheckTask".equals(nodeName)) {
						record = new EquipmentRecord();
					} else {
						// break leaves only the switch, so the loop still calls next(). Elements
						// before the first record are skipped without nextText, so nested elements
						// there do not break parsing.
						if (record == null) {
							break;
						}
						if ("taskId".equals(nodeName)) {
							record.setTaskId(pullParser.nextText());
						} else if ("userId".equals(nodeName)) {
							record.setUserId(pullParser.nextText());
						} else if ("sysId".equals(nodeName)) {
							record.setSysId(pullParser.nextText());
						} else if ("parentId".equals(nodeName)) {
							record.setParentId(pullParser.nextText());
						} else if ("deviceId".equals(nodeName)) {
							record.setDeviceId(pullParser.nextText());
						} else if ("ruleId".equals(nodeName)) {
							record.setRuleId(pullParser.nextText());
						} else if ("deviceNumber".equals(nodeName)) {
							record.setDeviceNumber(pullParser.nextText());
						} else if ("deviceName".equals(nodeName)) {
							record.setEquipName(pullParser.nextText());
						} else if ("deviceLocation".equals(nodeName)) {
							record.setBuildLocation(pullParser.nextText());
						} else if ("intervalType".equals(nodeName)) {
							record.setIntervalType(pullParser.nextText());
						} else if ("intervalNum".equals(nodeName)) {
							record.setIntervalNum(pullParser.nextText());
						} else if ("startTime".equals(nodeName)) {
							record.setStartTime(pullParser.nextText());
						} else if ("endTime".equals(nodeName)) {
							record.setEndTime(pullParser.nextText());
						} else if ("tableName".equals(nodeName)) {
							record.setTableName(pullParser.nextText());
						} else if ("standardDetail".equals(nodeName)) {
							record.setStandardDetail(pullParser.nextText());
						} else if ("extendedCol".equals(nodeName)) {
							record.setExtendedCol(pullParser.nextText());
						} else if ("size".equals(nodeName)) {
							record.setSize(pullParser.nextText());
						} else if ("maxVersion".equals(nodeName)) {
							record.setVersion(pullParser.nextText());
						} else if ("pointId".equals(nodeName)) {
							record.setPointId(pullParser.nextText());
						} else if ("cycle".equals(nodeName)) {
							record.setCycle(pullParser.nextText());
						} else if ("projectId".equals(nodeName)) {
							record.setProjectId(pullParser.nextText());
						} else if ("stopFlag".equals(nodeName)) {
							record.setStopFlag(pullParser.nextText());
						} else if ("handleTime".equals(nodeName)) {
							// handleTime is stored as finalTime. getEquipTaskDetailFromInputStream
							// fills the same field from submitTime.
							record.setFinalTime(pullParser.nextText());
						} else if ("hasNext".equals(nodeName)) {
							// Only the exact text "Y" gives true.
							record.setHasNext("Y".equals(pullParser.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = pullParser.getName();
					if ("deviceCheckTask".equals(nodeName) && record != null) {
						records.add(record);
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * <p>
	 * 
	 * 获取设备巡检记录详情
	 * 
	 */
	public ArrayList<EquipmentRecord> getEquipTaskDetailFromInputStream(InputStream is) throws ServerException {
		ArrayList<EquipmentRecord> records = null;
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			// A null stream gives null, while an empty document gives an empty list.
			if (is == null) {
				return null;
			}
			pullParser.setInput(is, "utf-8");
			int eventType = pullParser.getEventType();
			EquipmentRecord record = null;
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					records = new ArrayList<EquipmentRecord>();
					break;
				case XmlPullParser.START_TAG:
					nodeName = pullParser.getName();
					if ("deviceCheckRecord".equals(nodeName)) {

						record = new EquipmentRecord();
					} else {
						if (record == null) {
							break;
						}
						if ("taskId".equals(nodeName)) {
							record.setTaskId(pullParser.nextText());
						} else if ("recordId".equals(nodeName)) {
							record.setRecordId(pullParser.nextText());
						} else if ("submitTime".equals(nodeName)) {
							record.setFinalTime(pullParser.nextText());
						} else if ("patrolStatus".equals(nodeName)) {
							record.setPatrolStatus(pullParser.nextText());
						} else if ("extendedResult".equals(nodeName)) {
							record.setExtendResult(pullParser.nextText());
						} else if ("receiptsId".equals(nodeName)) {
							record.setReceiptsId(pullParser.nextText());
						} else if ("receiptsNum".equals(nodeName)) {
							record.setReceiptsNum(pullParser.nextText());
						} else if ("currId".equals(nodeName)) {
							// currId and currName are stored as the record's userId and userName.
							record.setUserId(pullParser.nextText());
						} else if ("followId".equals(nodeName)) {
							record.setFollowId(pullParser.nextText());
						} else if ("followName".equals(nodeName)) {
							record.setFollowName(pullParser.nextText());
						} else if ("currName".equals(nodeName)) {
							record.setUserName(pullParser.nextText());
						} else if ("recordDetail".equals(nodeName)) {
							record.setRecordDetail(pullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = pullParser.getName();
					if ("deviceCheckRecord".equals(nodeName) && record != null) {
						records.add(record);
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * <p>
	 * 
	 * 获取设备信息
	 * 
	 */
	public ArrayList<EquipmentInfor> getEquipInforFromInputStream(InputStream is) {
		ArrayList<EquipmentInfor> infors = null;
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(is, "utf-8");
			int eventType = pullParser.getEventType();
			EquipmentInfor info = null;
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					infors = new ArrayList<EquipmentInfor>();
					break;
				case XmlPullParser.START_TAG:
					nodeName = pullParser.getName();
					// deviceType is also the record element in getBrandListFromInputStream; here
					// it is read into EquipmentInfor.
					if ("deviceType".equals(nodeName)) {
						info = new EquipmentInfor();
					} else {
						if (info == null) {
							break;
						}
						if ("deviceId".equals(nodeName)) {
							info.setDeviceId(pullParser.nextText());
						} else if ("deviceCode".equals(nodeName)) {
							info.setDeviceCode(pullParser.nextText());
						} else if ("dieviceName".equals(nodeName)) {
							info.setDeviceName(pullParser.nextText());
						} else if ("deviceNumber".equals(nodeName)) {
							info.setDeviceNumber(pullParser.nextText());
						} else if ("parentId".equals(nodeName)) {
							info.setParentId(pullParser.nextText());
						} else if ("startIndex".equals(nodeName)) {
							// Paging values stay strings here, so no number parsing can fail the
							// way it does in the list-style methods.
							info.setStartIndex(pullParser.nextText());
						} else if ("endIndex".equals(nodeName)) {
							info.setEndIndex(pullParser.nextText());
						} else if ("hasNext".equals(nodeName)) {
							info.setHasNext(pullParser.nextText());
						} else if ("thisCount".equals(nodeName)) {
							info.setThisCount(pullParser.nextText());
						} else if ("totalCount".equals(nodeName)) {
							info.setTotalCount(pullParser.nextText());
						} else if ("buildingLocations".equals(nodeName)) {
							info.setBuildingLocations(pullParser.nextText());
						} else if ("version".equals(nodeName)) {
							info.setVersion(pullParser.nextText());
						} else if ("projectId".equals(nodeName)) {
							info.setProjectId(pullParser.nextText());
						} else if ("levelId".equals(nodeName)) {
							info.setLevelId(pullParser.nextText());
						}

					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = pullParser.getName();
					if ("deviceType".equals(nodeName) && info != null) {
						infors.add(info);
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infors;
	}

	/**
	 * <p>
	 * 
	 * 获取 行政区域
	 * 
	 */
	public ArrayList<QPIArea> getAreaFromInputStream(InputStream inputStream) throws XmlPullParserException,
			IOException {
		XmlPullParser parser = getXmlPullParser(inputStream);
		ArrayList<QPIArea> areaList = null;
		QPIArea area = null;
		String nodeName = "";
		String nodeValue = "";
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = parser.getName();
				if ("list".equals(nodeName)) {
					areaList = new ArrayList<QPIArea>();
				} else if ("area".equals(nodeName)) {
					area = new QPIArea();
				} else {
					nodeValue = parser.nextText();
					if ("areaId".equals(nodeName)) {
						area.setAreaId(nodeValue);
					} else if ("areaName".equals(nodeName)) {
						area.setAreaName(nodeValue);
					} else if ("areaCode".equals(nodeName)) {
						area.setAreaCode(nodeValue);
					} else if ("version".equals(nodeName)) {
						area.setVersion(nodeValue);
					} else if ("endIndex".equals(nodeName)) {
						area.setEndIndex(Integer.valueOf(nodeValue));
					} else if ("hasNext".equals(nodeName)) {
						area.setHasNext("Y".equals(nodeValue) ? true : false);
					} else if ("totalCount".equals(nodeName)) {
						area.setTotalCount(Integer.valueOf(nodeValue));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				if ("area".equals(nodeName) && area != null) {
					areaList.add(area);
				}
				break;

			}
			eventType = parser.next();
		}
		inputStream.close();
		return areaList;
	}

	/**
	 * <p>
	 * 
	 * 解析提交接口返回的数据 获取提交结果（读取 flag 节点）
	 * 
	 */
	public int getSubmitResult(InputStream inputStream) {
		// Reads the element named "flag".
		return getSubmitResult(inputStream, "flag");
	}

	/**
	 * <p>
	 * 
	 * 解析提交接口返回的数据 获取提交结果
	 * 
	 */
	public int getSubmitResult(InputStream inputStream, String variableName) {
		XmlPullParser parser;
		// 0 comes back both for a parsed value of 0 and for any failure. Failures include a
		// missing element, unreadable XML and non-numeric text, so a caller cannot tell them
		// apart.
		int code = 0;
		try {
			parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					// The element matches at any depth, and a later occurrence overwrites an
					// earlier one. The first error stops parsing and keeps the value read so far,
					// for example 1 from an earlier element when a later one holds "x".
					if (nodeName.equals(variableName)) {
						code = Integer.valueOf(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * <p>
	 * 
	 * 获取设备点位规则对象
	 * 
	 */
	public ArrayList<EquipAddrRuleInfor> getEquipAddrRuleInforFromInputStream(InputStream is) {
		ArrayList<EquipAddrRuleInfor> infors = null;
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(is, "utf-8");
			int eventType = pullParser.getEventType();
			EquipAddrRuleInfor info = null;
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					infors = new ArrayList<EquipAddrRuleInfor>();
					break;
				case XmlPullParser.START_TAG:
					nodeName = pullParser.getName();
					if ("checkPointInfo".equals(nodeName)) {
						info = new EquipAddrRuleInfor();
					} else {
						// Elements before the first checkPointInfo are skipped without being
						// consumed. The else-if chain runs only once a record exists.
						if (info == null) {
							break;
						} else if ("checkPointId".equals(nodeName)) {
							info.setCheckPointId(pullParser.nextText());
						} else if ("checkPointName".equals(nodeName)) {
							info.setCheckPointName(pullParser.nextText());
						} else if ("ruleId".equals(nodeName)) {
							info.setRuleId(pullParser.nextText());
						} else if ("ruleName".equals(nodeName)) {
							info.setRuleName(pullParser.nextText());
						} else if ("frequency".equals(nodeName)) {
							info.setFrequency(pullParser.nextText());
						} else if ("projectId".equals(nodeName)) {
							info.setProjectId(pullParser.nextText());
						} else if ("version".equals(nodeName)) {
							info.setVersion(pullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = pullParser.getName();
					// info is not reset after its end tag, so a field after the last record
					// updates that record, which is already in the list.
					if ("checkPointInfo".equals(nodeName) && info != null) {
						infors.add(info);
					}
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// All exceptions are swallowed. The records finished so far are returned, or null if
			// setup failed.
			e.printStackTrace();
		}
		return infors;
	}
}
