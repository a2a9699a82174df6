/*
 * Holds one app user: login identity, project, department, role, contact and status fields, the
 * per task fields the person lists fill in, and the user's positions and projects. initWithCursor
 * fills most fields from a Cursor row through the read helper, which leaves a field unchanged when
 * the cursor lacks its column, then loads the user's positions with a second query keyed by the
 * userid it just read. getDefaultPosition prefers a position stored through MySPUtilsName under a
 * key built from userid, and falls back to the first loaded position.
 */
package com.talvifen.model;

import android.database.Cursor;
import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.PublicFunctions;
import java.util.ArrayList;

/**
 * A user of the app as the login and the user lists give it: the columns of qpi_users
 * (userPermission, userArea and userRoleCode stand in permission, area and userRole), the
 * positions and projects of the login answer, and the per-task fields of the person pickers.
 */
public class QpiUser implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userid feeds both the key that getDefaultPosition looks up and the position query of
     * initWithCursor, so it has to be set before either is used; if it is null, string
     * concatenation makes the key "positionDefault_null".
     */
    private String userid;
    private String userAccount;
    private String userName;
    /**
     * Held as a plain String and filled from the password column by initWithCursor.
     */
    private String password;
    private String status;
    private String userStatus;
    private String projectId;
    private String projectName;
    private String permission;
    private String modulePermission;
    private String area;
    private String address;
    private String conPhone;
    private String departId;
    private String departName;
    private String userRole;
    private String receiveTypes;
    private String systemSetting;
    private String hasNewVersion;
    private String isMaintainMan;
    private String lastLoginTime;
    private String serialNumber;
    private String identityNumber;
    private String icon;
    private String mobileWorking;
    private String employeeType;
    private String openFlag;
    private String checkStatus;
    private String startTime;
    private String endTime;
    private String historyTime;
    private String reason;
    private String receiveCount;
    private String taskId;
    private String taskName;
    private String userSig;
    /**
     * Filled by initWithCursor with a fresh list and read by getDefaultPosition, whose fallback is
     * its first element.
     */
    private ArrayList<QPIPosition> positions;
    private ArrayList<Project> projects;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setModulePermission(String modulePermission) {
        this.modulePermission = modulePermission;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConPhone() {
        return conPhone;
    }

    public void setConPhone(String conPhone) {
        this.conPhone = conPhone;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getReceiveTypes() {
        return receiveTypes;
    }

    public void setReceiveTypes(String receiveTypes) {
        this.receiveTypes = receiveTypes;
    }

    public void setSystemSetting(String systemSetting) {
        this.systemSetting = systemSetting;
    }

    public void setHasNewVersion(String hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getIsMaintainMan() {
        return isMaintainMan;
    }

    public void setIsMaintainMan(String isMaintainMan) {
        this.isMaintainMan = isMaintainMan;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMobileWorking() {
        return mobileWorking;
    }

    public void setMobileWorking(String mobileWorking) {
        this.mobileWorking = mobileWorking;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHistoryTime() {
        return historyTime;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(String receiveCount) {
        this.receiveCount = receiveCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Returns the list itself, so adding to it changes this user's positions and what
     * getDefaultPosition falls back to.
     */
    public ArrayList<QPIPosition> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<QPIPosition> positions) {
        this.positions = positions;
    }

    public void setProjects(ArrayList<Project> projects) {
        this.projects = projects;
    }

    /**
     * The position the user picked as default (kept as JSON under "positionDefault_" + user id),
     * else the first of the user's positions, else null.
     */
    public QPIPosition getDefaultPosition() {
        // The empty default makes a missing key look the same as an empty saved value, so both
        // fall through to the positions list.
        String json = MySPUtilsName.getSP("positionDefault_" + userid, "");
        // A saved value wins over the loaded list even when positions is non-empty; a new
        // QPIPosition is built from the JSON on every call, so two calls return different objects.
        if (!PublicFunctions.isStringNullOrEmpty(json)) {
            QPIPosition position = new QPIPosition();
            position.initWithJson(json);
            return position;
        }
        // The null check covers a user whose positions were never set or loaded; an empty list
        // also ends in null.
        if (positions != null && positions.size() > 0) {
            return positions.get(0);
        }
        return null;
    }

    /** Reads a row of the qpi_users table, and the user's positions that the login stored. */
    public void initWithCursor(Cursor cursor) {
        // Each field goes through read, which keeps the field's current value when the cursor has
        // no such column, so a partial projection updates only the columns it includes; for
        // example a cursor with just userAccount and userName changes those two and leaves the
        // rest as they were.
        userAccount = read(cursor, "userAccount", userAccount);
        userName = read(cursor, "userName", userName);
        // userid must be read before the position query below, because the query selects positions
        // by it.
        userid = read(cursor, "userId", userid);
        password = read(cursor, "password", password);
        projectId = read(cursor, "projectId", projectId);
        permission = read(cursor, "userPermission", permission);
        area = read(cursor, "userArea", area);
        address = read(cursor, "address", address);
        projectName = read(cursor, "projectName", projectName);
        conPhone = read(cursor, "conPhone", conPhone);
        departId = read(cursor, "departId", departId);
        departName = read(cursor, "departName", departName);
        userRole = read(cursor, "userRoleCode", userRole);
        receiveTypes = read(cursor, "receiveTypes", receiveTypes);
        // lastLoginTime has no setter, so this line is the only place in the class that fills it.
        lastLoginTime = read(cursor, "lastLoginTime", lastLoginTime);
        isMaintainMan = read(cursor, "isMaintainMan", isMaintainMan);
        serialNumber = read(cursor, "serialNumber", serialNumber);
        identityNumber = read(cursor, "identityNumber", identityNumber);
        icon = read(cursor, "icon", icon);
        mobileWorking = read(cursor, "mobileWorking", mobileWorking);
        employeeType = read(cursor, "employeeType", employeeType);
        status = read(cursor, "status", status);
        // A new list is made before querying, so positions from an earlier call are dropped rather
        // than merged, and the list is empty rather than null when the user has none.
        positions = new ArrayList<>();
        // The query goes through the application context's ContentResolver with POSITION_URI, all
        // columns and no sort order, selecting rows whose positionUserId equals userid; the value
        // is bound as a selection argument rather than spliced into the text.
        Cursor rows = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.POSITION_URI, null,
                "positionUserId=?", new String[]{userid}, null);
        // moveToNext starts before the first row, so each row, including the first, is read once
        // and the loop ends after the last.
        while (rows.moveToNext()) {
            QPIPosition position = new QPIPosition();
            // Each row becomes its own QPIPosition, kept in query order.
            position.initWithCursor(rows);
            positions.add(position);
        }
        // Only the position cursor is closed; the cursor passed in is not closed here and stays
        // the caller's to manage.
        rows.close();
    }

    /**
     * Shared by every column read: getColumnIndex returns -1 for a column the cursor lacks, and
     * then the current value comes back unchanged, so read(cursor, "icon", "a.png") without an
     * icon column gives "a.png"; otherwise whatever cursor.getString gives for the column replaces
     * it, even when the current value was set.
     */
    private static String read(Cursor cursor, String column, String current) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? current : cursor.getString(index);
    }

}
