/*
 * Maps one attachment record between three forms: rows behind QPIPhoneProvider.BI_ATTACHMENT_URI,
 * a JSON object for the multi-language layer, and path or URL strings for files under
 * QPIConstants.getFileDir(). Reads and writes in this class scope rows to the current user id from
 * MySPUtilsName. saveAttachment matches on detail id, fileId and that user id to choose between
 * update and insert. Several fields use other names in the table or JSON: serverTaskDetailId is
 * biDetailId and rectId, uploadFlag is the unloadFlag column, netUrl is netURl. So a field only
 * travels through the forms whose methods name it.
 */
package com.talvifen.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.data.DBUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QPIAttachmentBean implements Serializable {
    /**
     * Row id; initWithCursor does not read it and no writer here puts it into ContentValues.
     */
    private int _id;
    private String status;// 附件状态
    private String type;// 文件类型 图片 视频 音频等
    private String fileId;// 文件uuid
    private String attachmentType;// 附件类型 工单 ,巡检工单等.
    private String serverTaskDetailId;// 工单 细项后台id.
    /**
     * The writers store userAccount from preferences, not from this field, and initWithCursor does
     * not fill it.
     */
    private String userAccount;
    /**
     * Stored in the column spelled "netURl".
     */
    private String netUrl;
    private String localPath;//图片地址
    private String savePath;//显示图片地址
    private String netPath;// 网络文件路径
    /**
     * Only carried through toJson and initWithJson; no table method here reads or writes it.
     */
    private String size;// 文件大小
    /**
     * Stored in the column "unloadFlag": insertAttachmentFromWeb writes "1", saveAttachment writes
     * "0".
     */
    private String uploadFlag;
    /**
     * "1" or "0" as written by saveAttachment; sent to JSON under the key "modify".
     */
    private String doModified;// 是在该界面是否被修改过.
    private String useType;// 附件的用途类型
    private String fileStatus;// 文件之前的状态 0为从来没了，200为有
    /**
     * Stored in the column biProblemCategory by saveAttachment; initWithCursor does not read it,
     * so updateAttachmentByFileID sets it from the cursor itself.
     */
    private String problemCategory; // 工单分类

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getServerTaskDetailId() {
        return serverTaskDetailId;
    }

    public void setServerTaskDetailId(String serverTaskDetailId) {
        this.serverTaskDetailId = serverTaskDetailId;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String url) {
        this.netUrl = url;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(String uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public String getDoModified() {
        return doModified;
    }

    public void setDoModified(String doModified) {
        this.doModified = doModified;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getProblemCategory() {
        return problemCategory;
    }

    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    // 获取UI需要展示的路径顺序: localPath -> netUrl -> savePath -> netPath
    public String getDisplayPath() {
        // Empty and null count alike at each step, so with localPath null and netUrl "" the
        // savePath is tried next; netPath is returned even if it is also empty.
        String data = this.getLocalPath();
        if (PublicFunctions.isStringNullOrEmpty(data)) {
            data = this.getNetUrl();
        }
        if (PublicFunctions.isStringNullOrEmpty(data)) {
            data = this.getSavePath();
        }
        if (PublicFunctions.isStringNullOrEmpty(data)) {
            data = this.getNetPath();
        }
        return data;
    }

    public static List<QPIAttachmentBean> getAttachmentList(Cursor cursor) {
        return DBUtil.getCursorToBean(cursor, QPIAttachmentBean.class);
    }

    /**
     * Expects the cursor already positioned on a row; the caller keeps ownership and closes it.
     */
    public void initWithCursor(Cursor cursor) {
        this.serverTaskDetailId = cursor.getString(cursor
                .getColumnIndex("biDetailId"));
        this.type = cursor.getString(cursor
                .getColumnIndex("type"));
        this.fileId = cursor.getString(cursor
                .getColumnIndex("fileId"));
        this.attachmentType = cursor.getString(cursor
                .getColumnIndex("attachmentType"));
        this.netUrl = cursor.getString(cursor
                .getColumnIndex("netURl"));
        this.netPath = cursor.getString(cursor
                .getColumnIndex("netPath"));
        this.localPath = cursor.getString(cursor
                .getColumnIndex("localPath"));
        this.savePath = cursor.getString(cursor
                .getColumnIndex("savePath"));
        this.status = cursor.getString(cursor
                .getColumnIndex("status"));
        this.fileStatus = cursor.getString(cursor
                .getColumnIndex("fileStatus"));
        // Field uploadFlag is fed from the column named "unloadFlag".
        this.uploadFlag = cursor.getString(cursor
                .getColumnIndex("unloadFlag"));
        // getColumnIndex gives -1 for an absent column, so cursors without doModified leave the
        // field as it was instead of reading index -1.
        if (cursor.getColumnIndex("doModified") > -1) {
            this.doModified = cursor.getString(cursor
                    .getColumnIndex("doModified"));
        }
        this.useType = cursor.getString(cursor
                .getColumnIndex("useType"));
    }

    /**
     * 根据fileId 从本地库加载当前用户的附件数据
     */
    public void initWithId() {
        // The user id in preferences defaults to "", which then only matches rows stored with an
        // empty attachmentUserId.
        String userId = MySPUtilsName.getSP("userId", "");
        String wheres = "fileId=? AND "
                + "attachmentUserId=?";
        String[] whereArgs = new String[]{String.valueOf(fileId), String.valueOf(userId)};
        Cursor cursor = QPIApplication
                .getContext()
                .getContentResolver()
                .query(QPIPhoneProvider.BI_ATTACHMENT_URI, null,
                        wheres, whereArgs, null);
        if (cursor != null) {
            // When several rows match, the last one in cursor order wins; with no match the bean
            // keeps its current fields.
            if (cursor.moveToLast()) {
                this.initWithCursor(cursor);
            }
            cursor.close();
        }
    }

    /**
     * 通过id 获得列表
     *
     * @param problemDetailId
     * @return
     */
    public static List<QPIAttachmentBean> getListById(String problemDetailId) {
        // Returned list is never null: a null cursor or no rows gives an empty list.
        List<QPIAttachmentBean> attachmentList = new ArrayList<QPIAttachmentBean>();
        String userId = MySPUtilsName.getSP("userId",
                "");
        String wheres = "biDetailId=? AND "
                + "attachmentUserId=?";
        String[] whereArgs = new String[]{String.valueOf(problemDetailId), String.valueOf(userId)};
        Cursor cursor = QPIApplication
                .getContext()
                .getContentResolver()
                .query(QPIPhoneProvider.BI_ATTACHMENT_URI, null,
                        wheres, whereArgs, null);
        if (cursor != null) {
            // Rewinds before the loop so moveToNext starts at the first row.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                QPIAttachmentBean bean = new QPIAttachmentBean();
                bean.initWithCursor(cursor);
                attachmentList.add(bean);
            }
            cursor.close();
        }
        return attachmentList;
    }

    /**
     * 保存多语言下附件数据
     */
    public void insertAttachmentFromWeb() {
        String userId = MySPUtilsName.getSP("userId",
                "");
        String userAccountStr = MySPUtilsName.getSP(
                "userAccount", "");
        // Inserts without checking for an existing row, unlike saveAttachment, and fixes status
        // "1", unloadFlag "1" and fileStatus "0" whatever the bean's own values are.
        ContentResolver cResolver = QPIApplication.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("userAccount", userAccountStr);
        values.put("status", "1");
        values.put("type", type);
        values.put("fileId", fileId);
        values.put("unloadFlag", "1");// 设置默认已经上传
        values.put("attachmentType", attachmentType);
        values.put("fileStatus", "0");
        values.put("netPath", netPath);
        values.put("localPath", localPath);
        values.put("savePath", savePath);
        values.put("netURl", netUrl);
        values.put("useType", useType);
        values.put("biDetailId", serverTaskDetailId);
        values.put("attachmentUserId", userId);
        cResolver.insert(QPIPhoneProvider.BI_ATTACHMENT_URI, values);
    }

    /**
     * 最终保存工单附件到本地库内
     */
    public void saveAttachment() {
        String userId = MySPUtilsName.getSP("userId",
                "");
        String userAccountStr = MySPUtilsName.getSP(
                "userAccount", "");
        ContentValues values = new ContentValues();
        values.put("fileId", fileId);
        // "200" marks the file as present, against the "0" that insertAttachmentFromWeb writes.
        values.put("fileStatus", "200");
        values.put("attachmentUserId", userId);
        values.put("biDetailId", serverTaskDetailId);
        values.put("attachmentType", attachmentType);
        values.put("userAccount", userAccountStr);
        values.put("netPath", netPath);
        values.put("localPath", localPath);
        values.put("savePath", savePath);
        values.put("netURl", PublicFunctions.getDefaultIfEmpty(netUrl));
        values.put("status", status);
        values.put("type", type);
        // "0" in unloadFlag marks the row as not yet uploaded.
        values.put("unloadFlag", "0");
        values.put("biProblemCategory", problemCategory);
        //本地路径含self_modified_的是自己修改过的图片，标记为modify
        values.put("doModified", this.localPath != null && this.localPath.contains("self_modified_") ? "1" : "0");
        values.put("useType", useType);
        String wheres = "biDetailId=? AND "
                + "fileId=? AND "
                + "attachmentUserId=?";
        // Same three-part key for the existence check and for the update, so only rows of this
        // detail, file and current user are overwritten.
        String[] whereArgs = new String[]{String.valueOf(serverTaskDetailId),
                String.valueOf(fileId), String.valueOf(userId)};
        Cursor cursor = QPIApplication
                .getContext()
                .getContentResolver()
                .query(QPIPhoneProvider.BI_ATTACHMENT_URI, null,
                        wheres, whereArgs, null);
        boolean exists = false;
        if (cursor != null) {
            // moveToLast is true for any non-empty result, so exists means at least one matching
            // row.
            exists = cursor.moveToLast();
            cursor.close();
        }
        // An update writes every column in values, replacing all stored fields of the matched
        // rows.
        if (exists) {
            QPIApplication
                    .getContext()
                    .getContentResolver()
                    .update(QPIPhoneProvider.BI_ATTACHMENT_URI, values,
                            wheres, whereArgs);
        } else {
            QPIApplication
                    .getContext()
                    .getContentResolver()
                    .insert(QPIPhoneProvider.BI_ATTACHMENT_URI, values);
        }
    }

    /**
     * 转换成json 因传给多语言 ，数据库 存的字段和 多语言的字段不一样!
     *
     * @return
     */
    public JSONObject toJson() {
        // Returns null after printing the stack trace if building the object throws, so callers
        // must allow a null result.
        try {
            JSONObject json = new JSONObject();
            json.put("rectId", PublicFunctions.getDefaultIfEmpty(this.serverTaskDetailId));
            json.put("fileId", PublicFunctions.getDefaultIfEmpty(this.fileId));
            // JSON "type" carries attachmentType, while the file kind in field type goes out as
            // "fileType".
            json.put("type", PublicFunctions.getDefaultIfEmpty(this.attachmentType));
            json.put("fileType",PublicFunctions.getDefaultIfEmpty(this.type));
            json.put("size", PublicFunctions.getDefaultIfEmpty(this.size));
            json.put("useType", PublicFunctions.getDefaultIfEmpty(this.useType));
            json.put("modify", PublicFunctions.getDefaultIfEmpty(this.doModified));
            json.put("localPath", PublicFunctions.getDefaultIfEmpty(this.localPath));
            json.put("savePath", PublicFunctions.getDefaultIfEmpty(this.savePath));
            json.put("fileStatus",PublicFunctions.getDefaultIfEmpty(this.fileStatus));
            json.put("uploadFlag", PublicFunctions.getDefaultIfEmpty(this.uploadFlag));
            json.put("status", PublicFunctions.getDefaultIfEmpty(this.status));
            // 多语言需要的字段.
            json.put("imageId", PublicFunctions.getDefaultIfEmpty(this.fileId));
            // Both image URL keys get the same value: the display path from getDisplayPath turned
            // into a URL by getUrlByImagePath.
            json.put("bigimageUrl", PublicFunctions.getDefaultIfEmpty(QPIAttachmentBean.getUrlByImagePath(this.getDisplayPath())));
            json.put("imageUrl", PublicFunctions.getDefaultIfEmpty(QPIAttachmentBean.getUrlByImagePath(this.getDisplayPath())));
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void initWithJson(String data) {
        try {
            // Malformed input throws here before any field changes, leaving the bean as it was.
            JSONObject json = new JSONObject(data);
            // optString gives "" for a missing key, so absent keys set fields to "" rather than
            // null.
            this.serverTaskDetailId = json.optString("rectId");
            this.fileId = json.optString("fileId");
            // When present, "imageId" replaces the fileId just read, and "mediaType" below does
            // the same for the file type.
            if (json.has("imageId")) {  // 多语言保存就比较特殊.
                this.fileId = json.optString("imageId");
            }
            this.attachmentType = json.optString("type");
            this.type = json.optString("fileType");
            if (json.has("mediaType")) {  // 多语言保存就比较特殊.
                this.type = json.optString("mediaType");
            }
            this.size = json.optString("size");
            this.useType = json.optString("useType");
            this.doModified = json.optString("modify");
            this.localPath = json.optString("localPath");
            this.savePath = json.optString("savePath");
            this.fileStatus = json.optString("fileStatus");
            this.uploadFlag = json.optString("uploadFlag");
            // status is only replaced when the key exists, so a bean loaded from the table keeps
            // its stored status.
            if (json.has("status")) { // 多语言保存就比较特殊.
                this.status = json.optString("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片url获取图片路径
     *
     * @param filePath
     * @return
     */
    public static String getImagePathByUrl(String filePath) {
        String path = "";
        // Null or empty input returns "".
        if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
            // Only URLs that contain the attachment prefix are converted; anything else comes back
            // unchanged.
            if (filePath.contains(PublicFunctions.getCordovaAttachPrefix(QPIApplication.context))) {
                // replaceFirst reads the prefix as a regular expression, and removes only its
                // first match.
                String w1 = filePath.replaceFirst(
                        PublicFunctions.getCordovaAttachPrefix(QPIApplication.context), "");
                // With a URL of prefix + "a.jpg" the result is getFileDir() + "/a.jpg".
                path = QPIConstants.getFileDir() + "/" + w1;
                NetWorkLogUtil.logE("Sample图片转换", "原图 URL" + filePath);
                NetWorkLogUtil.logE("Sample图片转换", "转换后 URL" + path);
            } else {
                path = filePath;
            }
        }
        return path;
    }

    /**
     * 不需要判断 直接截取
     *
     * @param filePath
     * @return
     */
    public static String getImagePathByUrlNew(String filePath) {
        String path = "";
        if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
            // Unlike getImagePathByUrl there is no prefix check, so a plain "x.jpg" still becomes
            // getFileDir() + "/x.jpg".
            String w1 = filePath.replaceFirst(
                    PublicFunctions.getCordovaAttachPrefix(QPIApplication.context), "");
            path = QPIConstants.getFileDir() + "/" + w1;
            NetWorkLogUtil.logE("Sample图片转换", "原图 URL" + filePath);
            NetWorkLogUtil.logE("Sample图片转换", "转换后 URL" + path);
        }

        return path;
    }

    /**
     * 根据图片路径获取图片url
     *
     * @param filePath
     * @return
     */
    public static String getUrlByImagePath(String filePath) {
        String url = "";
        if (!PublicFunctions.isStringNullOrEmpty(filePath)) {
            // The file directory is stripped as a regular expression, and no "/" is inserted, so
            // getFileDir() + "/a.jpg" becomes prefix + "/a.jpg".
            String w1 = filePath.replaceFirst(QPIConstants.getFileDir(), "");
            url = PublicFunctions.getCordovaAttachPrefix(QPIApplication.context)
                    + w1;
        }
        return url;
    }

    /**
     * 转变地址
     */
    public String transLocation(String path) {
        // Removes every "_lock" and then every "lock_", e.g. "img_lock.jpg" and "lock_img.jpg"
        // both become "img.jpg"; path must not be null.
        return path.replace("_lock", "").replace("lock_", "");
    }

    /**
     * 通过文件附件 更新 Attachment 通过 fileId
     *
     * @param fileId
     */
    public static void updateAttachmentByFileID(String fileId) {
        NetWorkLogUtil.logE(
                "updateAttachmentByFileID " + "fileId:" + fileId);
        // Matches on fileId alone, across all users and details.
        String wheres = "fileId=?";
        String[] whereArgs = new String[]{String.valueOf(fileId)};

        Cursor cursor = QPIApplication.getContext().getContentResolver()
                .query(QPIPhoneProvider.BI_ATTACHMENT_URI, null, wheres,
                        whereArgs, null);
        boolean exists = false;
        QPIAttachmentBean qpiAttachmentBean = null;
        if (cursor != null) {
            // The last matching row is copied into a new bean, then saved back through
            // saveAttachment.
            if (cursor.moveToLast()) {
                exists = true;
                qpiAttachmentBean = new QPIAttachmentBean();
                qpiAttachmentBean.initWithCursor(cursor);
                // Read here because initWithCursor skips biProblemCategory, and saveAttachment
                // would otherwise write it as null.
                qpiAttachmentBean.setProblemCategory(cursor.getString(cursor
                        .getColumnIndex("biProblemCategory")));
                qpiAttachmentBean
                        .setAttachmentType("BI_ATTACHMENT");
                // Status "0" together with saveAttachment's unloadFlag "0" queues the file for
                // upload again.
                qpiAttachmentBean.setStatus("0");//需要上传
                NetWorkLogUtil.logE("updateAttachmentByFileID  qpiAttachmentBean:" + AppSetUtils.getGsonStr(qpiAttachmentBean));
            }
            cursor.close();
        }
        if (exists) {
            NetWorkLogUtil.logE("updateAttachmentByFileID " + "需要保存的文件ID:" + fileId);
            // saveAttachment matches on the current user's id, not on the attachmentUserId of the
            // row just read.
            qpiAttachmentBean.saveAttachment();
        }
    }
}
