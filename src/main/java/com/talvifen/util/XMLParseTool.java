/*
 * Turns the XML replies of the server into model objects, lists, result codes, Bundles or JSON
 * strings, and also holds a few thin wrappers that fetch such replies over HTTP. Nearly every
 * parser follows one pattern: walk the pull-parser events until END_DOCUMENT, create a fresh model
 * object at its record start tag, copy each child element's text into it with nextText(), and
 * append it to a list at the record end tag. The class keeps no state besides a log tag, so its
 * methods can be called in any order. Each call consumes the stream it is given, and only some of
 * them close it.
 */
package com.talvifen.util;

import android.util.Log;
import com.talvifen.application.QPIApplication;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiColleague;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiSubStandard;
import com.talvifen.model.QpiUser;
import com.talvifen.model.User;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.util.sp.MySPUtilsName;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import torbetro.yongsheng.com.R;
import android.util.Xml;
import com.talvifen.model.AttachmentBackInfor;
import com.talvifen.model.QpiAttachment;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.net.HttpUtil;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import org.apache.http.client.ClientProtocolException;
import com.talvifen.exception.ServerException;
import com.talvifen.model.CompanyTask;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.FileUploadResult;
import com.talvifen.model.QPIFixTask;
import com.talvifen.model.QPIFixTaskServiceType;
import com.talvifen.model.QPIFixTaskSource;
import com.talvifen.model.QPIMission;
import com.talvifen.model.QPIMissionDetail;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import android.os.Bundle;
import com.talvifen.model.QPIFixTaskDetail;
import com.talvifen.model.QPILeaveRequest;
import com.talvifen.model.QPILeaveRequestType;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QPIRoundTaskEntity;
import com.talvifen.model.RepairOrder;
import org.json.JSONException;
import org.json.JSONObject;
import com.talvifen.model.Cate;
import com.talvifen.model.Definition;
import com.talvifen.model.Depart;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.Satisfaction;
import com.talvifen.model.Service;
import com.talvifen.model.SignTrace;
import com.talvifen.model.SignType;
import java.text.ParseException;
import com.talvifen.model.Action;
import com.talvifen.model.EquipAddrRuleInfor;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPICity;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.model.QPIDeviceModel;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.EquipmentStateInfor;
import com.talvifen.model.QPIBuilding;
import com.talvifen.model.QPILocation;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.model.DevicePath;
import com.talvifen.model.FaultCode;
import com.talvifen.model.QPICheckObject;
import com.talvifen.model.QPIDevice;
import com.talvifen.model.device.InspectTask;
import com.selnedor.model.QPIStandardTemplate;
import com.baidu.mapapi.model.LatLng;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.ExpressDelivery;
import com.talvifen.model.KnowledgeBase;
import com.talvifen.model.MachineRoom;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.QPIReviewTaskInfo;
import com.talvifen.model.Reason;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.talvifen.model.Condition;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.PostDetail;
import com.talvifen.model.ProjectStatisticsBean;
import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.model.QPIDeviceSystem;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.model.SystemSetting;
import com.selnedor.model.LeaveApprove;
/**
 * 解析XML的工具类
 */
public class XMLParseTool {
    /**
     * Log tag holding the class name; the methods below pass the same literal text to Log
     * directly.
     */
    private static final String TAG = "XMLParseTool";

    /**
     * Creates a fresh parser from the XmlPullParser factory and binds it to the stream with the
     * UTF-8 encoding named explicitly, so the reply is decoded the same way whatever its XML
     * declaration says. Most parsers start here; several others build the same parser inline. The
     * stream is not checked for null here, so methods that accept a null stream test for it before
     * calling.
     */
    private XmlPullParser getXmlPullParser(InputStream inputStream) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");
        return xmlPullParser;
    }

    /**
     * 解析xml文件获取用户列表
     *
     * @param dataStream
     * @param qpiUsers
     * @throws IOException
     * @throws XmlPullParserException
     */
    public EbeiErrorCode getQpiUserList(InputStream dataStream,
                                        List<QpiUser> qpiUsers) throws IOException, XmlPullParserException {
        // Fills the caller's list with one QpiUser per user element and returns an EbeiErrorCode
        // built from the resultCode element. The list is the real output: it is only appended to,
        // never cleared, so a reused list keeps its old users. The caller must pass a non-null
        // list whenever the reply can contain users, because the user end tag adds to it without a
        // test.
        EbeiErrorCode ebeiErrorCode = null;
        // Default code returned when the reply carries neither a resultCode nor any user; see the
        // decision after the loop.
        String appErrorCode = "-1";
        String resultCode = "";
        // Holds the text of the totalCount element; its only use is as the format argument of the
        // message for code "9".
        String projectID = "";
        // A null stream gives code "-1" at once and leaves the caller's list untouched.
        if (dataStream == null) {
            ebeiErrorCode = new EbeiErrorCode("-1");
            return ebeiErrorCode;
        }
        XmlPullParser xmlPullParser = getXmlPullParser(dataStream);
        int eventType = xmlPullParser.getEventType();
        QpiUser qpiUser = null;
        // Each pass handles the current event and then advances. Field elements are consumed whole
        // by nextText(), which leaves the parser on their end tag, so the END_TAG branch only ever
        // sees end tags of elements whose text was not read, such as user.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = xmlPullParser.getName();
                    // A user start tag opens a new record. The field tests further down still run
                    // for this same tag, but none of their names is "user", so nothing is read
                    // from it.
                    if (tag.equals("user")) {
                        qpiUser = new QpiUser();
                    } else if ("resultCode".equals(tag)) {
                        resultCode = xmlPullParser.nextText();
                    } else if ("resultDesc".equals(tag)) {
                        // resultDesc is only written to the info log when non-empty; it never
                        // reaches the returned error code.
                        String desc = xmlPullParser.nextText();
                        if (!PublicFunctions.isStringNullOrEmpty(desc)) {
                            Log.i("resultDesc", desc);
                        }
                    } else if ("totalCount".equals(xmlPullParser.getName())) {
                        projectID = xmlPullParser.nextText();
                    }

                    // Field tags are copied only once the first user element has opened; tags
                    // before it, such as a result header, are skipped here. qpiUser is not cleared
                    // at a user end tag, so field tags that follow it still land on that last
                    // user.
                    if (qpiUser != null) {
                        if (tag.equals("userAccount")) {
                            qpiUser.setUserAccount(xmlPullParser.nextText());
                        } else if (tag.equals("userName")) {
                            qpiUser.setUserName(xmlPullParser.nextText());
                        } else if (tag.equals("userid")) {
                            qpiUser.setUserid(xmlPullParser.nextText());
                        } else if (tag.equals("password")) {
                            qpiUser.setPassword(xmlPullParser.nextText());

                        } else if (tag.equals("projectName")) {
                            qpiUser.setProjectName(xmlPullParser.nextText());
                        } else if (tag.equals("statu")) {
                            // The server sends this tag as "statu"; its text is stored through
                            // setStatus.
                            qpiUser.setStatus(xmlPullParser.nextText());
                        } else if ("projectId".equals(tag)) {
                            qpiUser.setProjectId(xmlPullParser.nextText());
                        } else if ("terMenuUrl".equals(tag)) {
                            // The terMenuUrl text is kept as the user's permission value,
                            // unparsed.
                            qpiUser.setPermission(xmlPullParser.nextText());
                        } else if ("areaName".equals(tag)) {
                            qpiUser.setArea(xmlPullParser.nextText());
                        } else if ("jobInfo".equals(tag)) {
                            // jobInfo packs positions as entries separated by ";", each shaped
                            // "positionId,positionTitle:projectId". Example:
                            // "11,Guard:7;12,Lead:7" gives two positions, (11, Guard, project 7)
                            // and (12, Lead, project 7). An entry without ":" keeps no project id;
                            // an entry whose part before ":" has fewer than two comma pieces is
                            // dropped. Text after a second ":" is ignored.
                            String jobInfo = xmlPullParser.nextText();
                            if (!PublicFunctions.isStringNullOrEmpty(jobInfo)) {
                                String[] jobInfos = jobInfo.split(";");
                                // String.split never returns null, so only the length test
                                // matters; an empty or blank jobInfo was already excluded above.
                                if (jobInfos != null && jobInfos.length > 0) {
                                    ArrayList<QPIPosition> positions = new ArrayList<>();
                                    for (String job : jobInfos) {
                                        String[] tmp = job.split("\\:");
                                        QPIPosition position = new QPIPosition();
                                        if (tmp != null && tmp.length >= 2) {
                                            position.setProjectId(tmp[1]);
                                        }
                                        // The part before ":" is split again on "," to get the id
                                        // and the title; only entries that produce at least two
                                        // pieces reach the list.
                                        tmp = tmp[0].split(",");
                                        if (tmp != null && tmp.length >= 2) {
                                            position.setPositionId(tmp[0]);
                                            position.setPositionTitle(tmp[1]);
                                            positions.add(position);
                                        }
                                    }
                                    // The positions list is stored even when every entry was
                                    // dropped, in which case it is empty.
                                    qpiUser.setPositions(positions);
                                }
                            }
                        } else if ("telephone".equals(tag)) {
                            qpiUser.setConPhone(xmlPullParser.nextText());
                        } else if ("departId".equals(tag)) {
                            qpiUser.setDepartId(xmlPullParser.nextText());
                        } else if ("departName".equals(tag)) {
                            qpiUser.setDepartName(xmlPullParser.nextText());
                        } else if ("roleCode".equals(tag)) {
                            qpiUser.setUserRole(xmlPullParser.nextText());
                        } else if ("projectInfo".equals(tag)) {
                            // projectInfo holds entries "projectId,projectName" separated by ";".
                            // Example: "3,North;4,South" gives two Project objects (3, North) and
                            // (4, South); an entry with no comma is skipped, and extra comma
                            // pieces after the name are ignored.
                            String projectInfo = xmlPullParser.nextText();
                            if (!PublicFunctions.isStringNullOrEmpty(projectInfo)) {
                                String[] projects = projectInfo.split(";");
                                if (projects != null && projects.length > 0) {
                                    ArrayList<Project> projectsList = new ArrayList<>();
                                    for (String pro : projects) {
                                        String[] tmp = pro.split(",");
                                        if (tmp != null && tmp.length >= 2) {
                                            Project project = new Project();
                                            project.setProjectId(tmp[0]);
                                            project.setProjectName(tmp[1]);
                                            projectsList.add(project);
                                        }
                                    }
                                    qpiUser.setProjects(projectsList);
                                }
                            }
                        } else if ("buildingSite".equals(tag)) {
                            String buildingSite = xmlPullParser.nextText();
                            qpiUser.setAddress(buildingSite);
                        } else if ("acceptTaskType".equals(tag)) {
                            String receiveTypes = xmlPullParser.nextText();
                            qpiUser.setReceiveTypes(receiveTypes);
                        } else if ("systemSetting".equals(tag)) {
                            qpiUser.setSystemSetting(xmlPullParser.nextText());
                        } else if ("hasNewVersion".equals(tag)) {
                            // A hasNewVersion of "1" overwrites resultCode with "6". Because later
                            // tags also overwrite resultCode, the "6" survives only when no
                            // resultCode element follows the hasNewVersion element in the
                            // document.
                            String mHasNewVersion = xmlPullParser.nextText();
                            qpiUser.setHasNewVersion(mHasNewVersion);
                            if (!PublicFunctions.isStringNullOrEmpty(mHasNewVersion)) {
                                if (mHasNewVersion.equals("1")) {
                                    resultCode = "6";
                                }
                            }
                        } else if ("isRepairer".equals(tag)) {
                            qpiUser.setIsMaintainMan(xmlPullParser.nextText());
                        } else if ("token".equals(tag)) {
                            // The token is not stored on the user; it is handed to
                            // MySPUtilsName.saveSP under the key "client_token", and each user
                            // carrying a token replaces the value saved before.
                            String token = xmlPullParser.nextText();
                            MySPUtilsName.saveSP("client_token", token);
                        }
                    }
                    break;
                // The user end tag appends the record built since the matching start tag; a reply
                // with two user elements yields two entries.
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("user")) {
                        qpiUsers.add(qpiUser);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }

        // Three outcomes: with a resultCode read, that code is used (for example "0", or "6"
        // forced by hasNewVersion); with users but no resultCode, appErrorCode becomes "" and the
        // no-argument EbeiErrorCode is returned below; with neither, the default "-1" survives.
        if (!PublicFunctions.isStringNullOrEmpty(resultCode) || qpiUsers != null && qpiUsers.size() != 0) {
            appErrorCode = resultCode;
        }
        if (!PublicFunctions.isStringNullOrEmpty(appErrorCode)) {
            ebeiErrorCode = new EbeiErrorCode(appErrorCode);
            // Code "9" gets a message from the login_password_error_too_more string resource,
            // formatted with the totalCount text and fetched through the current top activity,
            // which must exist when this runs.
            if ("9".equals(appErrorCode)) {
                ebeiErrorCode.setErrorMsg(QPIApplication.getTopActivity().getString(R.string.login_password_error_too_more, projectID));
            }
        } else {
            ebeiErrorCode = new EbeiErrorCode();
        }
        return ebeiErrorCode;
    }

    /**
     * 获取协助人员列表
     *
     * @param contactStream
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<User> getAssitantsList(InputStream contactStream) throws IOException, XmlPullParserException {
        // Collects one User per maintainDulist element with id, name and work state. The list is
        // created at START_DOCUMENT, which is the event getEventType() reports before the first
        // next() and is never reported again, so a reply that parses always returns a non-null
        // list, empty when it has no maintainDulist element.
        List<User> assitants = null;
        XmlPullParser xmlPullParser = getXmlPullParser(contactStream);
        int eventType = xmlPullParser.getEventType();
        User user = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    assitants = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("maintainDulist")) {
                        user = new User();
                    }
                    // Tags before the first maintainDulist element are ignored because no user
                    // exists yet.
                    if (user != null) {
                        if (xmlPullParser.getName().equals("userId")) {
                            user.setUserid(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("userName")) {
                            user.setUserName(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("workState")) {
                            String state = xmlPullParser.nextText();
                            user.setState(state);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The end tag appends the current user; user is not cleared afterwards, so a
                    // later element with the same end tag would add the same object again.
                    if (xmlPullParser.getName().equals("maintainDulist")) {
                        assitants.add(user);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return assitants;
    }

    /**
     * 获取同事列表
     *
     * @param contactStream
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<QpiColleague> getQpiColleagueList(InputStream contactStream)
            throws IOException, XmlPullParserException {
        // Collects one QpiColleague per user element. Parse and read errors propagate to the
        // caller; otherwise the list created at START_DOCUMENT is returned, empty when no user
        // element appears.
        List<QpiColleague> qpiColleagues = null;
        XmlPullParser xmlPullParser = getXmlPullParser(contactStream);
        int eventType = xmlPullParser.getEventType();
        QpiColleague qpiColleague = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    qpiColleagues = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("user")) {
                        qpiColleague = new QpiColleague();
                    }
                    if (qpiColleague != null) {
                        if (xmlPullParser.getName().equals("userAccount")) {
                            qpiColleague.setUserAccount(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("userName")) {
                            qpiColleague.setUserName(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("flag")) {
                            qpiColleague.setRelationship(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("projectName")) {
                            qpiColleague.setProjectName(xmlPullParser.nextText());
                        } else if ("userid".equals(xmlPullParser.getName())) {
                            qpiColleague.setUserid(xmlPullParser.nextText());
                        } else if ("projectId".equals(xmlPullParser.getName())) {
                            qpiColleague.setProjectId(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("user")) {
                        qpiColleagues.add(qpiColleague);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return qpiColleagues;
    }

    /**
     * 获取用户的项目列表
     *
     * @param is
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<Project> getProjectList(InputStream is)
            throws IOException, XmlPullParserException {
        // Collects one Project per project element, including the paging values endIndex, hasNext
        // and totalCount, which the server repeats on each project.
        List<Project> projects = null;
        XmlPullParser xmlPullParser = getXmlPullParser(is);
        int eventType = xmlPullParser.getEventType();
        Project project = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    projects = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("project")) {
                        project = new Project();
                    }
                    if (project != null) {
                        if (xmlPullParser.getName().equals("projectName")) {
                            project.setProjectName(xmlPullParser.nextText());
                        } else if ("projectId".equals(xmlPullParser.getName())) {
                            project.setProjectId(xmlPullParser.nextText());
                        } else if ("propertyName".equals(xmlPullParser.getName())) {
                            project.setProjectProperty(xmlPullParser.nextText());
                        } else if ("beaconAddress".equals(xmlPullParser.getName())) {
                            project.setBeaconAddress(xmlPullParser.nextText());
                        } else if ("areaName".equals(xmlPullParser.getName())) {
                            project.setProjectArea(xmlPullParser.nextText());
                        } else if ("projectCode".equals(xmlPullParser.getName())) {
                            project.setProjectCode(xmlPullParser.nextText());
                        } else if ("endIndex".equals(xmlPullParser.getName())) {
                            // endIndex and totalCount go through Integer.valueOf, so an empty or
                            // non-numeric value throws NumberFormatException out of this method
                            // and the whole list is lost.
                            project.setEndIndex(Integer.valueOf(xmlPullParser.nextText()));
                        } else if ("hasNext".equals(xmlPullParser.getName())) {
                            // hasNext is true only for the exact text "Y"; "y", "1" or an empty
                            // element all give false.
                            project.setHaveNext("Y".equals(xmlPullParser.nextText()));
                        } else if ("totalCount".equals(xmlPullParser.getName())) {
                            project.setTotalCount(Integer.valueOf(xmlPullParser.nextText()));
                        } else if ("version".equals(xmlPullParser.getName())) {
                            project.setVersion(xmlPullParser.nextText());
                        } else if ("areaId".equals(xmlPullParser.getName())) {
                            project.setAreaId(xmlPullParser.nextText());
                        } else if ("centerPoint".equals(xmlPullParser.getName())) {
                            project.setProjectCenterPoint(xmlPullParser.nextText());
                        } else if ("railPoints".equals(xmlPullParser.getName())) {
                            project.setProjectRailPoints(xmlPullParser.nextText());
                        } else if ("companyId".equals(xmlPullParser.getName())) {
                            project.setCompanyId(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("project")) {
                        projects.add(project);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return projects;

    }

    /**
     * 获取品质巡检总条数
     *
     * @param inputStream
     * @return
     */
    public int getQpiListCount(InputStream inputStream) throws IOException, XmlPullParserException {
        // Returns the integer inside the first qpiCount element that parses. An unparsable value
        // is printed and scanning goes on to any later qpiCount, so the method returns 0 when the
        // element is missing or none of its values is an integer.
        XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equals("qpiCount")) {
                String countStr = xmlPullParser.nextText();
                try {
                    return Integer.valueOf(countStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            eventType = xmlPullParser.next();
        }
        return 0;
    }


    /**
     * 获取品质巡检列表
     *
     * @param dataStream
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<QpiInfo> getQpiInfoList(InputStream dataStream)
            throws IOException, XmlPullParserException {
        // Collects one QpiInfo per qpi element. Several tags land in setters of another name
        // (minVersion to firstVersion, maxVersion to lastVersion, property to companyCheckMethod,
        // isCompCheck to flag, areaids to regionIds, areaPropertyNames to regionNames, qpipro to
        // qpiproperty), so renaming either side must keep these pairs together.
        List<QpiInfo> qpiInfos = null;
        XmlPullParser xmlPullParser = getXmlPullParser(dataStream);
        int eventType = xmlPullParser.getEventType();
        QpiInfo qpiInfo = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    qpiInfos = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("qpi")) {
                        qpiInfo = new QpiInfo();
                    }
                    // Tags before the first qpi element are ignored; afterwards every matching tag
                    // writes to the latest qpi record.
                    if (qpiInfo != null) {
                        if (xmlPullParser.getName().equals("qpiId")) {
                            qpiInfo.setQpiId(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("qpiCode")) {
                            qpiInfo.setQpiCode(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("domain")) {
                            qpiInfo.setDomain(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("category")) {
                            qpiInfo.setCategory(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("score")) {
                            qpiInfo.setScore(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("range")) {
                            qpiInfo.setRange(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("satrap")) {
                            qpiInfo.setSatrap(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("deptManager")) {
                            qpiInfo.setDeptManager(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("projectManager")) {
                            qpiInfo.setProjectManager(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("contentDesc")) {
                            qpiInfo.setContentDesc(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("checkMethod")) {
                            qpiInfo.setCheckMethod(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("investigate")) {
                            qpiInfo.setInvestigate(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("masterInvestigate")) {
                            qpiInfo.setMasterInvestigate(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("type")) {
                            qpiInfo.setType(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("version")) {
                            qpiInfo.setVersion(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("qpipro")) {
                            qpiInfo.setQpiproperty(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("minVersion")) {
                            qpiInfo.setFirstVersion(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("maxVersion")) {
                            qpiInfo.setLastVersion(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("size")) {
                            qpiInfo.setSize(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("categorySubdivesion")) {
                            qpiInfo.setCategorySubdivesion(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("delFlag")) {
                            qpiInfo.setDelFlag(xmlPullParser.nextText());
                        } else if ("evalStandard".equals(xmlPullParser.getName())) {
                            qpiInfo.setEvalStandard(xmlPullParser.nextText());
                        } else if ("property".equals(xmlPullParser.getName())) {
                            qpiInfo.setCompanyCheckMethod(xmlPullParser.nextText());
                        } else if ("evalScore".equals(xmlPullParser.getName())) {
                            qpiInfo.setEvalScore(xmlPullParser.nextText());
                        } else if ("weight".equals(xmlPullParser.getName())) {
                            qpiInfo.setWeight(xmlPullParser.nextText());
                        } else if ("pointSys".equals(xmlPullParser.getName())) {
                            qpiInfo.setPointSys(xmlPullParser.nextText());
                        } else if ("isCompCheck".equals(xmlPullParser.getName())) {
                            qpiInfo.setFlag(xmlPullParser.nextText());
                        } else if ("checkPoints".equals(xmlPullParser.getName())) {
                            qpiInfo.setCheckPoints(xmlPullParser.nextText());
                        } else if ("areaids".equals(xmlPullParser.getName())) {
                            qpiInfo.setRegionIds(xmlPullParser.nextText());
                        } else if ("areaPropertyNames".equals(xmlPullParser.getName())) {
                            qpiInfo.setRegionNames(xmlPullParser.nextText());
                        } else if ("standardTemplateId".equals(xmlPullParser.getName())) {
                            qpiInfo.setStandardTemplateId(xmlPullParser.nextText());
                        } else if ("spaceCoverRate".equals(xmlPullParser.getName())) {
                            // The server sends a percentage; dividing by 100 stores a fraction, so
                            // "85" becomes 0.85 and "100" becomes 1.0. Empty or non-numeric text
                            // is caught and leaves 0.0.
                            String spaceCoverRate = xmlPullParser.nextText();
                            double rate = 0.0;
                            try {
                                rate = Double.parseDouble(spaceCoverRate) / 100;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            qpiInfo.setSpaceCoverRate(rate);
                        } else if ("interval".equals(xmlPullParser.getName())) {
                            qpiInfo.setInterval(xmlPullParser.nextText());
                        } else if ("extendsColumn".equals(xmlPullParser.getName())) {
                            // The extendsColumn text is kept as is through setExtendsColoum.
                            qpiInfo.setExtendsColoum(xmlPullParser.nextText());
                        } else if ("nextFlag".equals(xmlPullParser.getName())) {
                            qpiInfo.setNextFlag(xmlPullParser.nextText());
                        } else if ("hasMustRecord".equals(xmlPullParser.getName())) {
                            // hasMustRecord is stored through setIsCheckPointMustRecord, the same
                            // target the task parser uses.
                            qpiInfo.setIsCheckPointMustRecord(xmlPullParser.nextText());
                        } else if ("hasSubQpi".equals(xmlPullParser.getName())) {
                            qpiInfo.setHasSubQpi(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The qpi end tag appends the record; earlier field values stay on it because
                    // only a new qpi start tag replaces the object.
                    if (xmlPullParser.getName().equals("qpi")) {
                        qpiInfos.add(qpiInfo);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return qpiInfos;
    }

    /**
     * 获取巡检子标准
     *
     * @param inputStream
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<QpiSubStandard> getQpiSubStandard(InputStream inputStream)
            throws IOException, XmlPullParserException {
        // Collects one QpiSubStandard per qualityPerIndFieldInfo element, or returns null for a
        // null stream.
        List<QpiSubStandard> subStandards = null;
        if (inputStream == null) {
            return null;
        }
        XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
        int eventType = xmlPullParser.getEventType();
        QpiSubStandard subStandard = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    subStandards = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("qualityPerIndFieldInfo")) {
                        subStandard = new QpiSubStandard();
                    }
                    // Field tags write to the current subStandard without a null test, so the
                    // reply must open a qualityPerIndFieldInfo element before any fieldId,
                    // fieldType or other known field tag.
                    if (xmlPullParser.getName().equals("fieldId")) {
                        subStandard.setFileId(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("fieldType")) {
                        subStandard.setFileType(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("fieldName")) {
                        // fieldName is stored as the field content, and uid below becomes the qpi
                        // id.
                        subStandard.setFiledContent(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("defaultValue")) {
                        subStandard.setDefaultValue(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("requiredState")) {
                        subStandard.setRequiredState(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("sort")) {
                        subStandard.setSort(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("uid")) {
                        subStandard.setQpiId(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("units")) {
                        subStandard.setUnits(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("qualityPerIndFieldInfo")) {
                        subStandards.add(subStandard);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return subStandards;
    }

    public int getQpiTaskCount(InputStream inputStream) throws IOException, XmlPullParserException {
        // Same scan as the qpi count above but for the taskCount element: the first value that
        // parses is returned, 0 when none does.
        XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equals("taskCount")) {
                String countStr = xmlPullParser.nextText();
                try {
                    return Integer.valueOf(countStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            eventType = xmlPullParser.next();
        }
        return 0;
    }

	public List<QpiTask> getQpiTaskList(InputStream inputStream) throws IOException,XmlPullParserException{
		// Collects one QpiTask per task element; a null stream returns null, while a reply without
		// task elements returns an empty list.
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
				qpiTaskList = new ArrayList<QpiTask>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("task")) {
					qpiTask = new QpiTask();
				}
				// The empty first branch skips every tag seen before the first task element, such
				// as list or result wrappers, so only tags inside or after a task are read.
				if (qpiTask == null) {
				} else if (parser.getName().equals("inspector")) {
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
					// The frequency tag is stored through setFrequece.
					qpiTask.setFrequece(parser.nextText());
				}else if (parser.getName().equals("initFlag")) {
					qpiTask.setInitFlag(parser.nextText());
				}else if (parser.getName().equals("userAccount")) {
					// userAccount is kept as the original user account of the task.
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
					// PublicFunctions.getCurrentTime() is read while parsing, so every empty
					// arrivalDate in one reply gets roughly the same parse-time value.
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
				// The task end tag appends the current task; qpiTask is not cleared, so fields
				// appearing after it but before the next task start would modify the task already
				// in the list.
				if (parser.getName().equals("task")) {
					qpiTaskList.add(qpiTask);
				}
				break;
			}
			eventType = parser.next();
		}

		return qpiTaskList;
	}

	public List<QpiTaskDetail> getQpiTaskDetailList(InputStream inputStream) throws IOException,XmlPullParserException {
		// Collects one QpiTaskDetail per taskDetail element. The stream is not checked for null.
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
				// Field tags are matched in the same chain as the taskDetail tag and write to the
				// current detail without a null test, so the reply must open taskDetail before any
				// known field tag.
				if (startNodeName.equals("taskDetail")) {
					qpiTaskDetail = new QpiTaskDetail();
				} else if (startNodeName.equals("taskId")) {
					// taskId and detailId are stored as server-side ids, kept apart from any local
					// ids the model may also hold.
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
					// reCheckerName is stored as the rechecker's account name, and
					// toPunishUserName below as the punished person.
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
					// isFirstRect is stored as is, through setIsFirst.
					qpiTaskDetail.setIsFirst(parser.nextText());
				} else if ("subTaskId".equals(startNodeName)) {
					qpiTaskDetail.setSubTaskId(parser.nextText());
				} else if ("checkedUserIds".equals(startNodeName)) {
					// checkedUserIds and checkedUserNames are kept as raw strings; no splitting
					// happens here.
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
		// Collects one QpiAttachment per file element, or returns null for a null stream.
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
				// Field tags are written to the current attachment without a null test, so a file
				// element must open before rectId, fileType, fileId, fileName, modify or filePath.
				if (parser.getName().equals("rectId")) {
					// rectId is stored as the task detail id, tying the file to the detail it
					// belongs to.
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
					// filePath is kept as the network path of the file.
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

	public String getTaskId(InputStream inputStream) {
		// Returns the text of the last taskId element, or null when there is none. Every exception
		// is logged and swallowed, so null also stands for an unreadable reply.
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

	public AttachmentBackInfor getAttachmentBackInfor(InputStream inputStream) {
		// Returns an AttachmentBackInfor even when parsing fails, holding whatever fields were
		// read before the failure.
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
						// Both flag and result feed setFlag, so whichever of the two appears later
						// in the reply decides the stored flag.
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

	public String getQpiDetailId(InputStream inputStream) {
		// Returns the last taskDetailId text, or null when the reply has none or cannot be parsed.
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

	public Map<String, String> getAuthorizeStatusFromService(
			InputStream inputStream) {
		// Returns a map whose keys are only "macAddr" and "banCode"; a key is present only if its
		// element occurred, and a repeated element overwrites the earlier value. A parse failure
		// returns whatever was collected before it.
		Map<String, String> authorizeMap = new HashMap<String, String>();
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("macAddr")) {
						authorizeMap.put("macAddr", parser.nextText());
					}
					// A separate if rather than else-if is harmless: after nextText() the parser
					// sits on the macAddr end tag, whose name cannot match banCode.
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

	public String getAuthorizeBind(InputStream inputStream) {
		// Returns the last flagresult text, or null when absent or on a parse failure.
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

	public String getBanCodeStatus(InputStream inputStream) {
		// Returns the last banCodeFlag text, or null when absent or on a parse failure.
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

	public int getTaskResultCode(InputStream inputStream) {
		// Returns the integer in the last result element, or 0 when there is none. A non-numeric
		// value throws inside the try, which ends parsing, so the method returns the value parsed
		// before it (0 if nothing parsed).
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

	public String getMissionResultCode(InputStream inputStream) {
		// Returns the last flag text, or "" when absent; parse failures are logged and also give
		// the value read so far.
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
	
	public String getRetURL(String xmlStr) {
		// Unlike the stream parsers, this one takes the XML as a String and uses the platform
		// Xml.newPullParser with a StringReader, so no encoding needs naming. Returns the last
		// downloadURL text, or null.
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

	public static InputStream getUrlData(String url, boolean isGzip)throws URISyntaxException, ClientProtocolException, IOException {
		// Passes the URL and gzip flag to HttpUtil.getUrlData with null as the middle argument;
		// this is the only static member of the class.
		return HttpUtil.getUrlData(url, null, isGzip);
	}

	/**
	 * 
	 * get url content data via post method with data list
	 * 
	 * @param url
	 * @param valuePair
	 * @return
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public InputStream getUrlDataOfPost(String url,
			Map<String, String> valuePair, int type)
			throws ClientProtocolException, IOException, URISyntaxException {
		// Forwards url and valuePair to HttpUtil.submitToServer_old with a fixed third argument of
		// 30000 (1000 * 30).
		return HttpUtil.submitToServer_old(url, valuePair, 1000 * 30);
	}

	/**
	 * 
	 * get url content data via post method with data list
	 * 
	 * @param url
	 * @param valuePair
	 * @param isGzip
	 * @param time
	 * @return
	 * @throws IOException
	 */
	public InputStream submitToServer(String url,
			Map<String, String> valuePair, boolean isGzip, int time)
					throws IOException {
		// Full form of the POST wrapper: the caller chooses both the time value and whether the
		// reply is gzip-encoded.
		return HttpUtil.submitToServer_old(url, valuePair, time, isGzip);
	}

	/**
	 * 
	 * get url content data via post method with data list
	 * 
	 * @param url
	 * @param valuePair
	 * @param isGzip
	 * @return
	 * @throws IOException
	 */
	public InputStream submitToServer(String url,
			Map<String, String> valuePair, boolean isGzip) throws IOException {
		// Shorter overload that fixes the time value at 60000 (1000 * 60) and delegates to the
		// four-argument form.
		return submitToServer(url, valuePair, isGzip, 1000 * 60);
	}

	/**
	 * 
	 * download the url content from the given start point
	 * 
	 * @param url
	 * @param startPoint
	 * @return
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public DownloadStream getUrlDataWithPoitn(String url, String startPoint)
			throws URISyntaxException, ClientProtocolException, IOException {
		// Thin delegate to HttpUtil for a download that resumes from startPoint; the result pairs
		// a stream with data defined in DownloadStream.
		return HttpUtil.getUrlDataWithPoitn(url, startPoint);
	}

	public byte[] readInputStream(InputStream inStream) throws Exception {
		// Copies the stream into memory in 4096-byte chunks until read() returns -1, then closes
		// both streams, so the caller's stream cannot be read again. The whole body is held in
		// memory at once.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	public FileUploadResult getFileUploadResult(InputStream inStream) {
		// Returns a FileUploadResult with result, resultCode and message, or null when the parser
		// cannot be created or the document fails to parse. An IOException while reading one
		// field's text is printed and parsing moves on to the next event.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inStream, "utf-8");
			int type = xmlPullParser.getEventType();
			FileUploadResult result = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				String tagName = "";
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// The result object is created at START_DOCUMENT, the first event, so every
					// reply that parses gets one, even with no fields set.
					result = new FileUploadResult();
					break;
				case XmlPullParser.START_TAG:
					tagName = xmlPullParser.getName();
					try {
						if ("result".equals(tagName)) {
							result.setResult(xmlPullParser.nextText());
						} else if ("resultCode".equals(tagName)) {
							result.setResultCode(xmlPullParser.nextText());
						} else if ("message".equals(tagName)) {
							result.setMessage(xmlPullParser.nextText());
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				type = xmlPullParser.next();
			}
			return result;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get all the mission objects from server
	 * 
	 * @param is
	 * @return
	 * @throws ServerException
	 */
	public ArrayList<QPIMission> getMissionsFromInputStream(InputStream is)
			throws ServerException {
		// Builds QPIMission objects from distTask elements. Any result element makes the call
		// throw ServerException("error happened"), discarding the missions parsed so far. Parse
		// and read errors are printed and the missions collected until then are returned, or null
		// if the parser failed before START_DOCUMENT was handled.
		ArrayList<QPIMission> missionList = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int type = xmlPullParser.getEventType();
			QPIMission someMission = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					missionList = new ArrayList<QPIMission>();
					break;
				case XmlPullParser.START_TAG:
					tag = xmlPullParser.getName();
					String tempString = "";
					// Text is read first for every tag except the three wrappers, because
					// nextText() fails on an element that contains child elements; the value is
					// then dispatched by name, and tags with no setter are read and dropped.
					if (!"result".equals(tag) && !"distTask".equals(tag)
							&& !"list".equals(tag))
						tempString = xmlPullParser.nextText();
					if ("result".equals(tag)) {
						throw new ServerException("error happened");
					}
					if ("distTask".equals(tag)) {
						someMission = new QPIMission();
					} else if ("taskId".equals(tag)) {
						// Field tags write to the current mission without a null test, so a
						// distTask element must open before any known field tag.
						someMission.setTaskId(tempString);
					} else if ("operBehavior".equals(tag)) {
						someMission.setOperBehavior(tempString);
					} else if ("taskTile".equals(tag)) {
						someMission.setTaskTile(tempString);
					} else if ("taskContent".equals(tag)) {
						someMission.setTaskContent(tempString);
					} else if ("startDate".equals(tag)) {
						someMission.setStartDate(tempString);
					} else if ("endDate".equals(tag)) {
						someMission.setEndDate(tempString);
					} else if ("qpiIds".equals(tag)) {
						someMission.setQpiIds(tempString);
					} else if ("qpiCodes".equals(tag)) {
						someMission.setQpiCodes(tempString);
					} else if ("separate".equals(tag)) {
						someMission.setSeparate(tempString);
					} else if ("statu".equals(tag)) {
						someMission.setStatus(tempString);
					} else if ("sourceName".equals(tag)) {
						someMission.setSourceName(tempString);
					} else if ("maxVersion".equals(tag)) {
						someMission.setMaxVersion(tempString);
					} else if ("listSize".equals(tag)) {
						// listSize is stored as the mission size, and currId below as the current
						// user id.
						someMission.setSize(tempString);
					} else if ("currId".equals(tag)) {
						someMission.setCurrentUserId(tempString);
					} else if ("sourId".equals(tag)) {
						someMission.setSourceId(tempString);
					} else if ("ownerId".equals(tag)) {
						someMission.setOwnerId(tempString);
					} else if ("projectId".equals(tag)) {
						someMission.setProjectId(tempString);
					} else if ("projectName".equals(tag)) {
						someMission.setProjectName(tempString);
					} else if ("attachmentAsk".equals(tag)) {
						someMission.setAttachmentAsk(tempString);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					// At the end of each mission, qpiCodes and qpiIds are rewritten to use "/" as
					// the delimiter: with separate "," the codes "A,B" become "A/B". With separate
					// already "/" nothing changes. The mission must carry separate, qpiCodes and
					// qpiIds by this point. An empty separate would make String.replace insert "/"
					// around every character, turning "AB" into "/A/B/".
					if ("distTask".equals(tag)) {
						String separate = someMission.getSeparate();
						if (!"/".equals(separate)) {
							someMission.setQpiCodes(someMission.getQpiCodes()
									.replace(separate, "/"));
							someMission.setQpiIds(someMission.getQpiIds()
									.replace(separate, "/"));
						}
						missionList.add(someMission);
					}
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return missionList;
	}

	/**
	 * turn the inputstream to mission detail list
	 * 
	 * @param is
	 * @return
	 * @throws ServerException
	 */
	public ArrayList<QPIMissionDetail> getMissionDetailFromInputStream(
			InputStream is) throws ServerException {
		// Builds QPIMissionDetail objects from disTaskDetail elements, using the same
		// read-then-dispatch pattern as the mission parser: a result element throws
		// ServerException, wrappers are not read as text, and parse or read errors return the
		// details gathered so far.
		ArrayList<QPIMissionDetail> list = null;
		QPIMissionDetail mDetail = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(is, "utf-8");
			int type = xmlPullParser.getEventType();
			String tempTag = "";
			String tempValue = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					tempTag = xmlPullParser.getName();
					if (!"result".equals(tempTag)
							&& !"disTaskDetail".equals(tempTag)
							&& !"list".equals(tempTag)) {
						tempValue = xmlPullParser.nextText();
					}
					if ("result".equals(tempTag)) {
						throw new ServerException("error happened");
					}

					if ("disTaskDetail".equals(tempTag)) {
						mDetail = new QPIMissionDetail();
					} else if ("taskId".equals(tempTag)) {
						mDetail.setTaskId(tempValue);
					} else if ("submitTime".equals(tempTag)) {
						mDetail.setSubmitTime(tempValue);
					} else if ("statu".equals(tempTag)) {
						mDetail.setStatu(tempValue);
					} else if ("checkUserId".equals(tempTag)) {
						mDetail.setCheckUserId(tempValue);
					} else if ("followUserId".equals(tempTag)) {
						mDetail.setFollowUserId(tempValue);
					} else if ("punishScore".equals(tempTag)) {
						mDetail.setPunishScore(tempValue);
					} else if ("punishName".equals(tempTag)) {
						mDetail.setPunishName(tempValue);
					} else if ("checkType".equals(tempTag)) {
						mDetail.setCheckType(tempValue);
					} else if ("samplingDesc".equals(tempTag)) {
						mDetail.setSamplingDesc(tempValue);
					} else if ("checkDesc".equals(tempTag)) {
						mDetail.setCheckDesc(tempValue);
					} else if ("rectDesc".equals(tempTag)) {
						mDetail.setRectDesc(tempValue);
					} else if ("attachments".equals(tempTag)) {
						mDetail.setAttachments(tempValue);
					} else if ("rectId".equals(tempTag)) {
						mDetail.setDetailId(tempValue);
					} else if ("followUserName".equals(tempTag)) {
						mDetail.setFollowUserName(tempValue);
					} else if ("checkUserName".equals(tempTag)) {
						mDetail.setCheckUserName(tempValue);
					} else if ("deadline".equals(tempTag)) {
						mDetail.setDeadline(tempValue);
					}
					break;
				case XmlPullParser.END_TAG:
					tempTag = xmlPullParser.getName();
					if ("disTaskDetail".equals(tempTag)) {
						list.add(mDetail);
					}
					break;
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * get company task list
	 * 
	 * @param inputStream
	 * @return
	 * @throws ServerException
	 */
	public ArrayList<CompanyTask> getCompanyTaskFromInputStream(
			InputStream inputStream) throws ServerException {
		// Builds CompanyTask objects from checkTheme elements. A result element throws
		// ServerException; list and checkTheme are the wrappers not read as text; parse and read
		// errors are printed and the tasks gathered so far are returned.
		ArrayList<CompanyTask> jobList = null;
		CompanyTask job = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			String tag = "";
			String tempString = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					jobList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					tag = xmlPullParser.getName();
					if (!"list".equals(tag) && !"checkTheme".equals(tag)
							&& !"result".equals(tag)) {
						tempString = xmlPullParser.nextText();
					}
					if ("result".equals(tag)) {
						throw new ServerException("error happened");
					}

					// Field tags write to the current job without a null test, so a checkTheme
					// element must open before any known field tag.
					if ("checkTheme".equals(tag)) {
						job = new CompanyTask();
					} else if ("ruleId".equals(tag)) {
						job.setRuleId(tempString);
					} else if ("title".equals(tag)) {
						job.setTitle(tempString);
					} else if ("detail".equals(tag)) {
						job.setDetail(tempString);
					} else if ("startDate".equals(tag)) {
						job.setStartDate(tempString);
					} else if ("endDate".equals(tag)) {
						job.setEndDate(tempString);
					} else if ("state".equals(tag)) {
						job.setState(tempString);
					} else if ("userId".equals(tag)) {
						job.setUserId(tempString);
					} else if ("version".equals(tag)) {
						job.setVersion(tempString);
					} else if ("size".equals(tag)) {
						job.setSize(tempString);
					} else if ("standardTemplateId".equals(tag)) {
						job.setStandardTemplateId(tempString);
					} else if ("areaIds".equals(tag)) {
						job.setAreaIds(tempString);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					// The job is cleared after being added, so a stray checkTheme end tag without
					// a new start cannot add the same object twice.
					if ("checkTheme".equals(tag)) {
						if (job != null) {
							jobList.add(job);
							job = null;
						}
					}
					break;
				}
				type = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jobList;
	}

	/**
	 * get validate result
	 * 
	 * @param inputStream
	 * @return
	 */
	public int getValidateResult(InputStream inputStream) {
		// Reads the last result element as an int. Negative values tell failures apart: -1 for
		// result text that is not an integer, -2 for malformed XML, -3 for a read error; 0 means
		// no result element. A later valid result replaces an earlier -1.
		int result = 0;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				// getName() returns null for events that are not tags; "result".equals(null) is
				// simply false, so non-tag events pass through.
				String tag = xmlPullParser.getName();
				if (type == XmlPullParser.START_TAG && "result".equals(tag)) {
					try {
						result = Integer.parseInt(xmlPullParser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
						result = -1;
					}
				}
				type = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			result = -2;
		} catch (IOException e) {
			e.printStackTrace();
			result = -3;
		}
		return result;
	}

	/**
	 * get fix task sources
	 * 
	 * @param inputStream
	 * @return
	 */
	public ArrayList<QPIFixTaskSource> getFixTaskSource(InputStream inputStream)
			throws ServerException {
		// Collects task sources from taskSource elements. A resultDesc element makes the call
		// throw ServerException carrying the server's text. Returns null on a parse or read
		// failure, so callers must tell null apart from an empty list.
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			ArrayList<QPIFixTaskSource> localList = null;
			QPIFixTaskSource source = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					localList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if ("taskSource".equals(tag)) {
						source = new QPIFixTaskSource();
					} else if (!"result".equals(tag) && !"list".equals(tag)) {
						String tempString = xmlPullParser.nextText();
						if ("resultDesc".equals(tag)) {
							throw new ServerException(tempString);
						}
						// Field tags write to the current source without a null test, so they must
						// sit inside a taskSource element.
						if ("detailid".equals(tag)) {
							source.setTaskSourceId(tempString);
						} else if ("detailName".equals(tag)) {
							source.setTaskSourceName(tempString);
						} else if ("state".equals(tag)) {
							source.setTaskSourceState(tempString);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if ("taskSource".equals(tag)) {
						if (source != null) {
							localList.add(source);
						}
						source = null;
					}
					break;
				}
				type = xmlPullParser.next();
			}
			return localList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get fix task service types
	 * 
	 * @param inputStream
	 * @return
	 */
	public ArrayList<QPIFixTaskServiceType> getFixTaskServiceType(
			InputStream inputStream) throws ServerException {
		// Same structure as the task-source parser, for serviceCate elements: resultDesc throws
		// ServerException with the server's text, and a parse or read failure returns null.
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			ArrayList<QPIFixTaskServiceType> localList = null;
			QPIFixTaskServiceType serviceType = null;

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					localList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if ("serviceCate".equals(tag)) {
						serviceType = new QPIFixTaskServiceType();
					} else if (!"result".equals(tag) && !"list".equals(tag)) {
						String tempString = xmlPullParser.nextText();
						if ("resultDesc".equals(tag)) {
							throw new ServerException(tempString);
						}
						if ("detailid".equals(tag)) {
							// Field tags write to the current service type without a null test, so
							// they must sit inside a serviceCate element.
							serviceType.setTaskServiceTypeId(tempString);
						} else if ("detailName".equals(tag)) {
							serviceType.setTaskServiceTypeName(tempString);
						} else if ("state".equals(tag)) {
							serviceType.setTaskServiceTypeState(tempString);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if ("serviceCate".equals(tag)) {
						if (serviceType != null) {
							localList.add(serviceType);
						}
						serviceType = null;
					}
					break;
				}
				type = xmlPullParser.next();
			}
			return localList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get fix task list
	 * 
	 * @param inputStream
	 * @return
	 */
	public ArrayList<QPIFixTask> getFixTaskList(InputStream inputStream)
			throws ServerException {
		// Collects QPIFixTask objects from maintainTask elements. Unlike the two methods above,
		// the list is created at the list start tag, not at START_DOCUMENT, so a reply without a
		// list element returns null even when it parses.
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int type = xmlPullParser.getEventType();
			ArrayList<QPIFixTask> localList = null;
			QPIFixTask task = null;
			String tempString = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (type) {
				case XmlPullParser.START_TAG:
					tag = xmlPullParser.getName();
					if ("list".equals(tag)) {
						localList = new ArrayList<>();
					} else if ("maintainTask".equals(tag)) {
						task = new QPIFixTask();
					} else if (!"result".equals(tag)) {
						// resultDesc is checked before the general text read so its text becomes
						// the ServerException message.
						if ("resultDesc".equals(tag)) {
							throw new ServerException(xmlPullParser.nextText());
						}
						tempString = xmlPullParser.nextText();
						// Field tags write to the current task without a null test, so they must
						// sit inside a maintainTask element.
						if ("taskid".equals(tag)) {
							task.setFixTaskId(tempString);
						} else if ("oddNum".equals(tag)) {
							task.setFixTaskNO(tempString);
						} else if ("createDate".equals(tag)) {
							task.setFixTaskCreateTime(tempString);
						} else if ("createUserid".equals(tag)) {
							task.setFixTaskCreateUserId(tempString);
						} else if ("createUserName".equals(tag)) {
							task.setFixTaskCreateUserName(tempString);
						} else if ("followUserid".equals(tag)) {
							task.setFixTaskFollowUpUserId(tempString);
						} else if ("userName".equals(tag)) {
							task.setFixTaskFollowUpUserName(tempString);
						} else if ("location".equals(tag)) {
							task.setFixTaskLocation(tempString);
						} else if ("taskState".equals(tag)) {
							task.setFixTaskState(tempString);
						} else if ("operDate".equals(tag)) {
							task.setFixTaskLastOperateTime(tempString);
						} else if ("cateid".equals(tag)) {
							task.setFixTaskCateId(tempString);
						} else if ("cateName".equals(tag)) {
							task.setFixTaskCateName(tempString);
						} else if ("originid".equals(tag)) {
							task.setFixTaskSourceId(tempString);
						} else if ("originName".equals(tag)) {
							task.setFixTaskSourceName(tempString);
						} else if ("serviceCateid".equals(tag)) {
							task.setFixTaskServiceTypeId(tempString);
						} else if ("serviceCate".equals(tag)) {
							task.setFixTaskServiceTypeName(tempString);
						} else if ("projectid".equals(tag)) {
							task.setFixTaskProjectId(tempString);
						} else if ("projectName".equals(tag)) {
							task.setFixTaskProjectName(tempString);
						} else if ("minVersion".equals(tag)) {
							task.setMinVersion(tempString);
						} else if ("maxVersion".equals(tag)) {
							task.setMaxVersion(tempString);
						} else if ("size".equals(tag)) {
							task.setSize(tempString);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xmlPullParser.getName();
					if ("maintainTask".equals(tag)) {
						if (task != null) {
							// Adding to the list assumes the list start tag came first; a
							// maintainTask end tag before it would have no list to add to.
							localList.add(task);
						}
						task = null;
					}
					break;
				}
				type = xmlPullParser.next();
			}
			return localList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public InputStream getUrlData_old(String url, boolean isGzip)
			throws URISyntaxException, ClientProtocolException, IOException {
		// Fetches with a blocking GET on the Apache HTTP client, with 60-second connection and
		// socket timeouts (1000 * 60 milliseconds). Any status other than 200 returns null; the
		// caller owns and must close the returned stream.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 1000 * 60);
		HttpConnectionParams.setSoTimeout(params, 1000 * 60);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpGet get = new HttpGet(new URI(url));
		// With isGzip the request asks for gzip and the body is wrapped in GZIPInputStream without
		// looking at the response headers, so the server must return gzip whenever it is asked to.
		if (isGzip) {
			get.addHeader("Accept-Encoding", "gzip");
		}
		HttpResponse response = httpClient.execute(get);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			if (isGzip) {
				inputStream = new GZIPInputStream(inputStream);
			}
			return inputStream;
		} else {
			return null;
		}
	}

	public ArrayList<QPIFixTaskDetail> getFixTaskDetail(InputStream inputStream) throws ServerException {
		// Collects QPIFixTaskDetail objects from record elements, with the list created at the
		// list start tag, so a reply without list returns null. resultDesc throws ServerException
		// with its text; parse or read failures return null.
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
							qpiFixTaskDetails = new ArrayList<QPIFixTaskDetail>();
						} else if ("record".equals(name)) {
							qpiFixTaskDetail = new QPIFixTaskDetail();
						} else if ("result".equals(name)) {
							// the result tag itself is skipped
						} else if ("resultDesc".equals(name)) {
							throw new ServerException(xmlPullParser.nextText());
						} else {
							// Every other tag is read as text; an IOException on one field is
							// printed and parsing continues, leaving that field unset.
							String text = null;
							try {
								text = xmlPullParser.nextText();
								// Field tags write to the current detail without a null test, so
								// they must sit inside a record element.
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
							// The detail is cleared after being added, so only a new record start
							// tag can feed the next item.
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
		return null;
	}

	public String getFixTaskUploadResult(InputStream is) {
		XmlPullParser xmlPullParser;
		// Returns the first taskId text as soon as it is seen, without reading the rest of the
		// reply; "-1" means no taskId or a parse failure.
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
		// Returns the first flag element as an int and stops reading there. An empty or
		// non-numeric flag gives -1, and so does a reply without a flag or one that fails to
		// parse.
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

	public String getGoodOrderToServerResult(InputStream inputStream) {
		int eventType;
		XmlPullParser xmlPullParser;
		// Packs the last flag (an int; -1 when missing, empty or not numeric) and the last
		// shortIds text into a JSON string such as {"result":1,"shortIds":"a,b"}. If parsing
		// fails, the two puts are skipped and the empty object "{}" is returned.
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
							// An empty flag leaves the previous value, while an unparsable one
							// resets it to -1, so the last flag in the reply decides.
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
		// Returns the first recordId text at once; "-1" when absent or on failure.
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
		// Returns the first resultFlag text at once; "-1" when absent or on failure.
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
		// Collects QPIProblemType objects from quseSort elements; a null stream or a parse failure
		// returns null.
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
						problemTypes = new ArrayList<QPIProblemType>();
						break;
					case XmlPullParser.START_TAG:
						String name = xmlPullParser.getName();
						if ("quseSort".equals(name)) {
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
							// detailName is stored as the professional name and detailid below as
							// its id, attaching a specialty to each problem type.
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
							// problemType is not cleared after being added; a second quseSort end
							// tag with no new start would add the same object again.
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
		// Collects leave request types from vacationType elements; a null stream or a parse
		// failure returns null.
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
						if ("vacationType".equals(name)) {
							requestType = new QPILeaveRequestType();
						} else if ("list".equals(name)) {

						} else {
							// Every tag other than vacationType and list is read as text, so the
							// reply may only nest vacationType elements inside list; any other
							// element with children would make nextText() fail.
							text = xmlPullParser.nextText();
							// Field tags write to the current request type without a null test, so
							// they must sit inside a vacationType element.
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
		// Returns the first recordId text at once; "-1" for a null stream, a missing recordId or a
		// parse failure.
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
		// Collects QPILeaveRequest objects from leaveRequest elements; a null stream returns null,
		// and a parse failure returns the requests gathered so far.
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
						// Tags before the first leaveRequest element are skipped by leaving the
						// switch early.
						if (leaveRequest == null) {
							break;
						}
						if (xmlPullParser.getName().equals("recordId")) {
							leaveRequest.setRequestId(xmlPullParser.nextText());
						} else if (xmlPullParser.getName().equals("type")) {
							// type is stored as the request type id, and vacationTypeName below as
							// its display name.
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
		return result;
	}

	public ArrayList<QPIRoundTaskEntity> getTaskFromInputStream(InputStream is) {
		// Collects round-task entities from patrolTaskRecord elements, catching every exception,
		// so a bad reply yields the tasks parsed before the failure, or null if the parser could
		// not be created.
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
							// Tags outside a record are skipped until the first patrolTaskRecord
							// opens.
							if (task == null)
								break;
							// ptaskId is stored as the task id.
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

	public ArrayList<QPIRoundTaskEntity> getTaskDetailFromInputStream(InputStream input) throws ServerException {
		// Collects round-task entities from patrolTaskDetail elements into the same entity type as
		// the task list, filling the detail fields; parse and read errors return the entities
		// gathered so far.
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
							// Tags outside a record are skipped until the first patrolTaskDetail
							// opens.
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
	 * Returns the text of the last result element, or "" when there is none; parse and read errors
	 * propagate to the caller.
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

	public Bundle getFeedbackResult(InputStream inputStream) throws IOException, XmlPullParserException {
		// Returns a Bundle with string entries "result" and "taskId"; a key is absent when its
		// element is missing, and a repeated element overwrites the earlier value.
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
	
	/**
	 * Collects repair orders from mtainTask elements, keeping only oddNum, taskId and cateName;
	 * other tags inside an order are read and dropped. Returns null when neither a list nor an
	 * mtainTaskBeans element appears.
	 */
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
				// list and mtainTaskBeans are the only tags not read as text; each of them starts
				// a fresh, empty list, dropping orders collected before it.
				if (!nodeName.equals("list") && !nodeName.equals("mtainTaskBeans")) {
					if (nodeName.equals("mtainTask")) {
						infors = new RepairOrder();
					} else {
						// Tags before the first mtainTask are skipped by leaving the switch early.
						if (infors == null) {
							break;
						}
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
				// Adding assumes a list or mtainTaskBeans element opened earlier.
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

	//@ 获取表单列表
	
	public List<RepairOrder> getRepairOrderList(InputStream inputStream)throws IOException, XmlPullParserException {
		// Reads two reply shapes with one set of tags: wrappers list or mtainTaskBeans, records
		// maintainTasks or mtainTask, and field pairs such as receiptsId/taskId,
		// receiptState/state, receiptsCode/oddNum, submitDate/createDate, taskDesc/repairContent
		// and buildLocation/repairLocation that fill the same setter. A null stream returns null.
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
				// The list is created at the wrapper start tag, so a reply with neither wrapper
				// returns null; a second wrapper would start an empty list again.
				if (startTagName.equals("list") || startTagName.equals("mtainTaskBeans")) {
					orders = new ArrayList<RepairOrder>();
				} else if (startTagName.equals("maintainTasks") || startTagName.equals("mtainTask")) {
					order = new RepairOrder();
				} else if (order != null) {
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
						// receiptStateName is stored as the definition name of the order.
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
						// ifPaid must be an integer; other text is printed and leaves the paid
						// value unset.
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
				// Adding assumes a wrapper element opened earlier so the list exists.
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
		// Collects repair records from maintainRecords elements into a list created at the list
		// start tag; returns null when no list element appears.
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
					// Every other tag is read as text; known field tags write to the current
					// record without a null test, so they must sit inside a maintainRecords
					// element.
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
						// subActionId and subActionName are stored as the record's action id and
						// name.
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
						// satisfaction is stored as the satisfaction id, not a display name.
						record.setSatisfactionId(text);
					} else if (name.equals("guidance")) {
						record.setGuidance(text);
					} else if (name.equals("isTimeoutComplete")) {
						// isTimeoutComplete must be an integer; other text is printed and leaves
						// the value unset.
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
						// lacMateralId and lacMateralType are stored through the material-type
						// setters.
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
		// Collects users from user elements into a list created at the list start tag; returns
		// null when no list element appears.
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
					// Every tag other than list and user is read as text; known field tags write
					// to the current user without a null test, so they must sit inside a user
					// element.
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
		// Collects flow definitions from FlowDefinition elements into a list created at the list
		// start tag.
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
						// isStart, isEnd, isFollow and isReject go through Integer.valueOf, so an
						// empty or non-numeric value throws NumberFormatException out of the
						// method.
						definition.setIsStart(Integer.valueOf(text));
					} else if (name.equals("isEnd")) {
						definition.setIsEnd(Integer.valueOf(text));
					} else if (name.equals("isFollow")) {
						definition.setIsFollow(Integer.valueOf(text));
					}else if (name.equals("isReject")) {
						definition.setIsReject(Integer.valueOf(text));
					} else if (name.equals("extendColumn")) {
						// extendColumn is stored through setExtendColum; maxVersion below becomes
						// the last version.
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
		// Collects categories from either MaintainCate or MaintainProjectCate elements, so both
		// reply shapes fill the same Cate model; the list is created at the list start tag.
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
					// Known field tags write to the current category without a null test, so they
					// must sit inside one of the two record elements.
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
						// specialty is stored as the specialty id, and specialtyName below as its
						// name.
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
		// Collects services from maintainServiceCate elements into a list created at the list
		// start tag; returns null when no list element appears.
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
		// Collects feedback categories from serviceType elements. Here the list is created at the
		// serviceTypeBeans start tag rather than at list, so a reply without serviceTypeBeans
		// returns null.
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		ArrayList<Service> services = null;
		Service service = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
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
		// Reads the generic taskSource records (detailid, detailName) into Satisfaction objects;
		// the list is created at the list start tag.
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
		// Same taskSource record shape as the satisfaction list, read into Depart objects with
		// detailid as the department id and detailName as its name.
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
		// Reads one SignTrace from an xmlBean element and closes the stream before returning; a
		// null stream returns null, and a reply without xmlBean returns null.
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
					// Every tag except xmlBean is read as text, so xmlBean must be the only
					// element that contains children; known fields write to the trace without a
					// null test and must follow the xmlBean start tag.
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
			default:
				break;
			}
			eventType = pullParser.next();
		}
		inputStream.close();
		return signTrace;
	}
	
	//@ 获取签到类型列表
	public List<SignType> getSignTypeList(InputStream inputStream) throws IOException, XmlPullParserException {
		// Same taskSource record shape again, read into SignType objects; the list is created at
		// the list start tag.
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

	/**
	 * <p>
	 * 获取事件列表
	 */
	public List<Action> getActionList(InputStream inputStream) throws IOException, XmlPullParserException {
		// Collects actions from subActions elements into a list created at the list start tag.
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
						// isReject, isRecieve, isComplete and isCancel go through Integer.valueOf,
						// so a non-numeric value throws NumberFormatException out of the method.
						action.setIsReject(Integer.valueOf(nodeValue));
					} else if (nodeName.equals("isRecieve")) {
						action.setIsRecieve(Integer.valueOf(nodeValue));
					} else if (nodeName.equals("maxVersion")) {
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
		// Collects cities from city elements into a list created at the list start tag, then
		// closes the stream; endIndex and totalCount must be integers or NumberFormatException
		// escapes.
		XmlPullParser parser = getXmlPullParser(inputStream);
		ArrayList<QPICity> citiesList = null;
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
						// hasNext is true only for the exact text "Y".
						city.setHasNext("Y".equals(nodeValue) ? true : false);
					} else if ("totalCount".equals(nodeName)) {
						city.setTotalCount(Integer.valueOf(nodeValue));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = parser.getName();
				// The null test keeps a city end tag that arrives before any city start tag from
				// adding null.
				if ("city".equals(nodeName) && city != null) {
					citiesList.add(city);
				}
				break;

			}
			eventType = parser.next();
		}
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
		// Collects device levels from deviceLevel elements, with parentId kept as the level's
		// parent and sysId as its system; the same paging fields as the city list follow the same
		// rules, and the stream is closed at the end.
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
		// Collects brands from deviceType elements, with typeId as the brand id; paging fields
		// follow the same rules as the city list, and the stream is closed at the end.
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
						brand.setBrandId(nodeValue);
					} else if ("brandName".equals(nodeName)) {
						brand.setBrandName(nodeValue);
					} else if ("levelId".equals(nodeName)) {
						brand.setLevelId(nodeValue);
						// Each levelId value is also written to the info log under the tag "falcon
						// log".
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
		// Collects device models from deviceNorm elements; typeId becomes the brand id, linking
		// each model to a brand from the brand list. The stream is closed at the end.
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
		// Collects equipment check tasks from deviceCheckTask elements, catching every exception,
		// so a bad reply returns the tasks parsed before the failure.
		ArrayList<EquipmentRecord> records = null;
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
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
					if ("deviceCheckTask".equals(nodeName)) {
						record = new EquipmentRecord();
					} else {
						// Tags outside a task are skipped until the first deviceCheckTask opens.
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
							// deviceName is stored as the equipment name, deviceLocation as the
							// build location, maxVersion as the version and handleTime as the
							// final time.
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
							record.setFinalTime(pullParser.nextText());
						} else if ("hasNext".equals(nodeName)) {
							// hasNext is true only for the exact text "Y".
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
		// Collects equipment check records from deviceCheckRecord elements. The parser is created
		// before the null test, so a null stream still returns null after that step. Parse and
		// read errors return the records gathered so far.
		ArrayList<EquipmentRecord> records = null;
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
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
		// Collects equipment information from deviceType elements, catching every exception;
		// unlike the brand parser, which reads the same element name, every value here, paging
		// fields included, stays a string.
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
		// Collects administrative areas from area elements into a list created at the list start
		// tag, then closes the stream; paging fields follow the same rules as the city list.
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
		// Reads the submit result from the flag element by delegating with that tag name.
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
		// Returns the integer in the last element named variableName, or 0 when there is none. A
		// non-numeric value throws inside the try, which ends parsing, so the value parsed before
		// it is returned.
		int code = 0;
		try {
			parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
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
		// Collects check-point rule information from checkPointInfo elements, catching every
		// exception; tags outside a record are skipped until the first checkPointInfo opens.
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
			e.printStackTrace();
		}
		return infors;
	}
	
	public Bundle getAttendanceResult(InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Returns a Bundle of strings keyed flag, checkTime, buildLocation, projectId and
		// projectName; a key is absent when its element is missing, and parse or read errors
		// propagate.
		Bundle bundle = new Bundle();
		String nodeName = "";

		XmlPullParser xmlParser = getXmlPullParser(inputStream);
		int eventType = xmlParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				nodeName = xmlParser.getName();
				if (nodeName.equals("userPunchCard")) {
					// wrapper element, nothing to read
				}  else if ("flag".equals(nodeName)) {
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
		// Collects authorised projects from authProjects elements. A resultDesc element is
		// appended to the log file on the SD card and rethrown as an Exception carrying its text.
		// Parse and read errors are also logged there and return null.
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
					if ("authProjects".equals(nodeName)) {
						project = new Project();
					} else if ("list".equals(nodeName) || "result".endsWith(nodeName)) {

					} else if ("resultDesc".equals(nodeName)) {
						String errorMsg = xmlParser.nextText();
						PublicFunctions.writeLogFile2Sdcard("\ngetAuthorizedProjects:\t" + errorMsg + "\n");
						throw new Exception(errorMsg);
					} else {
						// Every other tag is read as text; known field tags write to the current
						// project without a null test, so they must sit inside an authProjects
						// element.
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
					if ("authProjects".equals(xmlParser.getName())) {
						// Adding does not check for null, so an authProjects end tag must follow a
						// matching start tag; the project is then cleared for the next one.
						projects.add(project);
						project = null;
					}
					break;
				case XmlPullParser.START_DOCUMENT:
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
		return null;
	}

	/**
	 * 功 能：服务端返回我有权限的楼宇
	 * */
	public ArrayList<QPIBuilding> getAuthorizedBuildings(InputStream inputStream)
			throws Exception {
		// Collects authorised buildings from buildinglist elements, each carrying the whole
		// hierarchy of area, project, compound, street, block, unit, floor and room ids and names.
		// A resultDesc element is logged and thrown as an Exception; parse and read errors are
		// logged and return null.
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
						// Known field tags write to the current building without a null test, so
						// they must sit inside a buildinglist element.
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
							// The version tag is stored as the building's max version.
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
		// Collects authorised locations from checkPoints elements. A resultDesc element is logged
		// and thrown; parse and read errors are logged and return null.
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
							// relateType and size go through Integer.parseInt; a
							// NumberFormatException is not one of the two caught types, so it
							// propagates to the caller through the declared Exception.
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
		// Collects goods categories from tbiGoodsCategory elements, catching every exception, so a
		// bad reply returns the categories parsed before the failure.
		ArrayList<StoreGoodInfor> categories = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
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
							// The parent id arrives under the tag "parenteId"; the tag must stay
							// spelled this way to match.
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
		// Collects stock goods from tbiStockGoods elements, catching every exception; maxVersion
		// becomes the version and salePrice the price.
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
		// Collects project goods from tbiProjectGoods elements, catching every exception; number
		// becomes the goods number, and houseId and houseName below become the store id and name.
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
		// Collects goods orders from orderDetail elements. Only parse and read errors are caught
		// here, so a runtime exception propagates to the caller.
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
							// orderState is stored through setOddStatus, and goodsInfo above
							// through setGoodsInfor, both as raw strings.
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
		// Collects equipment states from deviceState elements with id, name and code, catching
		// every exception.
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
		// Collects patrol route addresses from partrolAddressList elements, catching every
		// exception; a non-integer size stops parsing there and returns the addresses gathered so
		// far.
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
							// submitUserId and submitUserName are stored as the record's user id
							// and user name.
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

	/**
	 * Reads a single device from deviceInfo elements; if several appear, the last one wins. A
	 * parse or read failure, or any other exception, returns null.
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
					// Field tags write to the current device without a null test, so they must
					// follow the deviceInfo start tag.
					if ("deviceInfo".equals(tag)) {
						instance = new QPIDevice();
					} else if ("deviceId".equals(tag)) {
						instance.setDeviceId(pull.nextText());
					} else if ("deviceNumber".equals(tag)) {
						instance.setDeviceNumber(pull.nextText());
					} else if ("deviceCode".equals(tag)) {
						instance.setDeviceCode(pull.nextText());
					} else if ("deviceName".equals(tag)) {
						instance.setDeviceName(pull.nextText());
					} else if ("devicemModelId".equals(tag)) {
						// devicemModelId and devicemModelName are the server's tag spellings and
						// fill the model id and name.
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
						// levelName is stored as the device child name, useDate as its
						// installation time and pledgeYear as its expiration time.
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
						// locationId is stored as the engine room id, while pointId above becomes
						// the location id.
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
					// At the deviceInfo end tag the device is dropped when both deviceId and
					// deviceNumber are empty, so the caller gets null rather than a blank device.
					// Example: a deviceInfo element holding only deviceName returns null.
					if ("deviceInfo".equals(tag) && PublicFunctions.isStringNullOrEmpty(instance.getDeviceId())
							&& PublicFunctions.isStringNullOrEmpty(instance.getDeviceNumber()))
						instance = null;
					break;
				}
				}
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
		return null;
	}


	/**
	 * Collects standard templates from standardTemplateLogInfo elements into a list created at the
	 * list start tag; returns null when no list appears or when parsing fails.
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
						// Every other tag is read as text; known field tags write to the current
						// template without a null test, so they must sit inside a record.
						String value = pull.nextText();
						if ("jobId".equals(name)) {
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
						// Both tests guard the add: the list must have opened and a record must
						// exist.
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
	 * Collects check objects from checkObject elements; returns null on a parse or read failure,
	 * otherwise the list created at START_DOCUMENT.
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
						checkObject.setCheckObjectId(pull.nextText());
					} else if ("checkObjectName".equals(name)) {
						checkObject.setCheckObjectName(pull.nextText());
					} else if ("oper".equals(name)) {
						checkObject.setOper(pull.nextText());
					} else if ("devicePatrAddrIds".equals(name)) {
						// devicePatrAddrIds and qpiIds are stored as raw id strings on the check
						// object.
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
						// The object is cleared after its end tag so it cannot be added twice.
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
	 * Collects inspect tasks from deviceCheckTask elements and closes the stream; parse and read
	 * errors propagate to the caller.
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
						// userId fills both the user id and the current id, while userName fills
						// only the current name.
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
						// sampleRate, helpUserFlag, taskCategory and taskSource must be integers;
						// other text is printed and leaves that field unset without stopping the
						// parse.
						try {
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
	 * Collects inspect records from deviceCheckRecord elements and closes the stream. A null
	 * stream returns null after the parser has been created.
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
					if (null != record)
						list.add(record);
				}
				break;
			case XmlPullParser.START_TAG:{
				String tag = parser.getName();
				if ("deviceCheckRecord".equals(tag)) {
					record = new EquipmentRecord();
				} else if (null != record) {

					// Tags outside a record are skipped; submitTime becomes the final time, and
					// currId and currName become the user id and name.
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
	 * Collects attachments of inspect records from recordFiles elements; the list is created at
	 * START_DOCUMENT.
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
					attachment = new QpiAttachment();
				}
				// Field tags write to the current attachment without a null test, so they must sit
				// inside a recordFiles element; recordId becomes the task detail id.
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
					attachmentsList.add(attachment);
				}
			}
			eventType = pullParser.next();
		}
		return attachmentsList;
	}

	/**
	 * Reads one DevicePath and closes the stream; a null stream returns null.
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
				// Either projectDeviceLog or result creates the DevicePath, so a data reply and an
				// error reply both yield an object; a second such tag replaces it and drops the
				// fields read before.
				if ("projectDeviceLog".equals(tag) || "result".equals(tag)) {
					path = new DevicePath();
				} else if ("projectId".equals(tag)) {
					path.setProjectId(parser.nextText());
				} else if ("webPath".equals(tag)) {
					path.setPath(parser.nextText());
				} else if ("version".equals(tag)) {
					path.setVersion(parser.nextText());
				} else if ("resultCode".equals(tag)) {
					// Both resultCode and resultDesc go to setResultDesc, so whichever of the two
					// comes later in the reply is kept.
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

	/**
	 * Collects inspection standards from standard elements into EquipmentRecord objects and closes
	 * the stream; maxVersion becomes the version.
	 */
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
	 * Collects fault codes where each result element is one record; parse and read errors return
	 * the codes gathered so far.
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
							// hasChildNode is turned into an is-last-level flag by 1 - value: "1"
							// (has children) gives 0, "0" gives 1. Non-numeric text falls back to
							// 1 and therefore stores 0.
							int lastLevel;
							try {
								lastLevel = Integer.valueOf(parser.nextText());
							} catch (NumberFormatException e) {
								e.printStackTrace();
								lastLevel = 1;
							}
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

	/**
	 * Collects knowledge-base entries where each result element is one record; summary becomes the
	 * comment, reasonMainId the code id, reasonDetail the code name, dutyMan the duty id and
	 * userName the duty name.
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
	 * Collects machine rooms from location elements with id, name, system id and version; parse
	 * and read errors return the rooms gathered so far.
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

	public String getJsonResult(InputStream is)
			throws IOException, XmlPullParserException {
		// Returns the last result and comment texts as a JSON string such as
		// {"result":"1","comment":"ok"}, with "" for a missing element; a null stream returns
		// null, and a JSONException returns "".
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

	public int approveSubmitResultCode(InputStream in) {
		// Returns the integer in the last state element, 0 when absent; a non-numeric value is
		// caught and the value parsed before it is returned.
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

	public List<SignTrace> getAttendTraceDownloadResult(InputStream is) {
		List<SignTrace> signData = null;
		SignTrace mSignTrace = null;
		// Timestamps are parsed with the pattern "yyyy-MM-dd HH:mm:ss" in the China locale; text
		// in any other form throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		// Collects punch-card records from punchCardRecord elements. Any exception, including a
		// bad timestamp or a malformed railPoints, returns null, discarding all records.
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
						// railPoints holds "longitude,latitude": the first number goes to
						// longitude and the second to latitude, and LatLng takes latitude first,
						// hence the swapped argument order. Example: "116.4,39.9" gives
						// LatLng(39.9, 116.4). A value without a comma throws and ends the whole
						// parse.
						String railPoints = pp.nextText();
						if (!PublicFunctions.isStringNullOrEmpty(railPoints)) {
							String[] railPointsArr = railPoints.split(",");
							double longitude = Double
									.valueOf(railPointsArr[0]);
							double latitude = Double.valueOf(railPointsArr[1]);
							mSignTrace.setSignLocation(new LatLng(latitude,
									longitude));
						}
					} else if ("submitTime".equals(name)) {
						// Field tags write to the current trace without a null test, so they must
						// sit inside a punchCardRecord element.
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

	public List<OrderRespondType> getRespondTypeResult(InputStream is) {
		// Collects order respond types from taskSource elements with id, name and code; any
		// exception returns null.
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

	public ArrayList<QPIReviewTaskInfo> getReviewTaskInfo(InputStream is)
			throws IOException, XmlPullParserException {
		// Collects review task information from checkedList elements; a null stream returns null,
		// and parse or read errors propagate.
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
					// verificationId becomes the task id, checkedUser the checker name, userId the
					// checker id, rectificateTime the submit time and isSub the relationship.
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
				// The end tag adds without a null test, so a checkedList end tag must follow a
				// start tag.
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

	public ArrayList<StoreGoodInfor> getStoreHouseFromInputStream(InputStream is) {
		// Collects storehouses from MaintainCate elements, which in this reply carry houseId,
		// houseName, projectId and maxVersion; every exception is caught and the houses gathered
		// so far are returned.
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

	public String getMessageRushValid(InputStream in) throws IOException,
			XmlPullParserException {
		// Returns the last validateTaskIds text, "" when absent; parse and read errors propagate.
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

	public ArrayList<ExpressDelivery> getUntakeExpressOrderList(InputStream in) throws XmlPullParserException, IOException {
		// Collects express orders not yet taken from express elements; a null stream returns null.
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
						// createDate becomes the order time, owerName the household name and
						// owerPhone the household phone.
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
						// stateId goes through Integer.valueOf, so a non-numeric value throws
						// NumberFormatException out of the method.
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
						// The delivery is cleared after being added, so only a new express start
						// tag can feed the next item.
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
		// Reads one ErrorMsg whose fields are set directly; a null stream returns null.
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
				// The ErrorMsg is created at the list start tag, and result and msg are read only
				// after it, so a reply without list returns null. A non-numeric result throws
				// NumberFormatException.
				if ("list".equals(nodeName)) {
					errorMsg = new ErrorMsg();
				}
				if (null != errorMsg) {
					if ("result".equals(nodeName)) {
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
		// Collects express cancel reasons; in this reply each express element holds a reasonId and
		// a reasonStr, set directly on the Reason fields. A null stream returns null.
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
		// Reads one express delivery from an express element; a null stream or a reply without it
		// returns null.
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
						// submitTime becomes the pickup time and submitUserName the pickup person.
						expressDelivery.setPickupTime(parser.nextText());
					} else if ("submitUserName".equals(nodeName)) {
						expressDelivery.setPickupPerson(parser.nextText());
					} else if ("stateId".equals(nodeName)) {
						// stateId goes through Integer.valueOf, so a non-numeric value throws out
						// of the method.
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
		// Returns the last result text, or null for a null stream or a reply without result.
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

	public String getUserActionResult(InputStream is) {
		// Returns the last result text, or null for a null stream, a missing element or a failure
		// that is logged and swallowed.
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

	public List<Dictionary> getFunctionList(InputStream in) throws XmlPullParserException,
			IOException {
		// Returns a list that is never null: an empty list for a null stream, otherwise one
		// Dictionary per productModule element; the stream is closed at the end.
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
		// Collects system modules from systemModule elements; a null stream returns null, and the
		// list is created at the list start tag, so a reply without list also returns null. The
		// stream is closed at the end.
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
		in.close();
		return dictionarys;
	}

	public List<Dictionary> getVistorReasonList(InputStream is) throws XmlPullParserException,
			IOException {
		XmlPullParser parser = null;
		// Returns a list that is never null: empty for a null stream, otherwise one Dictionary per
		// visitPass element with visitId as id and vistorReason as name; the stream is closed at
		// the end.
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
		is.close();
		return list;
	}

	public int getMaintainResult(InputStream inputStream) throws IOException,
			XmlPullParserException {
		// Returns the integer in the last result element; 0 for a null stream or a missing
		// element, and a non-numeric value throws NumberFormatException.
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
					r = Integer.valueOf(xmlPullParser.nextText());
				}
				break;
			}
			event_Type = xmlPullParser.next();
		}
		return r;
	}

	public ArrayList<QPICloseTaskReason> getCloseTaskReason(InputStream is) {
		// Collects close-task reasons from taskSource elements; a null stream or a parse failure
		// returns null.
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
					list = new ArrayList<QPICloseTaskReason>();
					break;
				case XmlPullParser.START_TAG:
					if ("taskSource".equals(parser.getName())) {
						bean = new QPICloseTaskReason();
					} else if ("detailid".equals(parser.getName())) {
						// Field tags write to the current reason without a null test, so they must
						// sit inside a taskSource element.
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

	public ArrayList<Dictionary> getDictionaryList(InputStream is) {
		// Reads the generic taskSource records into Dictionary objects with id, name and code; a
		// null stream or a parse failure returns null.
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
						// Field tags write to the current entry without a null test, so they must
						// sit inside a taskSource element.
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
		// Collects system settings from systemSetting elements; a null stream returns null.
		// settingLabel becomes the setting name.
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
				if (systemSetting != null) {
					if (xmlPullParser.getName().equals("settingId")) {
						systemSetting.setSettingId(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("settingLabel")) {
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
					// The end tag adds the current setting; it is not cleared, so a later
					// systemSetting end tag without a new start would add the same object again.
					list.add(systemSetting);
				}
				break;
			}
			event_Type = xmlPullParser.next();
		}
		return list;
	}

	public String getUploadReadTiemResult(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = null;
		String value = null;
		// Returns the last flag text; null for a null stream or a reply without flag.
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

	public List<DutyLocationBean> getDutyLocation(InputStream is) {
		// Collects duty locations from qpiRelationInfo elements; a null stream or a parse failure
		// returns null.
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
						// devicePatrolId becomes the duty location id, uid the qpi id, jobId the
						// position id and locationDetailNames the location detail.
						if ("devicePatrolId".equals(parser.getName())) {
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

	public ArrayList<QPIEngineRoom> getEngineRoomsFromInputStream(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// Collects engine rooms from location elements and closes the stream; a null stream
		// returns null, not the list created just above.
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
					// Field tags write to the current room without a null test, so they must
					// follow a location start tag.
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
					engineRoom.setOperation(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("location")
						&& engineRoom != null) {
					list.add(engineRoom);
					// The room is cleared after being added, so a stray location end tag cannot
					// add it twice.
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

	public ArrayList<LeaveApprove> getLeaveApprove(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// Collects leave approvals from vacationRecord elements and closes the stream; a null
		// stream returns null.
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
					// Every approval read from this reply starts with approve status 1.
					leaveApprove.setApproveStatus(1);
				// 判断整个标签的名字是否是我们想要得到的数据
				} else if (tagName.equals("rectId")) {
					leaveApprove.setApproveId(xmlPullParser.nextText());
				} else if (tagName.equals("submitTime")) {
					// Time texts lose a ".0 UTC" suffix wherever it appears, so a value ending in
					// "12:30:00.0 UTC" is stored ending in "12:30:00"; text without it is kept as
					// is.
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

	public QPILeaveRequest getCancelLeaveRequest(InputStream inputStream)
			throws XmlPullParserException, IOException {
		// Reads one leave request from an xmlBean element, with statu as status and recordId as
		// id; a null stream or a reply without xmlBean returns null. This method does not close
		// the stream.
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
					// Field tags write to the result without a null test, so they must follow the
					// xmlBean start tag.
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

	public ArrayList<QPIDeviceSystem> getDeviceSystemsFromInputStream(
			InputStream inputStream) throws XmlPullParserException, IOException {
		// Collects device systems where each result element is one record, then closes the stream;
		// a null stream returns null.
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
					// Field tags write to the current system without a null test, so they must
					// follow a result start tag.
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

	public ProjectStatisticsBean getProjectStatistics(InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Reads one ProjectStatisticsBean from an xmlBean element, keeping the rates as strings; a
		// null stream returns null.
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
					// sweepCoverageRate is stored through setSweepCoveraeRate.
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

	public List<Condition> getUserConditionList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Collects warning conditions from warningLevels elements into a list created at the list
		// start tag. Each condition is numbered by its position in the reply: with three
		// warningLevels elements the groups are "1", "2" and "3", and all carry the fixed type
		// "maintainDeveloperLeave".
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
					// The counter rises at each start tag and is copied at the matching end tag,
					// so numbering follows document order.
					i++;
				} else {
					// Every other tag is read as text; dayFrom becomes the condition and levelNum
					// its sort, written without a null test.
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
					condition.setConditionType("maintainDeveloperLeave");
					list.add(condition);
				}
				break;
			}
			event_Type = xmlPullParser.next();
		}

		return list;
	}

	public List<PostDetail> getPostDetailFromInputStream(InputStream is) {
		XmlPullParser parser = null;
		// Collects post details where each result element is one record; siteId becomes the
		// project id. Parse and read errors return the details gathered so far.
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

	public QPIDevice getDeviceInfoById(InputStream inputStream) {
		// Reads one device from an xmlBean element; a null stream or a reply without xmlBean
		// returns null, and parse or read errors return the device as read so far.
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
						// mainName is stored as the parent name, and address below as the device
						// address.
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
