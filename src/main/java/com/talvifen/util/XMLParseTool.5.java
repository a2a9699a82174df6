package com.talvifen.util;

import com.talvifen.model.Cate;
import com.talvifen.model.Definition;
import com.talvifen.model.Depart;
import com.talvifen.model.RepairOrder;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.Satisfaction;
import com.talvifen.model.Service;
import com.talvifen.model.SignTrace;
import com.talvifen.model.SignType;
import com.talvifen.model.User;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns XML responses into model objects, one method per response shape. A list tag creates the
 * result list, an item tag creates a new object, and every other start tag is read with nextText()
 * and matched to a setter by name. The item's end tag appends the object to the list. Unknown
 * field tags are read and dropped. The result is null when the list tag never appears and an empty
 * list when it has no items.
 */
public class XMLParseTool {

	//@ 获取表单列表
	
	public List<RepairOrder> getRepairOrderList(InputStream inputStream)throws IOException, XmlPullParserException {
		List<RepairOrder> orders = null;
		RepairOrder order = null;
		if (inputStream == null) {
			return null;
		}
		XmlPullParser parser = getXmlPullParser(inputStream);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String startTagName = parser.getName();
				// A second list tag replaces the list and drops the orders collected so far.
				if (startTagName.equals("list") || startTagName.equals("mtainTaskBeans")) {
					orders = new ArrayList<RepairOrder>();
				} else if (startTagName.equals("maintainTasks") || startTagName.equals("mtainTask")) {
					order = new RepairOrder();
				} else if (order != null) {
					// nextText() leaves the parser on this element's END_TAG, and the next() at
					// the bottom of the loop steps past it. So the END_TAG case below only sees
					// tags not read here, which are the list and item elements. A field element
					// that holds child elements makes nextText() throw XmlPullParserException.
					String text = parser.nextText();
					if (startTagName.equals("receiptsId") || startTagName.equals("taskId")) {
						order.setRepairOrderId(text);
					} else if (startTagName.equals("cateId")) {
						order.setCateId(text);
					} else if (startTagName.equals("cateName")) {
						order.setCateName(text);

					} else if (startTagName.equals("categoryId")) {
						order.setCategoryId(text);
					} else if (startTagName.equals("categoryName")) {
						order.setCategoryName(text);
					} 
					else if (startTagName.equals("location")) {
						order.setLocation(text);
					} else if (startTagName.equals("receiptState") || startTagName.equals("state")) {
						order.setReceiptState(text);
					} else if (startTagName.equals("receiptStateName")) {
						order.setDefinitionName(text);
					} else if (startTagName.equals("version")) {
						order.setVersion(text);
					} else if (startTagName.equals("projectId")) {
						order.setProjectId(text);
					} else if (startTagName.equals("projectName")) {
						order.setProjectName(text);
					} else if (startTagName.equals("receiptsCode")||startTagName.equals("oddNum")) {
						order.setRepairOrderCode(text);
					} else if (startTagName.equals("currid")) {
						order.setCurrId(text);
					} else if (startTagName.equals("sourid")) {
						order.setSourId(text);
					} else if (startTagName.equals("sourName")) {
						order.setSourName(text);
					} else if (startTagName.equals("ownerid")) {
						order.setOwnerId(text);
					} else if (startTagName.equals("ownerName")) {
						order.setOwnerName(text);
					} else if (startTagName.equals("submitDate")||startTagName.equals("createDate")) {
						order.setSubmitDate(text);
					} else if (startTagName.equals("operateDate")) {
						order.setModifyTime(text);
					} else if (startTagName.equals("size")) {
						order.setSize(text);
					} else if (startTagName.equals("taskDesc")||startTagName.equals("repairContent")) {
						order.setTaskDesc(text);
					} else if (startTagName.equals("finder")) {
						order.setFinder(text);
					} else if (startTagName.equals("conPhone")) {
						order.setConPhone(text);
					} else if (startTagName.equals("maxVersion")) {
						order.setLastVersion(text);
					} else if (startTagName.equals("buildLocation")||startTagName.equals("repairLocation")) {
						order.setBuildLocation(text);
					} else if (startTagName.equals("deviceId")) {
						order.setDeviceId(text);
					} else if (startTagName.equals("verificationId")) {
						order.setVerificationId(text);
					} else if (startTagName.equals("departId")) {
						order.setDepartId(text);
					} else if (startTagName.equals("departName")) {
						order.setDepartName(text);
					} else if (startTagName.equals("taskNature")) {
						order.setTaskNature(text);
					} else if (startTagName.equals("orderSource")) {
						order.setOrderSource(text);
					} else if (startTagName.equals("ifPaid")) {
						// An empty or non-numeric ifPaid is printed and ignored, so isPaid keeps
						// the value the order already had.
						try {
							order.setIsPaid(Integer.parseInt(text));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
			
					} else if (startTagName.equals("useMaterial")) {
						order.setRepairMaterial(text);
					} else if (startTagName.equals("responeType")) {
						order.setRespondTypeId(text);
					} else if (startTagName.equals("responeTypeName")) {
						order.setRespondTypeName(text);
					} else if (startTagName.equals("rejectReasonId")) {
						order.setRejectReasonId(text);
					} else if (startTagName.equals("rejectReasonName")) {
						order.setRejectReasonName(text);
					} else if (startTagName.equals("mtainUserInfo")) {
						order.setHelpUserInfo(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = parser.getName();
				// The list tag must open before the first order closes; otherwise orders is still
				// null and add throws NullPointerException. Each order is added once, at its own
				// end tag, and a new object is made for the next one.
				if (endTagName.equals("maintainTasks") || endTagName.equals("mtainTask")) {
					orders.add(order);
				}
				break;
			}
			eventType = parser.next();
		}
		return orders;
	}

	//@ 获取流转记录列表
	public List<RepairRecord> getRecordList(InputStream inputStream) throws IOException, XmlPullParserException {
		// Unlike getRepairOrderList, this method passes a null stream straight to
		// getXmlPullParser. The same applies to the other list methods below.
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<RepairRecord> records = null;
		RepairRecord record = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					records = new ArrayList<RepairRecord>();
				} else if (name.equals("maintainRecords")) {
					record = new RepairRecord();
				} else {
					// Every tag other than list and maintainRecords is read as text and applied to
					// record. Field tags must therefore sit inside a maintainRecords element;
					// before the first one, record is null and a matching setter call throws
					// NullPointerException. Any other element here must be text-only.
					String text = xmlPullParser.nextText();
					if (name.equals("receiptsId")) {
						record.setRepairOrderId(text);
					} else if (name.equals("userId")) {
						record.setUserId(text);
					} else if (name.equals("username")) {
						record.setUserName(text);
					} else if (name.equals("followId")) {
						record.setFollowId(text);
					} else if (name.equals("followName")) {
						record.setFollowName(text);
					} else if (name.equals("receiptState")) {
						record.setReceiptState(text);
					} else if (name.equals("submitDate")) {
						record.setSubmitDate(text);
					} else if (name.equals("extendInfo")) {
						record.setExtendInfo(text);
					} else if (name.equals("totalMoney")) {
						record.setTotalMoney(text);
					} else if (name.equals("size")) {
						record.setSize(text);
					} else if (name.equals("recordId")) {
						record.setRecordId(text);
					} else if (name.equals("subActionId")) {
						record.setActionId(text);
					} else if (name.equals("subActionName")) {
						record.setActionName(text);
					} else if (name.equals("attachments")) {
						record.setAttachments(text);
					} else if (name.equals("recordDesc")) {
						record.setRecordDesc(text);
					}else if (name.equals("secondCateId")) {
						record.setSecondCateId(text);
					}else if (name.equals("secondCateName")) {
						record.setSecondCateName(text);
					}else if (name.equals("thirdCateId")) {
						record.setThirdCateId(text);
					}else if (name.equals("thirdCateName")) {
						record.setThirdCateName(text);
					}else if (name.equals("cateNumber")) {
						record.setCateNumber(text);
					} else if (name.equals("helpUserIds")) {
						record.setHelpUserIds(text);
					} else if (name.equals("moreCateIds")) {
						record.setMoreCateIds(text);
					} else if (name.equals("satisfaction")) {
						record.setSatisfactionId(text);
					} else if (name.equals("guidance")) {
						record.setGuidance(text);
					} else if (name.equals("isTimeoutComplete")) {
						// An empty or non-numeric isTimeoutComplete is printed and ignored, so the
						// record keeps its earlier value.
						try {
							record.setIsTimeoutComplete(Integer.parseInt(text));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					else if (name.equals("responeType")) {
						record.setRespondTypeId(text);
					} else if (name.equals("responeTypeName")) {
						record.setRespondTypeName(text);
					} else if (name.equals("rejectReasonId")) {
						record.setRejectReasonId(text);
					} else if (name.equals("rejectReasonName")) {
						record.setRejectReasonName(text);
					}
					else if (name.equals("lacMateralId")) {
						record.setLacMaterialTypeId(text);
					}
					else if (name.equals("lacMateralType")) {
						record.setLacMaterialType(text);
					}
					else if (name.equals("payTypeId")) {
						record.setPayTypeId(text);
					}
				}

				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				if (endTagName.equals("maintainRecords")) {
					records.add(record);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return records;
	}

	//@ 获取用户列表
	public List<User> getUserList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<User> users = null;
		User user = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					users = new ArrayList<User>();
				} else if (name.equals("user")) {
					user = new User();
				}else {
					String text = xmlPullParser.nextText();
					if (name.equals("userId")) {
						user.setUserid(text);
					} else if (name.equals("userName")) {
						user.setUserName(text);
					}else if (name.equals("userAccount")) {
						user.setUserAccount(text);
					} 

					 else if (name.equals("userType")) {
							user.setUserType(text);
					}else if (name.equals("projectId")) {
						user.setProjectId(text);
					} else if (name.equals("projectName")) {
						user.setProjectName(text);
					}else if (name.equals("specialtyOne")) {
						user.setSpecialtyOne(text);
					} else if (name.equals("specialtyTwo")) {
						user.setSpecialtyTwo(text);
					} else if (name.equals("specialtyThree")) {
						user.setSpecialtyThree(text);
					}  else if (name.equals("certificate")) {
						user.setCertificate(text);
					}else if (name.equals("team")) {
						user.setTeam(text);
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				if (endTagName.equals("user")) {
					users.add(user);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return users;
	}

	//@ 获取流程定义列表
	public List<Definition> getDefinitionList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<Definition> definitions = null;
		Definition definition = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					definitions = new ArrayList<Definition>();
				} else if (name.equals("FlowDefinition")) {
					definition = new Definition();
				} else {
					String text = xmlPullParser.nextText();
					if (name.equals("definitionid")) {
						definition.setDefinitionId(text);
					} else if (name.equals("definitionName")) {
						definition.setDefinitionName(text);
					} else if (name.equals("subAction")) {
						definition.setSubAction(text);
					} else if (name.equals("operName")) {
						definition.setOperName(text);
					} else if (name.equals("isStart")) {
						// Integer.valueOf is not caught here, unlike the parse of ifPaid. An empty
						// or non-numeric isStart, isEnd, isFollow or isReject throws
						// NumberFormatException out of the method, and no list is returned.
						definition.setIsStart(Integer.valueOf(text));
					} else if (name.equals("isEnd")) {
						definition.setIsEnd(Integer.valueOf(text));
					} else if (name.equals("isFollow")) {
						definition.setIsFollow(Integer.valueOf(text));
					}else if (name.equals("isReject")) {
						definition.setIsReject(Integer.valueOf(text));
					} else if (name.equals("extendColumn")) {
						definition.setExtendColum(text);
					} else if (name.equals("version")) {
						definition.setVersion(text);
					} else if (name.equals("maxVersion")) {
						definition.setLastVersion(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				if (endTagName.equals("FlowDefinition")) {
					definitions.add(definition);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return definitions;
	}

	//@ 获取分类数据列表
	public List<Cate> getCateList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<Cate> Cates = null;
		Cate cate = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					Cates = new ArrayList<Cate>();
				} else if (name.equals("MaintainCate")||name.equals("MaintainProjectCate")) {
					cate = new Cate();
				} else {
					String text = xmlPullParser.nextText();
					if (name.equals("cateId")) {
						cate.setCateId(text);
					} else if (name.equals("cateName")) {
						cate.setCateName(text);
					} else if (name.equals("cateParentId")) {
						cate.setCateParentId(text);
					}	 else if (name.equals("version")) {
						cate.setVersion(text);
					} else if (name.equals("maxVersion")) {
						cate.setLastVersion(text);
					} else if (name.equals("manHour")) {
						cate.setManHour(text);
					} else if (name.equals("labourCost")) {
						cate.setLabourCost(text);
					} else if (name.equals("materialCost")) {
						cate.setMaterialCost(text);
					}else if (name.equals("supportCategory")) {
						cate.setSupportCategory(text);
					} else if (name.equals("specialty")) {
						cate.setSpecialtyId(text);
					}		else if (name.equals("specialtyName")) {
						cate.setSpecialtyName(text);
					}else if (name.equals("projectId")) {
						cate.setProjectId(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				// A field tag appearing between two items is applied to the previous cate, since
				// that object is still held after it was added.
				if (endTagName.equals("MaintainCate")||endTagName.equals("MaintainProjectCate")) {
					Cates.add(cate);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return Cates;
	}

	//@ 获取服务分类列表
	public List<Service> getServiceList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<Service> services = null;
		Service service = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					services = new ArrayList<Service>();
				} else if (name.equals("maintainServiceCate")) {
					service = new Service();
				} else {
					String text = xmlPullParser.nextText();
					if (name.equals("serviceId")) {
						service.setServiceId(text);
					} else if (name.equals("serviceName")) {
						service.setServiceName(text);
					} else if (name.equals("serviceCode")) {
						service.setServiceCode(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				if (endTagName.equals("maintainServiceCate")) {
					services.add(service);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return services;
	}
	
	//@ 获取意见反馈业务分类列表
	public ArrayList<Service> getFeedBackCategoryList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		ArrayList<Service> services = null;
		Service service = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				// This response uses serviceTypeBeans rather than list as its list tag. The method
				// returns ArrayList rather than List.
				if (name.equals("serviceTypeBeans")) {
					services = new ArrayList<Service>();
				} else if (name.equals("serviceType")) {
					service = new Service();
				} else {
					String text = xmlPullParser.nextText();
					if (name.equals("serviceId")) {
						service.setServiceId(text);
					} else if (name.equals("parentId")) {
						service.setServiceParentId(text);
					} else if (name.equals("serviceName")) {
						service.setServiceName(text);
					} else if (name.equals("processLimited")) {
						service.setLimitedId(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				// The list must have opened through serviceTypeBeans before the first serviceType
				// closes, or services is null here.
				if (endTagName.equals("serviceType")) {
					services.add(service);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return services;
	}
	
	//@ 获取来源类型列表
	public List<Satisfaction> getSatisfactionList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<Satisfaction> list = null;
		Satisfaction satisfaction = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<Satisfaction>();
				} else if (name.equals("taskSource")) {
					satisfaction = new Satisfaction();
				} else {
					String text = xmlPullParser.nextText();
					if (name.equals("detailid")) {
						satisfaction.setSatisfactionId(text);
					} else if (name.equals("detailName")) {
						satisfaction.setSatisfactionName(text);
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				if (endTagName.equals("taskSource")) {
					list.add(satisfaction);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return list;
	}
	
	//@ 获取保修部门类型列表
	public List<Depart> getDepartmentList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<Depart> list = null;
		Depart depart = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<Depart>();
				} else if (name.equals("taskSource")) {
					depart = new Depart();
				} else {
					String text = xmlPullParser.nextText();
					if (name.equals("detailid")) {
						depart.setDepartId(text);
					} else if (name.equals("detailName")) {
						depart.setDepartName(text);
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				if (endTagName.equals("taskSource")) {
					list.add(depart);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return list;
	}
	
	//@ 获取签到签退状态
	public SignTrace getSignStatus(InputStream inputStream)
			throws IOException, XmlPullParserException, ParseException {
		// Builds a single object, not a list. Each xmlBean start tag replaces signTrace, so only
		// the last one is returned, and null is returned if none appears. A null stream returns
		// null before parsing.
		SignTrace signTrace = null;
		if (inputStream == null) {
			return null;
		}
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				if (name.equals("xmlBean")) {
					signTrace = new SignTrace();
				} else {
					// Every tag other than xmlBean is read as text. Field tags must come after
					// xmlBean opens, or signTrace is null. Any enclosing element must be xmlBean
					// itself, since nextText() throws on an element with children.
					String text = pullParser.nextText();
					if (name.equals("statu")) {
						signTrace.setStatu(text);
					} else if (name.equals("signIn")) {
						signTrace.setSignIn(text);
					} else if (name.equals("signTime")) {
						signTrace.setSignTime(text);
					} else if (name.equals("signAddress")) {
						signTrace.setSignAddress(text);
					} else if (name.equals("signProjectId")) {
						signTrace.setProjectId(text);
					} else if (name.equals("signProjectName")) {
						signTrace.setProjectName(text);
					} else if (name.equals("coordinateX")) {
						signTrace.setCoordinateX(text);
					}else if (name.equals("coordinateY")) {
						signTrace.setCoordinateY(text);
					}
				}
				break;
			// End tags and text events need no handling, because there is no list to append to.
			default:
				break;
			}
			eventType = pullParser.next();
		}
		// This close is reached only after a complete parse. If an exception is thrown, the stream
		// stays open and the caller must close it.
		inputStream.close();
		return signTrace;
	}
	
	//@ 获取签到类型列表
	public List<SignType> getSignTypeList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		List<SignType> list = null;
		SignType signType = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<SignType>();
				} else if (name.equals("taskSource")) {
					signType = new SignType();
				} else {
					String text = xmlPullParser.nextText();
					if (name.equals("detailid")) {
						signType.setSignTypeId(text);
					} else if (name.equals("detailName")) {
						signType.setSignTypeName(text);
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = xmlPullParser.getName();
				if (endTagName.equals("taskSource")) {
					list.add(signType);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return list;
	}
}
