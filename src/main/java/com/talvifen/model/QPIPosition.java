/*
 * Holds one position record as plain strings and converts it between three forms: a database row
 * read by initWithCursor, ContentValues built by getInsertDBValues for inserting that row, and a
 * JSON object written by toJson and read back by initWithJson. The cursor and the ContentValues
 * use the same column names, so a row written from getInsertDBValues can be read back by
 * initWithCursor. The JSON form uses its own keys, with positionId stored under "postId".
 * positionTitle, positionUserId and projectId take part in none of these conversions and move only
 * through their setters and getters, clone and Java serialization.
 */
package com.talvifen.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

import org.json.JSONObject;

public class QPIPosition implements Serializable, Cloneable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -8630483090707192016L;

    /**
     * Every String field starts null: the fields down to postHierarchy say so explicitly, and the
     * ones from armRoutePath on get the same value by default.
     */
    private String positionId = null;
    private String positionTitle = null;
    private String positionUserId = null;
    private String projectId = null;
    private String postName = null;
    private String postAliasName = null;
    /**
     * deptId and deptName are stored in the database as departId and departName, but in JSON as
     * deptId and deptName, so renaming either field means keeping both mappings in step.
     */
    private String deptId = null;
    private String deptName = null;
    private String orgId = null;
    private String orgName = null;
    private String typeRoleCode = null;
    private String typeRoleName = null;
    private String routePathName = null;
    /**
     * projectIds is a separate field from projectId, and only projectIds is mapped to the database
     * and to JSON.
     */
    private String projectIds = null;
    private String postOrgId = null;
    private String idmPost = null;
    private String postHierarchy = null;
    private String armRoutePath;
    private String crmRoutePath;
    private String crmRoutePathName;
    private String idmroutePath;
    private String idmroutePathName;
    private String orgCode;
    private String armProjectId;


    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionTitle() {
        return positionTitle;
    }

    public void setPositionTitle(String positionTitle) {
        this.positionTitle = positionTitle;
    }

    public String getPositionUserId() {
        return positionUserId;
    }

    public void setPositionUserId(String positionUserId) {
        this.positionUserId = positionUserId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostAliasName() {
        return postAliasName;
    }

    public void setPostAliasName(String postAliasName) {
        this.postAliasName = postAliasName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTypeRoleCode() {
        return typeRoleCode;
    }

    public void setTypeRoleCode(String typeRoleCode) {
        this.typeRoleCode = typeRoleCode;
    }

    public String getTypeRoleName() {
        return typeRoleName;
    }

    public void setTypeRoleName(String typeRoleName) {
        this.typeRoleName = typeRoleName;
    }

    public String getRoutePathName() {
        return routePathName;
    }

    public void setRoutePathName(String routePathName) {
        this.routePathName = routePathName;
    }

    public String getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(String projectIds) {
        this.projectIds = projectIds;
    }

    public String getPostOrgId() {
        return postOrgId;
    }

    public void setPostOrgId(String postOrgId) {
        this.postOrgId = postOrgId;
    }

    public String getIdmPost() {
        return idmPost;
    }

    public void setIdmPost(String idmPost) {
        this.idmPost = idmPost;
    }

    public String getPostHierarchy() {
        return postHierarchy;
    }

    public void setPostHierarchy(String postHierarchy) {
        this.postHierarchy = postHierarchy;
    }

    public String getArmRoutePath() {
        return armRoutePath;
    }

    public void setArmRoutePath(String armRoutePath) {
        this.armRoutePath = armRoutePath;
    }

    public String getCrmRoutePath() {
        return crmRoutePath;
    }

    public void setCrmRoutePath(String crmRoutePath) {
        this.crmRoutePath = crmRoutePath;
    }

    public String getCrmRoutePathName() {
        return crmRoutePathName;
    }

    public void setCrmRoutePathName(String crmRoutePathName) {
        this.crmRoutePathName = crmRoutePathName;
    }

    public String getIdmroutePath() {
        return idmroutePath;
    }

    public void setIdmroutePath(String idmroutePath) {
        this.idmroutePath = idmroutePath;
    }

    public String getIdmroutePathName() {
        return idmroutePathName;
    }

    public void setIdmroutePathName(String idmroutePathName) {
        this.idmroutePathName = idmroutePathName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getArmProjectId() {
        return armProjectId;
    }

    public void setArmProjectId(String armProjectId) {
        this.armProjectId = armProjectId;
    }

    /**
     * Copies 21 columns of the cursor's current row straight into the fields, without calling the
     * setters. The caller must already have moved the cursor onto a row. Each column is looked up
     * by name, so the column order in the query does not matter, but the names must match those
     * written by getInsertDBValues. positionTitle, positionUserId and projectId keep whatever
     * values they had before.
     */
    public void initWithCursor(Cursor cursor) {
        positionId = cursor.getString(cursor.getColumnIndex("positionId"));
        postName = cursor.getString(cursor.getColumnIndex("postName"));
        postAliasName = cursor.getString(cursor.getColumnIndex("postAliasName"));
        // The departId and departName columns feed deptId and deptName, matching the keys
        // getInsertDBValues writes.
        deptId = cursor.getString(cursor.getColumnIndex("departId"));
        deptName = cursor.getString(cursor.getColumnIndex("departName"));
        orgId = cursor.getString(cursor.getColumnIndex("orgId"));
        orgName = cursor.getString(cursor.getColumnIndex("orgName"));
        typeRoleCode = cursor.getString(cursor.getColumnIndex("typeRoleCode"));
        typeRoleName = cursor.getString(cursor.getColumnIndex("typeRoleName"));
        routePathName = cursor.getString(cursor.getColumnIndex("routePathName"));
        projectIds = cursor.getString(cursor.getColumnIndex("projectIds"));
        postOrgId = cursor.getString(cursor.getColumnIndex("postOrgId"));
        idmPost = cursor.getString(cursor.getColumnIndex("idmPost"));
        postHierarchy = cursor.getString(cursor.getColumnIndex("postHierarchy"));
        armRoutePath = cursor.getString(cursor.getColumnIndex("armRoutePath"));
        crmRoutePath = cursor.getString(cursor.getColumnIndex("crmRoutePath"));
        crmRoutePathName = cursor.getString(cursor.getColumnIndex("crmRoutePathName"));
        idmroutePath = cursor.getString(cursor.getColumnIndex("idmroutePath"));
        idmroutePathName = cursor.getString(cursor.getColumnIndex("idmroutePathName"));
        orgCode = cursor.getString(cursor.getColumnIndex("orgCode"));
        armProjectId = cursor.getString(cursor.getColumnIndex("armProjectId"));
    }

    /**
     * Builds a new ContentValues with one entry for each column that initWithCursor reads, in the
     * same order, so inserting a row and reading it back stay symmetric. Null fields are put as
     * null entries rather than skipped, so the insert stores NULL in those columns instead of
     * leaving them to a column default.
     */
    public ContentValues getInsertDBValues() {
        ContentValues cValues = new ContentValues();
        cValues.put("positionId", positionId);
        cValues.put("postName", postName);
        cValues.put("postAliasName", postAliasName);
        cValues.put("departId", deptId);
        cValues.put("departName", deptName);
        cValues.put("orgId", orgId);
        cValues.put("orgName", orgName);
        cValues.put("typeRoleCode", typeRoleCode);
        cValues.put("typeRoleName", typeRoleName);
        cValues.put("routePathName", routePathName);
        cValues.put("projectIds", projectIds);
        cValues.put("postOrgId", postOrgId);
        cValues.put("idmPost", idmPost);
        cValues.put("postHierarchy", postHierarchy);
        cValues.put("armRoutePath", armRoutePath);
        cValues.put("crmRoutePath", crmRoutePath);
        cValues.put("crmRoutePathName", crmRoutePathName);
        cValues.put("idmroutePath", idmroutePath);
        cValues.put("idmroutePathName", idmroutePathName);
        cValues.put("orgCode", orgCode);
        cValues.put("armProjectId", armProjectId);
        return cValues;
    }

    /**
     * Writes the same 21 values as getInsertDBValues, each passed through
     * PublicFunctions.getDefaultIfEmpty before it is put. Any exception thrown while building
     * discards the partly filled object and returns null, so callers have to handle a null result.
     */
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // The key here is "postId", not "positionId", and initWithJson reads the same key, so
            // the two must change together.
            object.put("postId", PublicFunctions.getDefaultIfEmpty(positionId));
            object.put("postName", PublicFunctions.getDefaultIfEmpty(postName));
            object.put("postAliasName", PublicFunctions.getDefaultIfEmpty(postAliasName));
            object.put("deptId", PublicFunctions.getDefaultIfEmpty(deptId));
            object.put("deptName", PublicFunctions.getDefaultIfEmpty(deptName));
            object.put("orgId", PublicFunctions.getDefaultIfEmpty(orgId));
            object.put("orgName", PublicFunctions.getDefaultIfEmpty(orgName));
            object.put("typeRoleCode", PublicFunctions.getDefaultIfEmpty(typeRoleCode));
            object.put("typeRoleName", PublicFunctions.getDefaultIfEmpty(typeRoleName));
            object.put("routePathName", PublicFunctions.getDefaultIfEmpty(routePathName));
            object.put("projectIds", PublicFunctions.getDefaultIfEmpty(projectIds));
            object.put("postOrgId", PublicFunctions.getDefaultIfEmpty(postOrgId));
            object.put("idmPost", PublicFunctions.getDefaultIfEmpty(idmPost));
            object.put("postHierarchy", PublicFunctions.getDefaultIfEmpty(postHierarchy));
            object.put("armRoutePath", PublicFunctions.getDefaultIfEmpty(armRoutePath));
            object.put("crmRoutePath", PublicFunctions.getDefaultIfEmpty(crmRoutePath));
            object.put("crmRoutePathName", PublicFunctions.getDefaultIfEmpty(crmRoutePathName));
            object.put("idmroutePath", PublicFunctions.getDefaultIfEmpty(idmroutePath));
            object.put("idmroutePathName", PublicFunctions.getDefaultIfEmpty(idmroutePathName));
            object.put("orgCode", PublicFunctions.getDefaultIfEmpty(orgCode));
            object.put("armProjectId", PublicFunctions.getDefaultIfEmpty(armProjectId));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result is null rather than an object holding only the keys written
            // before the exception.
            object = null;
        }
        return object;
    }

    /**
     * Parses the string, then sets the 21 mapped fields through their setters. Each key is read
     * with optString, so a missing key yields an empty string, which then goes through
     * PublicFunctions.getDefaultIfEmpty. Parsing happens before any setter runs, so input that is
     * not valid JSON is logged and leaves the object unchanged. This method does not touch
     * positionTitle, positionUserId or projectId.
     */
    public void initWithJson(String json) {
        try {
            JSONObject jTemp = new JSONObject(json);
            setPositionId(PublicFunctions.getDefaultIfEmpty(jTemp.optString("postId")));
            setPostName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("postName")));
            setPostAliasName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("postAliasName")));
            setDeptId(PublicFunctions.getDefaultIfEmpty(jTemp.optString("deptId")));
            setDeptName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("deptName")));
            setOrgId(PublicFunctions.getDefaultIfEmpty(jTemp.optString("orgId")));
            setOrgName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("orgName")));
            setTypeRoleCode(PublicFunctions.getDefaultIfEmpty(jTemp.optString("typeRoleCode")));
            setTypeRoleName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("typeRoleName")));
            setRoutePathName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("routePathName")));
            setProjectIds(PublicFunctions.getDefaultIfEmpty(jTemp.optString("projectIds")));
            setPostOrgId(PublicFunctions.getDefaultIfEmpty(jTemp.optString("postOrgId")));
            setIdmPost(PublicFunctions.getDefaultIfEmpty(jTemp.optString("idmPost")));
            setPostHierarchy(PublicFunctions.getDefaultIfEmpty(jTemp.optString("postHierarchy")));
            setArmRoutePath(PublicFunctions.getDefaultIfEmpty(jTemp.optString("armRoutePath")));
            setCrmRoutePath(PublicFunctions.getDefaultIfEmpty(jTemp.optString("crmRoutePath")));
            setCrmRoutePathName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("crmRoutePathName")));
            setIdmroutePath(PublicFunctions.getDefaultIfEmpty(jTemp.optString("idmroutePath")));
            setIdmroutePathName(PublicFunctions.getDefaultIfEmpty(jTemp.optString("idmroutePathName")));
            setOrgCode(PublicFunctions.getDefaultIfEmpty(jTemp.optString("orgCode")));
            setArmProjectId(PublicFunctions.getDefaultIfEmpty(jTemp.optString("armProjectId")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a field-by-field copy made by Object.clone. Because every field is a String, the
     * copy and the original share the same immutable strings and can then be changed independently
     * through their setters. The catch branch, which would return null, applies only if the class
     * stopped implementing Cloneable.
     */
    @Override
    public Object clone() {
        QPIPosition position = null;
        try {
            position = (QPIPosition) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return position;
    }
}
