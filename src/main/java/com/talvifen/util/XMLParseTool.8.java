package com.talvifen.util;

import com.talvifen.exception.ServerException;
import com.talvifen.model.DevicePath;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.FaultCode;
import com.talvifen.model.QPICheckObject;
import com.talvifen.model.QPIDevice;
import com.talvifen.model.QpiAttachment;
import com.talvifen.model.device.InspectTask;
import com.selnedor.model.QPIStandardTemplate;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Reads XML input streams and builds model objects from the parsed elements.
 */
public class XMLParseTool {

	/**
	 * Builds one device from a deviceInfo element. Each deviceInfo start tag replaces the current
	 * instance, so only the last one in the stream can be returned.
	 */
	public QPIDevice getDeviceFromInputStream(InputStream in) {
		try {
			XmlPullParserFactory factory;
			QPIDevice instance = null;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser pull = factory.newPullParser();
			pull.setInput(in, "utf-8");
			int eventCode = pull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String tag;
				switch (eventCode) {
				case XmlPullParser.START_TAG: {
					tag = pull.getName();
					if ("deviceInfo".equals(tag)) {
						instance = new QPIDevice();
					} else if ("deviceId".equals(tag)) {
						// Field tags are only valid after a deviceInfo start tag. Before it,
						// instance is null, and the resulting exception is caught below, so the
						// whole call returns null.
						instance.setDeviceId(pull.nextText());
					} else if ("deviceNumber".equals(tag)) {
						instance.setDeviceCode(pull.nextText());
					} else if ("deviceCode".equals(tag)) {
						instance.setDeviceNumber(pull.nextText());
					} else if ("deviceName".equals(tag)) {
						instance.setDeviceName(pull.nextText());
					} else if ("devicemModelId".equals(tag)) {
						instance.setModelId(pull.nextText());
					} else if ("devicemModelName".equals(tag)) {
						instance.setModelName(pull.nextText());
					} else if ("useDate".equals(tag)) {
						instance.setDeviceInstallationTime(pull.nextText());
					} else if ("deviceDetail".equals(tag)) {
						instance.setDeviceDescription(pull.nextText());
					} else if ("constructUser".equals(tag)) {
						instance.setDeviceConstructionContrator(pull.nextText());
					} else if ("linkMan".equals(tag)) {
						instance.setDeviceContactPerson(pull.nextText());
					} else if ("concatWay".equals(tag)) {
						instance.setDeviceContactPersonPhoneNumber(pull.nextText());
					} else if ("levelName".equals(tag)) {
						instance.setDeviceChildName(pull.nextText());
					} else if ("deviceAddress".equals(tag)) {
						instance.setDeviceAddress(pull.nextText());
					} else if ("brandName".equals(tag)) {
						instance.setBrandName(pull.nextText());
					} else if ("brandId".equals(tag)) {
						instance.setBrandId(pull.nextText());
					} else if ("pledgeYear".equals(tag)) {
						instance.setDeviceExpirationTime(pull.nextText());
					} else if ("projectName".equals(tag)) {
						instance.setProjectName(pull.nextText());
					}else if ("levelId".equals(tag)) {
						instance.setDeviceLevelId(pull.nextText());
					} else if ("projectId".equals(tag)) {
						instance.setProjectId(pull.nextText());
					} else if ("buildingDetailId".equals(tag)) {
						instance.setBuildingId(pull.nextText());
					} else if ("pointId".equals(tag)) {
						instance.setLocationId(pull.nextText());
					}else if ("cityId".equals(tag)) {
						instance.setCityId(pull.nextText());
					}else if ("parentDeviceName".equals(tag)) {
						instance.setParentName(pull.nextText());
					}else if ("parentDeviceId".equals(tag)) {
						instance.setParentId(pull.nextText());
					} else if ("cityName".equals(tag)) {
						instance.setCityName(pull.nextText());
					}else if ("sysId".equals(tag)) {
						instance.setDeviceSystemId(pull.nextText());
					} else if ("locationId".equals(tag)) {
						instance.setEngioneRoomId(pull.nextText());
					}  else if("isCheck".equals(tag)){
						// ignored
					}else if("isDis".equals(tag)){
						// ignored
					}else if("deviceState".equals(tag)){
						// ignored
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					tag = pull.getName();
					// A device with neither an id nor a number is dropped at its end tag. The call
					// then returns null unless a later deviceInfo follows.
					if ("deviceInfo".equals(tag) && PublicFunctions.isStringNullOrEmpty(instance.getDeviceId())
							&& PublicFunctions.isStringNullOrEmpty(instance.getDeviceNumber()))
						instance = null;
					break;
				}
				}
				// nextText leaves the parser on the field's end tag. next() moves past it, so
				// field end tags never reach the switch.
				eventCode = pull.next();
			}
			return instance;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any parse, I/O or runtime failure, including field tags outside deviceInfo.
		// Callers cannot tell this apart from a stream with no usable device.
		return null;
	}


	/**
	 * Returns null when no list element appears. Templates are collected only after list has
	 * started.
	 */
	public ArrayList<QPIStandardTemplate> getStandardTemplateFromInputStream(InputStream inputStream) {
		try {
			XmlPullParser pull = getXmlPullParser(inputStream);
			QPIStandardTemplate template = null;
			ArrayList<QPIStandardTemplate> templates = null;
			int eventType = pull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String name = pull.getName();
					if ("list".equals(name)) {
						templates = new ArrayList<QPIStandardTemplate>();
					} else if ("standardTemplateLogInfo".equals(name)) {
						template = new QPIStandardTemplate();
					} else {
						// Every tag other than list and standardTemplateLogInfo is read with
						// nextText, which needs text-only content. A wrapper element around list
						// makes it throw, and the method then returns null.
						String value = pull.nextText();
						if ("jobId".equals(name)) {
							// template is null for fields that come before the first
							// standardTemplateLogInfo. The NullPointerException that follows is
							// not caught here and reaches the caller.
							template.setJobId(value);
						} else if ("templateId".equals(name)) {
							template.setTemplateId(value);
						} else if ("type".equals(name)) {
							template.setType(value);
						} else if ("version".equals(name)) {
							template.setVersion(value);
						} else if ("maxVersion".equals(name)) {
							template.setMaxVersion(value);
						}
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					if ("standardTemplateLogInfo".equals(pull.getName())) {
						if (templates != null && template != null) {
							templates.add(template);
						}
					}
					break;
				}
				}
				eventType = pull.next();
			}
			return templates;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The list is created at START_DOCUMENT, so a well-formed stream without checkObject elements
	 * yields an empty list, not null. Parse or I/O failures yield null.
	 */
	public ArrayList<QPICheckObject> getCheckObjectsFromInputStream(InputStream inputStream) {
		try {
			XmlPullParser pull = getXmlPullParser(inputStream);
			ArrayList<QPICheckObject> checkObjects = null;
			QPICheckObject checkObject = null;
			int eventType = pull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					checkObjects = new ArrayList<QPICheckObject>();
					break;
				case XmlPullParser.START_TAG: {
					String name = pull.getName();
					if ("checkObject".equals(name)) {
						checkObject = new QPICheckObject();
					} else if ("checkObjectId".equals(name)) {
						// Fields outside a checkObject element meet a null checkObject. That
						// exception is not among those caught and reaches the caller.
						checkObject.setCheckObjectId(pull.nextText());
					} else if ("checkObjectName".equals(name)) {
						checkObject.setCheckObjectName(pull.nextText());
					} else if ("oper".equals(name)) {
						checkObject.setOper(pull.nextText());
					} else if ("devicePatrAddrIds".equals(name)) {
						checkObject.setCheckObjectAddressIds(pull.nextText());
					} else if ("qpiIds".equals(name)) {
						checkObject.setCheckObjectQPIIds(pull.nextText());
					} else if ("maxVersion".equals(name)) {
						checkObject.setMaxVersioin(pull.nextText());
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("checkObject".equals(pull.getName())) {
						if (checkObject != null) {
							checkObjects.add(checkObject);
						}
						// Clearing the current object means a closing tag without a matching start
						// tag adds nothing.
						checkObject = null;
					}
					break;
				}
				eventType = pull.next();
			}

			return checkObjects;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parse and I/O exceptions reach the caller. The stream is closed only after a complete parse.
	 */
	public ArrayList<InspectTask> getInspectTaskFromInputStream(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		InspectTask task = null;
		ArrayList<InspectTask> list = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<InspectTask>();
				break;
			case XmlPullParser.START_TAG:{
				String tag = parser.getName();
				if ("deviceCheckTask".equals(tag)) {
					task = new InspectTask();
				} else if (task != null) {
					if ("taskId".equals(tag)) {
						task.setTaskId(parser.nextText());
					} else if ("userId".equals(tag)) {
						// One value feeds both the user id and the current id.
						String currentId = parser.nextText();
						task.setUserId(currentId);
						task.setCurrId(currentId);
					} else if ("userName".equals(tag)) {
						String currentName = parser.nextText();
						task.setCurrName(currentName);
					} else if ("taskType".equals(tag)) {
						task.setTaskType(parser.nextText());
					} else if ("taskState".equals(tag)) {
						task.setTaskState(parser.nextText());
					}else if ("deviceIds".equals(tag)) {
						task.setDeviceIds(parser.nextText());
					} else if ("ruleName".equals(tag)) {
						task.setRuleName(parser.nextText());
					} else if ("standardLeveId".equals(tag)) {
						task.setStandardLeveId(parser.nextText());
					}   else if ("intervalType".equals(tag)) {
						task.setIntervalType(parser.nextText());
					} else if ("intervalNum".equals(tag)) {
						task.setIntervalNum(parser.nextText());
					}else if ("startTime".equals(tag)) {
						task.setStartTime(parser.nextText());
					} else if ("endTime".equals(tag)) {
						task.setEndTime(parser.nextText());
					}else if ("size".equals(tag)) {
						task.setSize(parser.nextText());
					}  else if ("maxVersion".equals(tag)) {
						task.setMaxVersion(parser.nextText());
					}else if ("cycle".equals(tag)) {
						task.setCycle(parser.nextText());
					} else if ("sampleRate".equals(tag)) {
						try {
							// A non-numeric value leaves the field unset and parsing continues.
							// nextText has already consumed the text, so the parser stays in step.
							task.setStandardSampleRate(Integer.parseInt(parser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else if ("handleTime".equals(tag)) {
						// ignored
					} else if ("submitDate".equals(tag)) {
						task.setFinalTime(parser.nextText());
					} else if ("ownerId".equals(tag)) {
						task.setOwnerId(parser.nextText());
					} else if ("sourId".equals(tag)) {
						task.setSourId(parser.nextText());
					} else if ("projectId".equals(tag)) {
						task.setProjectId(parser.nextText());
					} else if ("projectName".equals(tag)) {
						task.setProjectName(parser.nextText());
					} else if ("locationId".equals(tag)) {
						task.setLocationId(parser.nextText());
					} else if ("locationName".equals(tag)) {
						task.setLocationName(parser.nextText());
					} else if ("helpUserFlag".equals(tag)) {
						try {
							task.setHelpUserFlag(Integer.parseInt(parser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if ("taskCategory".equals(tag)) {
						try {
							task.setTaskCategory(Integer.parseInt(parser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if ("devcieRuleId".equals(tag)) {
						task.setRuleId(parser.nextText());
					} else if ("patrolSysId".equals(tag)) {
						task.setSystemId(parser.nextText());
					} else if ("taskSource".equals(tag)) {
						try {
							task.setTaskSource(Integer.parseInt(parser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else if ("version".equals(tag)) {
						task.setVersion(parser.nextText());
					}else if ("pointIntervalTime".equals(tag)) {
						task.setPointIntervalTime(parser.nextText());
					}else if ("fullStartDate".equals(tag)) {
						task.setFullStartDate(parser.nextText());
					}else if ("fullEndDate".equals(tag)) {
						task.setFullEndDate(parser.nextText());
					}else if ("dmsRuleId".equals(tag)) {
						task.setDmsRuleId(parser.nextText());
					}else if ("dmsRuleName".equals(tag)) {
						task.setDmsRuleName(parser.nextText());
					}else if ("rank".equals(tag)) {
						task.setRank(parser.nextText());
					}
				}
				break;
			}
			case XmlPullParser.END_TAG:
				if ("deviceCheckTask".equals(parser.getName())) {
					if (task != null) {
						list.add(task);
					}
				}
				break;

			default:
				break;
			}
			eventType = parser.next();
		}
		is.close();
		return list;
	}

	/**
	 * A null stream returns null before setInput is called. A well-formed document without records
	 * returns an empty list.
	 */
	public ArrayList<EquipmentRecord> getInspectTaskDetailFromInputStream(InputStream is) throws ServerException, XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		EquipmentRecord record = null;
		ArrayList<EquipmentRecord> list = null;
		if (is == null)
			return null;
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<EquipmentRecord>();
				break;
			case XmlPullParser.END_TAG:
				if ("deviceCheckRecord".equals(parser.getName())) {
					// Only a record opened by a deviceCheckRecord start tag is added.
					if (null != record)
						list.add(record);
				}
				break;
			case XmlPullParser.START_TAG:{
				String tag = parser.getName();
				if ("deviceCheckRecord".equals(tag)) {
					record = new EquipmentRecord();
				} else if (null != record) {

					if ("taskId".equals(tag))
						record.setTaskId(parser.nextText());
					else if ("recordId".equals(tag))
						record.setRecordId(parser.nextText());
					else if ("submitTime".equals(tag))
						record.setFinalTime(parser.nextText());
					else if ("deviceId".equals(tag))
						record.setDeviceId(parser.nextText());
					else if ("patrolStatus".equals(tag))
						record.setPatrolStatus(parser.nextText());
					else if ("extendedResult".equals(tag))
						record.setExtendResult(parser.nextText());
					else if ("receiptsId".equals(tag))
						record.setReceiptsId(parser.nextText());
					else if ("receiptsNum".equals(tag))
						record.setReceiptsNum(parser.nextText());
					else if ("currId".equals(tag))
						record.setUserId(parser.nextText());
					else if ("followId".equals(tag))
						record.setFollowId(parser.nextText());
					else if ("followName".equals(tag))
						record.setFollowName(parser.nextText());
					else if ("currName".equals(tag))
						record.setUserName(parser.nextText());
					else if ("recordDetail".equals(tag))
						record.setRecordDetail(parser.nextText());
					else if ("roadId".equals(tag))
						record.setRoadId(parser.nextText());
					else if ("relayType".equals(tag))
						record.setRelayType(parser.nextText());
				}
				break;
			}
			default:
				break;
			}
			eventType = parser.next();
		}
		is.close();
		return list;
	}

	/**
	 * The stream is left open; closing it is up to the caller. An empty document gives an empty
	 * list.
	 */
	public List<QpiAttachment> getInspectAttachmentList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventType = pullParser.getEventType();
		QpiAttachment attachment = null;
		List<QpiAttachment> attachmentsList = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				attachmentsList = new ArrayList<QpiAttachment>();
			} else if (eventType == XmlPullParser.START_TAG) {
				if (pullParser.getName().equals("recordFiles")) {
					// Field tags ahead of the first recordFiles meet a null attachment and throw
					// to the caller. This check stands apart from the chain below, and recordFiles
					// itself is never read as text.
					attachment = new QpiAttachment();
				}
				if (pullParser.getName().equals("recordId")) {
					attachment.setTaskDetailId(pullParser.nextText());
				} else if (pullParser.getName().equals("fileType")) {
					attachment.setType(pullParser.nextText());
				} else if ("fileId".equals(pullParser.getName())) {
					attachment.setFileId(pullParser.nextText());
				} else if (pullParser.getName().equals("fileName")) {
					attachment.setFileName(pullParser.nextText());
				} else if ("modify".equals(pullParser.getName())) {
					attachment.setDoModified(pullParser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (pullParser.getName().equals("recordFiles")) {
					// Each closing recordFiles adds whatever attachment is current at that point.
					attachmentsList.add(attachment);
				}
			}
			eventType = pullParser.next();
		}
		return attachmentsList;
	}

	/**
	 * Returns the path begun by the last projectDeviceLog or result element, or null when neither
	 * appears. A null stream returns null without parsing.
	 */
	public DevicePath getDevicePathFromInputStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		DevicePath path = null;
		if (inputStream == null) {
			return null;
		}
		XmlPullParser parser = getXmlPullParser(inputStream);
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				// Either element name starts a fresh path. Fields written earlier are therefore
				// lost when a second one follows.
				if ("projectDeviceLog".equals(tag) || "result".equals(tag)) {
					path = new DevicePath();
				} else if ("projectId".equals(tag)) {
					// Field tags before either start element meet a null path and throw to the
					// caller.
					path.setProjectId(parser.nextText());
				} else if ("webPath".equals(tag)) {
					path.setPath(parser.nextText());
				} else if ("version".equals(tag)) {
					path.setVersion(parser.nextText());
				} else if ("resultCode".equals(tag)) {
					path.setResultDesc(parser.nextText());
				} else if ("resultDesc".equals(tag)) {
					path.setResultDesc(parser.nextText());
				}
				break;
			}
			event = parser.next();
		}
		inputStream.close();
		return path;
	}

	public ArrayList<EquipmentRecord> getInspectStandardFromInputStream(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		EquipmentRecord standard = null;
		ArrayList<EquipmentRecord> list = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<EquipmentRecord>();
				break;
			case XmlPullParser.END_TAG:
				if ("standard".equals(parser.getName())) {
					if (null != standard)
						list.add(standard);
				}
				break;
			case XmlPullParser.START_TAG:{
				String tag = parser.getName();
				if ("standard".equals(tag)) {
					standard = new EquipmentRecord();
				} else if (null != standard) {
					if ("standardId".equals(tag))
						standard.setStandardId(parser.nextText());
					else if ("standardLeveId".equals(tag))
						standard.setStandardLeveId(parser.nextText());
					else if ("standardName".equals(tag))
						standard.setStandardName(parser.nextText());
					else if ("standardDetail".equals(tag))
						standard.setStandardDetail(parser.nextText());
					else if ("levelId".equals(tag))
						standard.setLevelId(parser.nextText());
					else if ("extendedCol".equals(tag))
						standard.setExtendedCol(parser.nextText());
					else if ("size".equals(tag))
						standard.setSize(parser.nextText());
					else if ("maxVersion".equals(tag))
						standard.setVersion(parser.nextText());
				}
				break;
			}
			default:
				break;
			}
			eventType = parser.next();
		}
		is.close();
		return list;
	}

	/**
	 * Unlike the methods above, failures are swallowed but the list built so far is returned. A
	 * truncated stream can therefore yield a partial list. The result is null only when the
	 * failure happens before the first event is handled.
	 */
	public List<FaultCode> getFaultCodeFromInputStream(InputStream is){
		XmlPullParserFactory factory;
		List<FaultCode> list = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			FaultCode code = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<FaultCode>();
					break;
				case XmlPullParser.END_TAG:
					if ("result".equals(parser.getName())) {
						if (null != code)
							list.add(code);
					}
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("result".equals(tag)) {
						code = new FaultCode();
					} else if (null != code) {
						if ("parentId".equals(tag)) {
							code.setParentId(parser.nextText());
						} else if ("reasonComment".equals(tag)) {
							code.setComment(parser.nextText());
						} else if ("reasonId".equals(tag)) {
							code.setCodeId(parser.nextText());
						} else if ("reasonName".equals(tag)) {
							code.setCodeName(parser.nextText());
						} else if ("hasChildNode".equals(tag)) {
							int lastLevel;
							try {
								lastLevel = Integer.valueOf(parser.nextText());
							} catch (NumberFormatException e) {
								e.printStackTrace();
								// An unreadable value counts as having children, so the code is
								// marked as not last level: 1 - 1 = 0.
								lastLevel = 1;
							}
							// Inverts the child flag into a last-level flag. hasChildNode 1 gives
							// 0 and 0 gives 1. There is no range check, so 2 gives -1.
							code.setIsLastLevel(1 - lastLevel);
						} else if ("maxVersion".equals(tag)) {
							code.setVersion(parser.nextText());
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

}
