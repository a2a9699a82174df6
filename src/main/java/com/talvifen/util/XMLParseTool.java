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

/**
 * 解析XML的工具类
 */
public class XMLParseTool {
    private static final String TAG = "XMLParseTool";

    private XmlPullParser getXmlPullParser(InputStream inputStream) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        // The stream is always decoded as UTF-8. Each call builds its own factory and parser, so
        // no parser is shared between calls.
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
        // Fills qpiUsers from the stream and returns a status code. A null stream returns code
        // "-1" and leaves the list untouched.
        EbeiErrorCode ebeiErrorCode = null;
        String appErrorCode = "-1";
        String resultCode = "";
        String projectID = "";
        if (dataStream == null) {
            ebeiErrorCode = new EbeiErrorCode("-1");
            return ebeiErrorCode;
        }
        XmlPullParser xmlPullParser = getXmlPullParser(dataStream);
        int eventType = xmlPullParser.getEventType();
        QpiUser qpiUser = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = xmlPullParser.getName();
                    // resultCode, resultDesc and totalCount are matched at any depth, inside a
                    // user element or outside it.
                    if (tag.equals("user")) {
                        qpiUser = new QpiUser();
                    } else if ("resultCode".equals(tag)) {
                        resultCode = xmlPullParser.nextText();
                    } else if ("resultDesc".equals(tag)) {
                        String desc = xmlPullParser.nextText();
                        if (!PublicFunctions.isStringNullOrEmpty(desc)) {
                            Log.i("resultDesc", desc);
                        }
                    } else if ("totalCount".equals(xmlPullParser.getName())) {
                        projectID = xmlPullParser.nextText();
                    }

                    // Per-user fields are read only after the first user start tag. The same tag
                    // names before that point are ignored.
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
                            // The tag is matched as "statu". Changing the string to match the
                            // setter name would stop the status from being read.
                            qpiUser.setStatus(xmlPullParser.nextText());
                        } else if ("projectId".equals(tag)) {
                            qpiUser.setProjectId(xmlPullParser.nextText());
                        } else if ("terMenuUrl".equals(tag)) {
                            // The terMenuUrl text is stored as the user's permission.
                            qpiUser.setPermission(xmlPullParser.nextText());
                        } else if ("areaName".equals(tag)) {
                            qpiUser.setArea(xmlPullParser.nextText());
                        } else if ("jobInfo".equals(tag)) {
                            // jobInfo entries are separated by ";", and each has the form
                            // "positionId,positionTitle:projectId". For example,
                            // "p1,Cleaner:12;p2,Guard" gives two positions: the first has project
                            // 12 and the second has no project set. String.split drops trailing
                            // empty entries, so "p1,Cleaner:12;" also gives one entry.
                            String jobInfo = xmlPullParser.nextText();
                            if (!PublicFunctions.isStringNullOrEmpty(jobInfo)) {
                                String[] jobInfos = jobInfo.split(";");
                                if (jobInfos != null && jobInfos.length > 0) {
                                    ArrayList<QPIPosition> positions = new ArrayList<>();
                                    for (String job : jobInfos) {
                                        String[] tmp = job.split("\\:");
                                        QPIPosition position = new QPIPosition();
                                        // The project id is the text between the first and second
                                        // ":". An entry without ":" still yields a position, just
                                        // with no project id.
                                        if (tmp != null && tmp.length >= 2) {
                                            position.setProjectId(tmp[1]);
                                        }
                                        // Only the part before ":" carries the id and title. An
                                        // entry with fewer than two comma parts is dropped, and
                                        // any third comma part is ignored.
                                        tmp = tmp[0].split(",");
                                        if (tmp != null && tmp.length >= 2) {
                                            position.setPositionId(tmp[0]);
                                            position.setPositionTitle(tmp[1]);
                                            positions.add(position);
                                        }
                                    }
                                    // This replaces any positions set earlier for this user. If
                                    // every entry was dropped, the user gets an empty list. If the
                                    // split yields no entries at all, the earlier positions are
                                    // kept.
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
                            // projectInfo entries are separated by ";", and each has the form
                            // "projectId,projectName". For example, "7,North;8,South" gives two
                            // projects. Entries with fewer than two comma parts are skipped, and
                            // extra parts are ignored.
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
                                    // This replaces any projects set earlier for this user.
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
                            String mHasNewVersion = xmlPullParser.nextText();
                            qpiUser.setHasNewVersion(mHasNewVersion);
                            if (!PublicFunctions.isStringNullOrEmpty(mHasNewVersion)) {
                                if (mHasNewVersion.equals("1")) {
                                    // A hasNewVersion of "1" overwrites whatever resultCode held
                                    // with "6". If a resultCode element comes later in the
                                    // document, that later value replaces the "6", so the element
                                    // order in the response decides the returned code.
                                    resultCode = "6";
                                }
                            }
                        } else if ("isRepairer".equals(tag)) {
                            qpiUser.setIsMaintainMan(xmlPullParser.nextText());
                        } else if ("token".equals(tag)) {
                            String token = xmlPullParser.nextText();
                            // The token is stored through MySPUtilsName under "client_token" as
                            // soon as it is read. This happens only after a user start tag, and it
                            // happens even if parsing later throws.
                            MySPUtilsName.saveSP("client_token", token);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Each user is added to the caller's list when its element closes. The list is
                    // only appended to and is never cleared here.
                    if (xmlPullParser.getName().equals("user")) {
                        qpiUsers.add(qpiUser);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }

        // Decides the final code. appErrorCode keeps "-1" only when no resultCode text was read
        // and no user was added. For example, a response with one user but no resultCode gives an
        // empty appErrorCode and so the no-argument EbeiErrorCode. A resultCode of "0" with no
        // users gives code "0".
        if (!PublicFunctions.isStringNullOrEmpty(resultCode) || qpiUsers != null && qpiUsers.size() != 0) {
            appErrorCode = resultCode;
        }
        if (!PublicFunctions.isStringNullOrEmpty(appErrorCode)) {
            ebeiErrorCode = new EbeiErrorCode(appErrorCode);
            // "9" is the only code given a custom message here. Every other code keeps the message
            // EbeiErrorCode gives it.
            if ("9".equals(appErrorCode)) {
                // projectID holds the text of the totalCount element, and it is passed as the
                // format argument of the message for code "9". If totalCount never appeared, the
                // argument is the initial value of projectID.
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
        List<User> assitants = null;
        XmlPullParser xmlPullParser = getXmlPullParser(contactStream);
        int eventType = xmlPullParser.getEventType();
        User user = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // A fresh parser reports START_DOCUMENT first, so the list exists before any
                    // end tag adds to it. A document with no maintainDulist elements returns an
                    // empty list.
                    assitants = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    // A new User starts at each maintainDulist element. The field tags are read
                    // only after the first one has been seen.
                    if (xmlPullParser.getName().equals("maintainDulist")) {
                        user = new User();
                    }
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
        List<QpiColleague> qpiColleagues = null;
        XmlPullParser xmlPullParser = getXmlPullParser(contactStream);
        int eventType = xmlPullParser.getEventType();
        QpiColleague qpiColleague = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Created at START_DOCUMENT, so a document without user elements returns an
                    // empty list.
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
        List<Project> projects = null;
        XmlPullParser xmlPullParser = getXmlPullParser(is);
        int eventType = xmlPullParser.getEventType();
        Project project = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Created at START_DOCUMENT, so a document without project elements returns an
                    // empty list.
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
                            // endIndex and totalCount must be decimal integers. Empty or other
                            // text throws NumberFormatException out of the method, and the
                            // projects parsed so far are not returned.
                            project.setEndIndex(Integer.valueOf(xmlPullParser.nextText()));
                        } else if ("hasNext".equals(xmlPullParser.getName())) {
                            // Only the exact text "Y" gives true. "y", "1" or empty text give
                            // false.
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
        XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Returns the first qpiCount that parses as an integer. An unparseable value is
            // printed and the scan continues to any later qpiCount. If none parses, 0 is returned,
            // so 0 also stands for "no count found".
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
        List<QpiInfo> qpiInfos = null;
        XmlPullParser xmlPullParser = getXmlPullParser(dataStream);
        int eventType = xmlPullParser.getEventType();
        QpiInfo qpiInfo = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Created at START_DOCUMENT, so a document without qpi elements returns an
                    // empty list.
                    qpiInfos = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("qpi")) {
                        qpiInfo = new QpiInfo();
                    }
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
                            // Several XML names differ from their setters: "property" feeds
                            // setCompanyCheckMethod, "isCompCheck" feeds setFlag and "areaids"
                            // feeds setRegionIds. Keep these pairs together when renaming either
                            // side.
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
                            String spaceCoverRate = xmlPullParser.nextText();
                            double rate = 0.0;
                            try {
                                // The value arrives as a percentage and is stored as a fraction,
                                // so "85" becomes 0.85. Empty or non-numeric text is printed and
                                // leaves the rate at 0.0.
                                rate = Double.parseDouble(spaceCoverRate) / 100;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            qpiInfo.setSpaceCoverRate(rate);
                        } else if ("interval".equals(xmlPullParser.getName())) {
                            qpiInfo.setInterval(xmlPullParser.nextText());
                        } else if ("extendsColumn".equals(xmlPullParser.getName())) {
                            qpiInfo.setExtendsColoum(xmlPullParser.nextText());
                        } else if ("nextFlag".equals(xmlPullParser.getName())) {
                            qpiInfo.setNextFlag(xmlPullParser.nextText());
                        } else if ("hasMustRecord".equals(xmlPullParser.getName())) {
                            qpiInfo.setIsCheckPointMustRecord(xmlPullParser.nextText());
                        } else if ("hasSubQpi".equals(xmlPullParser.getName())) {
                            qpiInfo.setHasSubQpi(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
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
        List<QpiSubStandard> subStandards = null;
        // A null stream returns null rather than an empty list, so callers must handle both.
        if (inputStream == null) {
            return null;
        }
        XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
        int eventType = xmlPullParser.getEventType();
        QpiSubStandard subStandard = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Created at START_DOCUMENT, so a document without qualityPerIndFieldInfo
                    // elements returns an empty list.
                    subStandards = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("qualityPerIndFieldInfo")) {
                        subStandard = new QpiSubStandard();
                    }
                    // Field tags are written to the current subStandard with no null check. Each
                    // one must therefore follow a qualityPerIndFieldInfo start tag in the
                    // document.
                    if (xmlPullParser.getName().equals("fieldId")) {
                        subStandard.setFileId(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("fieldType")) {
                        subStandard.setFileType(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("fieldName")) {
                        subStandard.setFiledContent(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("defaultValue")) {
                        subStandard.setDefaultValue(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("requiredState")) {
                        subStandard.setRequiredState(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("sort")) {
                        subStandard.setSort(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("uid")) {
                        // The uid element is stored as the QPI id of the sub-standard.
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

    /**
     * Returns the first taskCount that parses as an integer. Unparseable values are printed and
     * skipped, and 0 is returned when none parses.
     */
    public int getQpiTaskCount(InputStream inputStream) throws IOException, XmlPullParserException {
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
}
