package com.talvifen.util;

import android.os.Bundle;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.EquipmentStateInfor;
import com.talvifen.model.Project;
import com.talvifen.model.QPIBuilding;
import com.talvifen.model.QPILocation;
import com.talvifen.model.StoreGoodInfor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses XML responses from the server into bundles and model lists.
 */
public class XMLParseTool {
	
	/**
	 * Reads the punch-card response into a bundle whose keys are the tag names. Only flag,
	 * checkTime, buildLocation, projectId and projectName are stored, and other tags are passed
	 * over. If a tag repeats, the last value wins. A document with none of these tags gives an
	 * empty bundle, never null. Parse and read errors reach the caller.
	 */
	public Bundle getAttendanceResult(InputStream inputStream)
			throws IOException, XmlPullParserException {
		Bundle bundle = new Bundle();
		String nodeName = "";

		XmlPullParser xmlParser = getXmlPullParser(inputStream);
		int eventType = xmlParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = xmlParser.getName();
				// The wrapper is matched first so that nextText is never called on it. nextText
				// throws when an element holds child tags.
				if (nodeName.equals("userPunchCard")) {
					// wrapper element, nothing to read
				}  else if ("flag".equals(nodeName)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next() at the bottom of the loop moves past that element.
					bundle.putString("flag", xmlParser.nextText());
				} else if ("checkTime".equals(nodeName)) {
					bundle.putString("checkTime", xmlParser.nextText());
				} else if ("buildLocation".equals(nodeName)) {
					bundle.putString("buildLocation", xmlParser.nextText());
				} else if ("projectId".equals(nodeName)) {
					bundle.putString("projectId", xmlParser.nextText());
				} else if ("projectName".equals(nodeName)) {
					bundle.putString("projectName", xmlParser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = xmlParser.next();
		}
		return bundle;
	}

	/**
	 * 功 能：服务端返回我有权限的项目
	 * */
	public ArrayList<Project> getAuthorizedProjects(InputStream inputStream) throws Exception {
		// Returns null after a logged parse or read error, and otherwise a list that may be empty.
		// A resultDesc element carries the server's error text. That text is logged and thrown,
		// and because only XmlPullParserException and IOException are caught here, it reaches the
		// caller.
		ArrayList<Project> projects = null;
		try {
			XmlPullParser xmlParser = getXmlPullParser(inputStream);
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			Project project = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					// Each authProjects element is one project. The field tags below must sit
					// inside it, because their setters are called on project without a null check.
					if ("authProjects".equals(nodeName)) {
						project = new Project();
					} else if ("list".equals(nodeName) || "result".endsWith(nodeName)) {

					} else if ("resultDesc".equals(nodeName)) {
						// Thrown rather than returned, so the caller gets the server's message.
						// The handlers at the end of this method do not catch it.
						String errorMsg = xmlParser.nextText();
						PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + errorMsg + "\n");
						throw new Exception(errorMsg);
					} else {
						// Every other leaf tag has its text consumed. Tags not mapped below are
						// read and then ignored.
						String value = xmlParser.nextText();
						if ("projectid".equals(nodeName)) {
							project.setProjectId(value);
						} else if ("version".equals(nodeName)) {
							project.setVersion(value);
						} else if ("operateBehavior".equals(nodeName)) {
							project.setOperateBehavior(value);
						} else if ("areaId".equals(nodeName)) {
							project.setAreaId(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The finished project is added and then cleared, so a later field tag can no
					// longer change an item already in the list.
					if ("authProjects".equals(xmlParser.getName())) {
						projects.add(project);
						project = null;
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					// The list is created only on START_DOCUMENT, which a parser reports before
					// any tag. The adds above rely on it already existing.
					projects = new ArrayList<Project>();
					break;
				default:
					break;
				}
				eventType = xmlParser.next();

			}
			return projects;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + e.getMessage() + "\n");
		} catch (IOException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + e.getMessage() + "\n");
		}
		// Reached only after a logged parse or read error. Null tells the caller that nothing
		// usable was parsed, which differs from an empty list.
		return null;
	}

	/**
	 * 功 能：服务端返回我有权限的楼宇
	 * */
	public ArrayList<QPIBuilding> getAuthorizedBuildings(InputStream inputStream)
			throws Exception {
		// Same scheme as getAuthorizedProjects, with one QPIBuilding per buildinglist element. The
		// version tag is stored as the building's max version.
		ArrayList<QPIBuilding> buildings = null;
		try {
			XmlPullParser xmlParser = getXmlPullParser(inputStream);
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			QPIBuilding building = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("buildinglist".equals(nodeName)) {
						building = new QPIBuilding();
					} else if ("list".equals(nodeName) || "result".endsWith(nodeName)) {

					} else if ("resultDesc".equals(nodeName)) {
						String errorMsg = xmlParser.nextText();
						PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + errorMsg + "\n");
						throw new Exception(errorMsg);
					} else {
						String value = xmlParser.nextText();
						if ("areaid".equals(nodeName)) {
							building.setAreaId(value);
						} else if ("areaName".equals(nodeName)) {
							building.setAreaName(value);
						} else if ("projectid".equals(nodeName)) {
							building.setProjectId(value);
						} else if ("projectName".equals(nodeName)) {
							building.setProjectName(value);
						} else if ("compoundid".equals(nodeName)) {
							building.setCompoundId(value);
						} else if ("compoundName".equals(nodeName)) {
							building.setCompoundName(value);
						} else if ("streetid".equals(nodeName)) {
							building.setStreetId(value);
						} else if ("streetName".equals(nodeName)) {
							building.setStreetName(value);
						} else if ("blockid".equals(nodeName)) {
							building.setBlockId(value);
						} else if ("blockName".equals(nodeName)) {
							building.setBlockName(value);
						} else if ("unitid".equals(nodeName)) {
							building.setUnitId(value);
						} else if ("unitName".equals(nodeName)) {
							building.setUnitName(value);
						} else if ("floorid".equals(nodeName)) {
							building.setFloorId(value);
						} else if ("floorName".equals(nodeName)) {
							building.setFloorName(value);
						} else if ("roomid".equals(nodeName)) {
							building.setRoomId(value);
						} else if ("roomName".equals(nodeName)) {
							building.setRoomName(value);
						} else if ("version".equals(nodeName)) {
							building.setMaxVersion(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("buildinglist".equals(xmlParser.getName())) {
						buildings.add(building);
						building = null;
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					buildings = new ArrayList<QPIBuilding>();
					break;
				default:
					break;
				}

				eventType = xmlParser.next();
			}
			return buildings;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + e.getMessage() + "\n");
		} catch (IOException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + e.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * 功 能：服务端返回我有权限的放置点
	 * */
	public ArrayList<QPILocation> getAuthorizedLocation(InputStream inputStream)
			throws Exception {
		// Same scheme as getAuthorizedProjects, with one QPILocation per checkPoints element. The
		// maxVersion tag fills the plain version.
		ArrayList<QPILocation> locations = null;
		try {
			XmlPullParser xmlParser = getXmlPullParser(inputStream);
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			QPILocation location = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("checkPoints".equals(nodeName)) {
						location = new QPILocation();
					} else if ("list".equals(nodeName) || "result".endsWith(nodeName)) {

					} else if ("resultDesc".equals(nodeName)) {
						String errorMsg = xmlParser.nextText();
						PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + errorMsg + "\n");
						throw new Exception(errorMsg);
					} else {
						String value = xmlParser.nextText();
						if ("locationId".equals(nodeName)) {
							location.setLocationId(value);
						} else if ("locationName".equals(nodeName)) {
							location.setLocationName(value);
						} else if ("buildingId".equals(nodeName)) {
							location.setBuildingId(value);
						} else if ("projectId".equals(nodeName)) {
							location.setProjectId(value);
						} else if ("relateType".equals(nodeName)) {
							// relateType and size are parsed as int. Empty or non-numeric text
							// throws NumberFormatException, which is not caught here and reaches
							// the caller.
							location.setRelativeType(Integer.parseInt(value));
						} else if ("locationDetail".equals(nodeName)) {
							location.setLocationDetail(value);
						} else if ("maxVersion".equals(nodeName)) {
							location.setVersion(value);
						} else if ("operateBehavior".equals(nodeName)) {
							location.setOperateBehavior(value);
						} else if ("size".equals(nodeName)) {
							location.setSize(Integer.parseInt(value));
						} else if ("partrolAddressId".equals(nodeName)) {
							location.setPartrolAddressId(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("checkPoints".equals(xmlParser.getName())) {
						locations.add(location);
						location = null;
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					locations = new ArrayList<QPILocation>();
					break;
				default:
					break;
				}

				eventType = xmlParser.next();
			}
			return locations;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + e.getMessage() + "\n");
		} catch (IOException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + e.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * 功 能：服务端返回分类数据
	 * */
	public ArrayList<StoreGoodInfor> getInventoryCateFromInputStream(InputStream inputStream) {
		// Errors here are only printed. Whatever was collected before the failure is returned, or
		// null if parsing failed before START_DOCUMENT was seen. The caller cannot tell a partial
		// list from a complete one.
		ArrayList<StoreGoodInfor> categories = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			// A non-null encoding makes the parser decode the stream as UTF-8, whatever the XML
			// declaration says.
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			StoreGoodInfor goodInforCate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("tbiGoodsCategory".equals(nodeName)) {
						goodInforCate = new StoreGoodInfor();
					} else if (goodInforCate != null) {
						if ("categoryName".equals(nodeName)) {
							goodInforCate.setCategoryName(xmlParser.nextText());
						} else if ("categoryId".equals(nodeName)) {
							goodInforCate.setCategoryId(xmlParser.nextText());
						} else if ("parenteId".equals(nodeName)) {
							goodInforCate.setParentId(xmlParser.nextText());
						} else if ("version".equals(nodeName)) {
							goodInforCate.setVersion(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("tbiGoodsCategory".equals(xmlParser.getName())) {
						if (goodInforCate != null) {
							categories.add(goodInforCate);
						}
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					categories = new ArrayList<StoreGoodInfor>();
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	/**
	 * 功 能：服务端返回库存材料数据
	 * */
	public ArrayList<StoreGoodInfor> getInventGoodFromInputStream(InputStream inputStream) {
		// Same scheme as getInventoryCateFromInputStream, with one item per tbiStockGoods element.
		// All values stay strings, including size and salePrice, and salePrice fills the price.
		ArrayList<StoreGoodInfor> goodInfors = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			StoreGoodInfor goodInfor = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("tbiStockGoods".equals(nodeName)) {
						goodInfor = new StoreGoodInfor();
					} else if (goodInfor != null) {
						if ("goodId".equals(nodeName)) {
							goodInfor.setGoodId(xmlParser.nextText());
						} else if ("goodNo".equals(nodeName)) {
							goodInfor.setGoodNo(xmlParser.nextText());
						} else if ("goodName".equals(nodeName)) {
							goodInfor.setGoodName(xmlParser.nextText());
						} else if ("categoryId".equals(nodeName)) {
							goodInfor.setCategoryId(xmlParser.nextText());
						} else if ("categoryName".equals(nodeName)) {
							goodInfor.setCategoryName(xmlParser.nextText());
						} else if ("place".equals(nodeName)) {
							goodInfor.setPlace(xmlParser.nextText());
						} else if ("standard".equals(nodeName)) {
							goodInfor.setStandard(xmlParser.nextText());
						} else if ("unit".equals(nodeName)) {
							goodInfor.setUnit(xmlParser.nextText());
						} else if ("comments".equals(nodeName)) {
							goodInfor.setComments(xmlParser.nextText());
						} else if ("behavior".equals(nodeName)) {
							goodInfor.setBehavior(xmlParser.nextText());
						} else if ("maxVersion".equals(nodeName)) {
							goodInfor.setVersion(xmlParser.nextText());
						} else if ("size".equals(nodeName)) {
							goodInfor.setSize(xmlParser.nextText());
						} else if ("salePrice".equals(nodeName)) {
							goodInfor.setPrice(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("tbiStockGoods".equals(xmlParser.getName())) {
						if (goodInfor != null) {
							goodInfors.add(goodInfor);
						}
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					goodInfors = new ArrayList<StoreGoodInfor>();
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodInfors;
	}

	/**
	 * 功 能：服务端返回项目的材料
	 * */
	public ArrayList<StoreGoodInfor> getProjectGoodFromInputStream(InputStream inputStream) {
		// Same scheme as getInventoryCateFromInputStream, with one item per tbiProjectGoods
		// element. houseId and houseName fill the store id and store name, and number fills the
		// good number.
		ArrayList<StoreGoodInfor> infors = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			StoreGoodInfor infor = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("tbiProjectGoods".equals(nodeName)) {
						infor = new StoreGoodInfor();
					} else if (infor != null) {
						if ("projectId".equals(nodeName)) {
							infor.setProjectId(xmlParser.nextText());
						} else if ("projectName".equals(nodeName)) {
							infor.setProjectName(xmlParser.nextText());
						} else if ("goodId".equals(nodeName)) {
							infor.setGoodId(xmlParser.nextText());
						} else if ("number".equals(nodeName)) {
							infor.setGoodNumber(xmlParser.nextText());
						} else if ("price".equals(nodeName)) {
							infor.setPrice(xmlParser.nextText());
						} else if ("behavior".equals(nodeName)) {
							infor.setBehavior(xmlParser.nextText());
						} else if ("maxVersion".equals(nodeName)) {
							infor.setVersion(xmlParser.nextText());
						} else if ("size".equals(nodeName)) {
							infor.setSize(xmlParser.nextText());
						} else if ("srgId".equals(nodeName)) {
							infor.setSrgId(xmlParser.nextText());
						} else if ("houseId".equals(nodeName)) {
							infor.setStoreId(xmlParser.nextText());
						}  else if ("houseName".equals(nodeName)) {
							infor.setStoreName(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("tbiProjectGoods".equals(xmlParser.getName())) {
						if (infor != null) {
							infors.add(infor);
						}
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					infors = new ArrayList<StoreGoodInfor>();
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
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
	 * 功 能：服务端返回材料订单
	 * */
	public ArrayList<StoreGoodInfor> getGoodOrderFromInputStream(InputStream inputStream) {
		// Same scheme, with one item per orderDetail element. Only XmlPullParserException and
		// IOException are caught, so a runtime exception from the loop reaches the caller instead
		// of yielding a partial list. orderState fills the odd status.
		ArrayList<StoreGoodInfor> infors = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			StoreGoodInfor infor = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("orderDetail".equals(nodeName)) {
						infor = new StoreGoodInfor();
					} else if (infor != null) {
						if ("taskId".equals(nodeName)) {
							infor.setTaskId(xmlParser.nextText());
						} else if ("orderId".equals(nodeName)) {
							infor.setOrderId(xmlParser.nextText());
						}  else if ("oddNumber".equals(nodeName)) {
							infor.setOddNumber(xmlParser.nextText());
						}  else if ("submitTime".equals(nodeName)) {
							infor.setSubmitTime(xmlParser.nextText());
						}  else if ("projectId".equals(nodeName)) {
							infor.setProjectId(xmlParser.nextText());
						}  else if ("comments".equals(nodeName)) {
							infor.setComments(xmlParser.nextText());
						}  else if ("otherGoods".equals(nodeName)) {
							infor.setOtherGoods(xmlParser.nextText());
						}  else if ("goodsInfo".equals(nodeName)) {
							infor.setGoodsInfor(xmlParser.nextText());
						}  else if ("orderState".equals(nodeName)) {
							infor.setOddStatus(xmlParser.nextText());
						}  else if ("userId".equals(nodeName)) {
							infor.setUserId(xmlParser.nextText());
						}  else if ("houseId".equals(nodeName)) {
							infor.setStoreId(xmlParser.nextText());
						}  
					}
					break;
				case XmlPullParser.END_TAG:
					if ("orderDetail".equals(xmlParser.getName())) {
						if (infor != null) {
							infors.add(infor);
						}
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					infors = new ArrayList<StoreGoodInfor>();
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return infors;
	}
	
	/**
	 * 功 能：服务端返回设备巡检的状态
	 * */
	public ArrayList<EquipmentStateInfor> getEquipStateInforFromInputStream(InputStream inputStream) {
		// Same scheme as getInventoryCateFromInputStream, with one EquipmentStateInfor per
		// deviceState element. Only the id, name and code tags are read.
		ArrayList<EquipmentStateInfor> infors = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			EquipmentStateInfor infor = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("deviceState".equals(nodeName)) {
						infor = new EquipmentStateInfor();
					} else if (infor != null) {
						if ("deviceStateId".equals(nodeName)) {	
							infor.setDeviceStateId(xmlParser.nextText());
						} else if ("deviceStateName".equals(nodeName)) {
							infor.setDeviceStateName(xmlParser.nextText());
						} else if ("deviceStateCode".equals(nodeName)) {
							infor.setDeviceStateCode(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("deviceState".equals(xmlParser.getName())) {
						if (infor != null) {
							infors.add(infor);
						}
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					infors = new ArrayList<EquipmentStateInfor>();
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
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
	 * 功 能：服务端返回设备巡检路线的地址
	 * */
	public ArrayList<EquipRouteAddrInfor> getEquipRouteAddrFormServer(InputStream inputStream) {
		// Same scheme, with one EquipRouteAddrInfor per partrolAddressList element. submitUserId
		// and submitUserName fill the user id and user name.
		ArrayList<EquipRouteAddrInfor> infors = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			String nodeName = "";
			EquipRouteAddrInfor infor = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlParser.getName();
					if ("partrolAddressList".equals(nodeName)) {
						infor = new EquipRouteAddrInfor();
					} else if (infor != null) {
						if ("devicePartrolId".equals(nodeName)) {	
							infor.setDevicePartrolId(xmlParser.nextText());
						} else if ("devicePartrolName".equals(nodeName)) {
							infor.setDevicePartrolName(xmlParser.nextText());
						} else if ("devicePatrolLocation".equals(nodeName)) {
							infor.setDevicePatrolLocation(xmlParser.nextText());
						} else if ("buildingDetailId".equals(nodeName)) {
							infor.setBuildingDetailId(xmlParser.nextText());
						} else if ("submitUserId".equals(nodeName)) {
							infor.setUserId(xmlParser.nextText());
						} else if ("submitUserName".equals(nodeName)) {
							infor.setUserName(xmlParser.nextText());
						} else if ("submitTime".equals(nodeName)) {
							infor.setSubmitTime(xmlParser.nextText());
						} else if ("maxVersion".equals(nodeName)) {
							infor.setVersion(xmlParser.nextText());
						} else if ("operateBehavior".equals(nodeName)) {
							infor.setOperateBehavior(xmlParser.nextText());
						} else if ("size".equals(nodeName)) {
							// A non-numeric or empty size throws NumberFormatException. The
							// catch-all below swallows it, and the list built up to that point is
							// returned.
							infor.setSize(Integer.parseInt(xmlParser.nextText()));
						} else if ("projectId".equals(nodeName)) {
							infor.setProjectId(xmlParser.nextText());
						} else if ("longitude".equals(nodeName)) {
							infor.setLongitude(xmlParser.nextText());
						} else if ("latitude".equals(nodeName)) {
							infor.setLatitude(xmlParser.nextText());
						} else if ("beaconAddress".equals(nodeName)) {
							infor.setBeaconAddress(xmlParser.nextText());
						} else if ("startIndex".equals(nodeName)) {
							infor.setStartIndex(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("partrolAddressList".equals(xmlParser.getName())) {
						if (infor != null) {
							infors.add(infor);
						}
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					infors = new ArrayList<EquipRouteAddrInfor>();
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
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

}
