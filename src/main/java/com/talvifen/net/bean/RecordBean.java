/*
 * Holds one record with its descriptive data and state codes, most of them kept as strings. Codes
 * such as fileflag "1" or closeStatus "2" are therefore compared as text. No field is annotated,
 * so a reflective mapper uses the field names as keys. syncStatus tracks the stage reached by a
 * multi-step local sync; the other fields are pass-through data with plain accessors.
 */
package com.talvifen.net.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {

    private String recordId;
    private String taskDetail;//任务详情
    private String recordDesc;
    private String recordUserid;
    private String submitDate;
    /**
     * The only int state field: it reads 0 until set, and a mapper leaves it 0 when the key is
     * absent.
     */
    private int recordState;
    private String recordUserName;
    private String moduleType;
    private String recordType;
    private String recordUserPhone;

    private String pauseStatus;//是否存在暂停评价
    private String reasonId;//暂停原因类型
    private String closeStatus;//关闭关联状态 0:表示训不关闭，1：表示不训不整改同关闭 2：只关闭
    /**
     * Compare with "1".equals(fileflag) so that a null value counts as no attachment instead of
     * throwing.
     */
    private String fileflag;//是否存在附件 0:无附件 1：有附件
    private String quesTaskId;//任务id
    /**
     * The stage number is held as text, so ordering checks need parsing first; for example,
     * Integer.parseInt("7") < 8 shows the final step is still pending. Parsing null or non-numeric
     * text throws NumberFormatException.
     */
    private String syncStatus; //0:初始值 1:问题任务执行评价已经添加到本地数据库 2:问题描述已经添加到本地数据库 3:巡检任务执行项已经添加
                                // 4:问题整改任务执行项已经添加 5:巡检记录已经更新 6:文件转换成功 7: 文件上传成功 8: 问题关联关系上传成功，问题记录同步结束 其他:进行状态的恢复
    private String pauseDeadline;//暂停训览时间 格式:yyyy-MM-dd HH:mm:ss
    /**
     * Split with split(","): "a,b" gives two categories, while an empty string gives one empty
     * entry, not an empty array.
     */
    private String biProblemCategory;//问题分类 多个分类 逗号分隔
    public String getTaskDetail() {
        return taskDetail;
    }

    /**
     * The setter name differs from the getter's property: JavaBeans introspection pairs
     * getTaskDetail with setTaskDetail, so tools using it see taskDetail as read-only; call this
     * method directly.
     */
    public void setTaskDetails(String taskDetails) {
        this.taskDetail = taskDetails;
    }

    public String getBiProblemCategory() {
        return biProblemCategory;
    }

    public void setBiProblemCategory(String biProblemCategory) {
        this.biProblemCategory = biProblemCategory;
    }

    public String getQuesTaskId() {
        return quesTaskId;
    }

    public void setQuesTaskId(String quesTaskId) {
        this.quesTaskId = quesTaskId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getFileflag() {
        return fileflag;
    }

    public void setFileflag(String fileflag) {
        this.fileflag = fileflag;
    }

    public String getPauseStatus() {
        return pauseStatus;
    }

    public void setPauseStatus(String pauseStatus) {
        this.pauseStatus = pauseStatus;
    }

    public String getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(String closeStatus) {
        this.closeStatus = closeStatus;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getPauseDeadline() {
        return pauseDeadline;
    }

    public void setPauseDeadline(String pauseDeadline) {
        this.pauseDeadline = pauseDeadline;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordDesc() {
        return recordDesc;
    }

    public void setRecordDesc(String recordDesc) {
        this.recordDesc = recordDesc;
    }

    public String getRecordUserid() {
        return recordUserid;
    }

    public void setRecordUserid(String recordUserid) {
        this.recordUserid = recordUserid;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getRecordUserName() {
        return recordUserName;
    }

    public void setRecordUserName(String recordUserName) {
        this.recordUserName = recordUserName;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getRecordUserPhone() {
        return recordUserPhone;
    }

    public void setRecordUserPhone(String recordUserPhone) {
        this.recordUserPhone = recordUserPhone;
    }
}
