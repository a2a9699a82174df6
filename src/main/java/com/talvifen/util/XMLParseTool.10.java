package com.talvifen.util;

import com.talvifen.model.Condition;
import com.talvifen.model.Dictionary;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.PostDetail;
import com.talvifen.model.ProjectStatisticsBean;
import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.model.QPIDevice;
import com.talvifen.model.QPIDeviceSystem;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.model.QPILeaveRequest;
import com.talvifen.model.SystemSetting;
import com.selnedor.model.LeaveApprove;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Pull-parser readers for server XML replies. Each method walks the stream once, builds one bean
 * per wrapper tag, and copies child tag text into it by exact, case-sensitive tag name.
 */
public class XMLParseTool {

	/**
	 * Returns an empty list, not null, when the stream is null. An entry is added only when its
	 * closing visitPass tag is reached.
	 */
	public List<Dictionary> getVistorReasonList(InputStream is) throws XmlPullParserException,
			IOException {
		XmlPullParser parser = null;
		List<Dictionary> list = new ArrayList<Dictionary>();
		Dictionary dic = null;
		if (is == null)
			return list;
		parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "utf-8");
		int evt_Type = parser.getEventType();
		while (evt_Type != XmlPullParser.END_DOCUMENT) {
			switch (evt_Type) {
			case XmlPullParser.START_TAG:
				if ("visitPass".equals(parser.getName())) {
					dic = new Dictionary();
				} else if (dic != null) {
					if ("visitId".equals(parser.getName())) {
						// nextText reads through the field's own end tag, so that end tag never
						// reaches the END_TAG case below.
						dic.setId(parser.nextText());
					} else if ("vistorReason".equals(parser.getName())) {
						dic.setName(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("visitPass".equals(parser.getName()) && dic != null) {
					list.add(dic);
				}
				break;
			}
			evt_Type = parser.next();
		}
		// The stream is closed only after a full parse; an exception leaves it to the caller.
		is.close();
		return list;
	}

	/**
	 * Yields 0 for a null stream or when no result tag appears. With several result tags, the last
	 * one wins.
	 */
	public int getMaintainResult(InputStream inputStream) throws IOException,
			XmlPullParserException {
		if (inputStream == null) {
			return 0;
		}
		int r = 0;
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int event_Type = xmlPullParser.getEventType();
		while (event_Type != XmlPullParser.END_DOCUMENT) {
			String tagName = "";
			switch (event_Type) {
			case XmlPullParser.START_TAG:
				tagName = xmlPullParser.getName();
				if (tagName.equals("result")) {
					// Non-numeric text throws NumberFormatException, which is unchecked and
					// reaches the caller.
					r = Integer.valueOf(xmlPullParser.nextText());
				}
				break;
			}
			event_Type = xmlPullParser.next();
		}
		return r;
	}

	/**
	 * Null means a null stream or a parse or IO failure. An empty list means the reply had no
	 * taskSource entries.
	 */
	public ArrayList<QPICloseTaskReason> getCloseTaskReason(InputStream is) {
		if (is == null)
			return null;
		try {
			XmlPullParser parser = getXmlPullParser(is);
			int evt_Type = parser.getEventType();
			ArrayList<QPICloseTaskReason> list = null;
			QPICloseTaskReason bean = null;
			while (evt_Type != XmlPullParser.END_DOCUMENT) {
				switch (evt_Type) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only once START_DOCUMENT is seen, which is the parser's
					// first event after setInput.
					list = new ArrayList<QPICloseTaskReason>();
					break;
				case XmlPullParser.START_TAG:
					if ("taskSource".equals(parser.getName())) {
						bean = new QPICloseTaskReason();
					} else if ("detailid".equals(parser.getName())) {
						bean.setCloseReasonId(parser.nextText());
					} else if ("detailCode".equals(parser.getName())) {
						bean.setCloseReasonCode(parser.nextText());
					} else if ("state".equals(parser.getName())) {
						bean.setCloseReasonState(parser.nextText());
					} else if ("detailName".equals(parser.getName())) {
						bean.setCloseReasonName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("taskSource".equals(parser.getName()) && bean != null) {
						list.add(bean);
					}
					break;
				}
				evt_Type = parser.next();
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same null and empty contract as getCloseTaskReason. Here detailCode fills the code and no
	 * state is read.
	 */
	public ArrayList<Dictionary> getDictionaryList(InputStream is) {
		if (is == null)
			return null;
		try {
			XmlPullParser parser = getXmlPullParser(is);
			int evt_Type = parser.getEventType();
			ArrayList<Dictionary> list = null;
			Dictionary bean = null;
			while (evt_Type != XmlPullParser.END_DOCUMENT) {
				switch (evt_Type) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Dictionary>();
					break;
				case XmlPullParser.START_TAG:
					if ("taskSource".equals(parser.getName())) {
						bean = new Dictionary();
					} else if ("detailid".equals(parser.getName())) {
						bean.setId(parser.nextText());
					} else if ("detailName".equals(parser.getName())) {
						bean.setName(parser.nextText());
					} else if ("detailCode".equals(parser.getName())) {
						bean.setCode(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("taskSource".equals(parser.getName()) && bean != null) {
						list.add(bean);
					}
					break;
				}
				evt_Type = parser.next();
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	// 得到系统设置
	public List<SystemSetting> getSystemSetting(InputStream inputStream) throws IOException,
			XmlPullParserException {
		// A null stream yields null. Otherwise the list is created at START_DOCUMENT and can come
		// back empty.
		if (inputStream == null) {
			return null;
		}
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int event_Type = xmlPullParser.getEventType();
		List<SystemSetting> list = null;
		SystemSetting systemSetting = null; // 系统设置对象
		while (event_Type != XmlPullParser.END_DOCUMENT) {
			switch (event_Type) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<SystemSetting>();
				break;
			case XmlPullParser.START_TAG:
				if (xmlPullParser.getName().equals("systemSetting")) {
					systemSetting = new SystemSetting(); // 初始化系统设置存储对象，准备存储数据
				}
				// Checked right after creation in the same event. The systemSetting tag itself
				// matches none of the field names, so nothing is read from it.
				if (systemSetting != null) {
					if (xmlPullParser.getName().equals("settingId")) {
						systemSetting.setSettingId(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("settingLabel")) {
						// settingLabel fills the setting name.
						systemSetting.setSettingName(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("state")) {
						systemSetting.setSettingState(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("operator")) {
						systemSetting.setSettingOperator(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("operateDate")) {
						systemSetting.setSettingOperateDate(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("systemSetting")) {
					list.add(systemSetting);
				}
				break;
			}
			event_Type = xmlPullParser.next();
		}
		return list;
	}

	/**
	 * Returns the text of the last flag tag, or null when the stream is null or no flag appears.
	 */
	public String getUploadReadTiemResult(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = null;
		String value = null;
		if (is == null) {
			return null;
		} else {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			int evt_Type = parser.getEventType();
			while (evt_Type != XmlPullParser.END_DOCUMENT) {
				switch (evt_Type) {
				case XmlPullParser.START_TAG:
					if ("flag".equals(parser.getName())) {
						value = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				evt_Type = parser.next();
			}
		}
		return value;
	}

	/**
	 * Null on a null stream or any parse or IO failure. Fields are read only once a
	 * qpiRelationInfo element has started.
	 */
	public List<DutyLocationBean> getDutyLocation(InputStream is) {
		if (is == null)
			return null;
		try {
			XmlPullParser parser = getXmlPullParser(is);
			int evt_Type = parser.getEventType();
			List<DutyLocationBean> list = null;
			DutyLocationBean dutyloc = null;
			while (evt_Type != XmlPullParser.END_DOCUMENT) {
				switch (evt_Type) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<DutyLocationBean>();
					break;
				case XmlPullParser.START_TAG:
					if ("qpiRelationInfo".equals(parser.getName())) {
						dutyloc = new DutyLocationBean();
					}
					if (dutyloc != null) {
						if ("devicePatrolId".equals(parser.getName())) {
							// devicePatrolId and devicePatrolName map to the duty location id and
							// name, uid to the QPI id, and jobId to the position id.
							dutyloc.setDutyLocationId(parser.nextText());
						} else if ("uid".equals(parser.getName())) {
							dutyloc.setQpiId(parser.nextText());
						} else if ("projectId".equals(parser.getName())) {
							dutyloc.setProjectId(parser.nextText());
						} else if ("jobId".equals(parser.getName())) {
							dutyloc.setPositionId(parser.nextText());
						} else if ("devicePatrolName".equals(parser.getName())) {
							dutyloc.setDutyLocationName(parser.nextText());
						} else if ("longitude".equals(parser.getName())) {
							dutyloc.setLongitude(parser.nextText());
						} else if ("latitude".equals(parser.getName())) {
							dutyloc.setLatitude(parser.nextText());
						} else if ("beaconAddress".equals(parser.getName())) {
							dutyloc.setCheckPointBeaconAddress(parser.nextText());
						} else if ("totalCount".equals(parser.getName())) {
							dutyloc.setTotalCount(parser.nextText());
						} else if ("startIndex".equals(parser.getName())) {
							dutyloc.setStartIndex(parser.nextText());
						} else if ("locationDetailNames".equals(parser.getName())) {
							dutyloc.setLocationDetial(parser.nextText());
						} else if ("maxVersion".equals(parser.getName())) {
							dutyloc.setMaxVersion(parser.nextText());
						} else if ("state".equals(parser.getName())) {
							dutyloc.setStatus(parser.nextText());
						} else if ("relationId".equals(parser.getName())) {
							dutyloc.setRelationId(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("qpiRelationInfo".equals(parser.getName()) && dutyloc != null) {
						list.add(dutyloc);
					}
					break;

				}
				evt_Type = parser.next();
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The list is allocated before the null check, yet a null stream still returns null, not an
	 * empty list.
	 */
	public ArrayList<QPIEngineRoom> getEngineRoomsFromInputStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		ArrayList<QPIEngineRoom> list = new ArrayList<QPIEngineRoom>();
		if (inputStream == null) {
			return null;
		}
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int event = xmlPullParser.getEventType();
		QPIEngineRoom engineRoom = null;
		String tagName = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				// 获取整个标签的字符串
				tagName = xmlPullParser.getName();
				if (tagName.equals("location")) {
					engineRoom = new QPIEngineRoom();
				// 判断整个标签的名字是否是我们想要得到的数据
				} else if (tagName.equals("locationId")) {
					engineRoom.setLocationId(xmlPullParser.nextText());
				} else if (tagName.equals("locationCode")) {
					engineRoom.setLocationCode(xmlPullParser.nextText());
				} else if (tagName.equals("locationName")) {
					engineRoom.setLocationName(xmlPullParser.nextText());
				} else if (tagName.equals("version")) {
					engineRoom.setVersion(xmlPullParser.nextText());
				} else if (tagName.equals("sysId")) {
					engineRoom.setSysId(xmlPullParser.nextText());
				} else if (tagName.equals("minVersion")) {
					engineRoom.setMinVersion(xmlPullParser.nextText());
				} else if (tagName.equals("maxVersion")) {
					engineRoom.setMaxVersion(xmlPullParser.nextText());
				} else if (tagName.equals("opera")) {
					// opera fills the operation.
					engineRoom.setOperation(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("location")
						&& engineRoom != null) {
					list.add(engineRoom);
					// Clearing the bean means a later closing location tag without a new opening
					// one adds nothing.
					engineRoom = null;
				}
				break;
			default:
				break;

			}
			event = xmlPullParser.next();
		}
		inputStream.close();
		return list;
	}

	/**
	 * A null stream returns null. Each vacationRecord element becomes one LeaveApprove when it
	 * closes.
	 */
	public ArrayList<LeaveApprove> getLeaveApprove(InputStream inputStream)
			throws XmlPullParserException, IOException {
		ArrayList<LeaveApprove> list = new ArrayList<LeaveApprove>();
		if (inputStream == null) {
			return null;
		}
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int event = xmlPullParser.getEventType();
		LeaveApprove leaveApprove = null;
		String tagName = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				// 获取整个标签的字符串
				tagName = xmlPullParser.getName();
				if (tagName.equals("vacationRecord")) {
					leaveApprove = new LeaveApprove();
					// Every parsed record starts with approve status 1.
					leaveApprove.setApproveStatus(1);
				// 判断整个标签的名字是否是我们想要得到的数据
				} else if (tagName.equals("rectId")) {
					leaveApprove.setApproveId(xmlPullParser.nextText());
				} else if (tagName.equals("submitTime")) {
					// Removes every ".0 UTC" occurrence from the text and leaves text without it
					// unchanged. For example, "08:30:00.0 UTC" becomes "08:30:00".
					leaveApprove.setApproveTime(xmlPullParser.nextText().toString().replace(".0 UTC", ""));
				} else if (tagName.equals("beginTime")) {
					leaveApprove.setApproveLeaveStart(xmlPullParser.nextText().toString().replace(".0 UTC", ""));
				} else if (tagName.equals("endTime")) {
					leaveApprove.setApproveLeaveEnd(xmlPullParser.nextText().toString().replace(".0 UTC", ""));
				} else if (tagName.equals("vacationDay")) {
					leaveApprove.setApproveLeaveDays(xmlPullParser.nextText());
				} else if (tagName.equals("vacationTypeName")) {
					leaveApprove.setApproveLeaveType(xmlPullParser.nextText());
				} else if (tagName.equals("submitUserName")) {
					leaveApprove.setApprovePersonName(xmlPullParser.nextText());
				} else if (tagName.equals("projectName")) {
					leaveApprove.setApprovePersonProject(xmlPullParser.nextText());
				} else if (tagName.equals("jobName")) {
					leaveApprove.setApprovePersonPosition(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("vacationRecord")
						&& leaveApprove != null) {
					list.add(leaveApprove);
					leaveApprove = null;
				}
				break;
			default:
				break;

			}
			event = xmlPullParser.next();
		}
		inputStream.close();
		return list;
	}

	/**
	 * Returns null for a null stream or when no xmlBean tag occurs. A later xmlBean replaces the
	 * earlier result.
	 */
	public QPILeaveRequest getCancelLeaveRequest(InputStream inputStream)
			throws XmlPullParserException, IOException {
		if (inputStream == null) {
			return null;
		}
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int event = xmlPullParser.getEventType();
		QPILeaveRequest result = null;
		String tagName = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				// 获取整个标签的字符串
				tagName = xmlPullParser.getName();
				if (tagName.equals("xmlBean")) {
					result = new QPILeaveRequest();
				} else if (tagName.equals("statu")) {
					// The tag name is statu, matched as written.
					result.setRequestStatus(xmlPullParser.nextText());
				} else if (tagName.equals("recordId")) {
					result.setRequestId(xmlPullParser.nextText());
				}
				break;
			default:
				break;

			}
			event = xmlPullParser.next();
		}
		return result;
	}

	/**
	 * Each result element becomes one device system. The whole list is null only for a null
	 * stream.
	 */
	public ArrayList<QPIDeviceSystem> getDeviceSystemsFromInputStream(
			InputStream inputStream) throws XmlPullParserException, IOException {
		ArrayList<QPIDeviceSystem> list = new ArrayList<QPIDeviceSystem>();
		if (inputStream == null) {
			return null;
		}
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int event = xmlPullParser.getEventType();
		QPIDeviceSystem deviceSystem = null;
		String tagName = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				// 获取整个标签的字符串
				tagName = xmlPullParser.getName();
				if (tagName.equals("result")) {
					deviceSystem = new QPIDeviceSystem();
				// 判断整个标签的名字是否是我们想要得到的数据
				} else if (tagName.equals("sysId")) {
					deviceSystem.setSystemId(xmlPullParser.nextText());
				} else if (tagName.equals("sysName")) {
					deviceSystem.setSystemName(xmlPullParser.nextText());
				} else if (tagName.equals("sysCode")) {
					deviceSystem.setSystemCode(xmlPullParser.nextText());
				} else if (tagName.equals("version")) {
					deviceSystem.setVersion(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("result")
						&& deviceSystem != null) {
					list.add(deviceSystem);
					deviceSystem = null;
				}
				break;
			default:
				break;

			}
			event = xmlPullParser.next();
		}
		inputStream.close();
		return list;
	}

	/**
	 * Single-object reply, null when no xmlBean tag occurs. The rates are stored as raw text,
	 * unparsed.
	 */
	public ProjectStatisticsBean getProjectStatistics(InputStream inputStream)
			throws IOException, XmlPullParserException {
		if (inputStream == null) {
			return null;
		}
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int event_Type = xmlPullParser.getEventType();
		String tagName = "";
		ProjectStatisticsBean result = null;
		while (event_Type != XmlPullParser.END_DOCUMENT) {
			switch (event_Type) {
			case XmlPullParser.START_TAG:
				// 获取整个标签的字符串
				tagName = xmlPullParser.getName();
				if (tagName.equals("xmlBean")) {
					result = new ProjectStatisticsBean();
				} else if (tagName.equals("statu")) {
					result.setStatus(xmlPullParser.nextText());
				} else if (tagName.equals("taskCompletionRate")) {
					result.setTaskCompletionRate(xmlPullParser.nextText());
				} else if (tagName.equals("problemFindingRate")) {
					result.setProblemFindingRate(xmlPullParser.nextText());
				} else if (tagName.equals("sweepCoverageRate")) {
					result.setSweepCoveraeRate(xmlPullParser.nextText());
				} else if (tagName.equals("rectCompletionRate")) {
					result.setRectCompletionRate(xmlPullParser.nextText());
				}
				break;
			default:
				break;

			}
			event_Type = xmlPullParser.next();
		}
		return result;
	}

	/**
	 * Builds warning-level conditions. The list is created only on a list tag, so warningLevels
	 * elements must sit inside one.
	 */
	public List<Condition> getUserConditionList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int event_Type = xmlPullParser.getEventType();
		List<Condition> list = null;
		Condition condition = null;
		int i = 0;

		while (event_Type != XmlPullParser.END_DOCUMENT) {
			String tagName = "";
			switch (event_Type) {
			case XmlPullParser.START_TAG:
				tagName = xmlPullParser.getName();
				if (tagName.equals("list")) {
					list = new ArrayList<Condition>();
				} else if (tagName.equals("warningLevels")) {
					condition = new Condition();
					// Counts warningLevels elements across the whole reply, so groups are numbered
					// from 1 in document order. The third warningLevels gets group "3".
					i++;
				} else {
					// nextText is called for every other start tag, so each such tag must hold
					// only text. A child element inside one makes nextText throw
					// XmlPullParserException.
					String text = xmlPullParser.nextText();
					if (tagName.equals("dayFrom")) {
						condition.setCondition(text);
					} else if (tagName.equals("levelNum")) {
						condition.setConditionSort(text);
					}
				}
				break;

			case XmlPullParser.END_TAG:
				tagName = xmlPullParser.getName();
				if (tagName.equals("warningLevels")) {
					condition.setConditionGroup(i + "");
					// Every condition from this reply gets the type maintainDeveloperLeave.
					condition.setConditionType("maintainDeveloperLeave");
					list.add(condition);
				}
				break;
			}
			event_Type = xmlPullParser.next();
		}

		return list;
	}

	/**
	 * On a parse or IO error the list built so far is returned and may be partial. It is null if
	 * the failure comes before START_DOCUMENT.
	 */
	public List<PostDetail> getPostDetailFromInputStream(InputStream is) {
		XmlPullParser parser = null;
		List<PostDetail> list = null;
		PostDetail bean = null;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");
			int evt_Type = parser.getEventType();
			while (evt_Type != XmlPullParser.END_DOCUMENT) {
				switch (evt_Type) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<PostDetail>();
					break;
				case XmlPullParser.START_TAG:
					if ("result".equals(parser.getName())) {
						bean = new PostDetail();
					} else if (bean != null) {
						if ("pdId".equals(parser.getName())) {
							bean.setPdId(parser.nextText());
						} else if ("pdDescription".equals(parser.getName())) {
							bean.setPdDesc(parser.nextText());
						} else if ("siteId".equals(parser.getName())) {
							// siteId fills the project id and maxVersion the version.
							bean.setProjectId(parser.nextText());
						} else if ("maxVersion".equals(parser.getName())) {
							bean.setVersion(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("result".equals(parser.getName()) && bean != null) {
						list.add(bean);
					}
					break;
				}
				evt_Type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Null for a null stream or when no xmlBean tag appears. After a parse or IO error, the device
	 * read so far is returned, possibly only partly filled.
	 */
	public QPIDevice getDeviceInfoById(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		QPIDevice device = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int xml_event = xmlPullParser.getEventType();
			while (xml_event != XmlPullParser.END_DOCUMENT) {
				String tagName = "";
				switch (xml_event) {
				case XmlPullParser.START_TAG:
					tagName = xmlPullParser.getName();
					if (tagName.equals("xmlBean")) {
						device = new QPIDevice();
					} else if (tagName.equals("deviceId")) {
						device.setDeviceId(xmlPullParser.nextText());
					} else if (tagName.equals("deviceName")) {
						device.setDeviceName(xmlPullParser.nextText());
					} else if (tagName.equals("deviceCode")) {
						device.setDeviceCode(xmlPullParser.nextText());
					} else if (tagName.equals("mainName")) {
						// mainName fills the parent name.
						device.setParentName(xmlPullParser.nextText());
					} else if (tagName.equals("address")) {
						device.setDeviceAddress(xmlPullParser.nextText());
					}
					break;
				}
				xml_event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return device;
	}

}
