/*
 * Carries one QPI record as strings plus one double, with a getter and a setter for each field.
 * Most string fields start null, while standardTemplateId, nextFlag, interval and extendsColoum
 * start empty and isCheckPointMustRecord and hasSubQpi start at "0", so those return a value even
 * when nothing was set. getFlag is the only accessor with logic of its own; every other getter
 * returns its field exactly as stored.
 */
package com.talvifen.model;

import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

/**
 * The fields are all String or double, so default Java serialization covers every one of them.
 */
public class QpiInfo implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances serialized
     * before the change.
     */
    private static final long serialVersionUID = 1801401227983011186L;

    /**
     * The fields from qpiId to delFlag, the four evaluation fields and the fields from pointSys to
     * regionNames all start null, so their getters return null until they are set.
     */
    private String qpiId = null;
    private String qpiCode = null;
    private String domain = null;
    private String category = null;
    /**
     * score, range and size are kept as text, so any numeric use has to parse them; this class
     * passes a blank or non-numeric value through unchanged.
     */
    private String score = null;
    private String range = null;
    private String satrap = null;
    private String deptManager = null;
    private String projectManager = null;
    private String contentDesc = null;
    private String checkMethod = null;
    private String investigate = null;
    private String masterInvestigate = null;
    private String type = null;
    /**
     * version, firstVersion and lastVersion are three independent strings, and nothing here checks
     * their order or consistency.
     */
    private String version = null;
    private String qpiproperty = null;
    private String firstVersion = null;
    private String lastVersion = null;
    private String size = null;
    private String categorySubdivesion = null;
    private String delFlag = null;

    private String evalStandard = null; //评测标准
    private String companyCheckMethod = null; //企业用检查方法
    private String evalScore = null; //评测得分
    private String weight = null; //权重

    private String pointSys = null;
    /**
     * The stored value may still be null or empty; getFlag turns that case into "0".
     */
    private String flag = null; //1代表有下一级，0代表没有
    private String checkPoints = null; //抽检项数目
    /**
     * regionIds and regionNames are set independently, so nothing here keeps their entries
     * aligned. For example, setting regionIds to "3,5" leaves regionNames as it was.
     */
    private String regionIds = null; //区域Id，多个用逗号隔开
    private String regionNames = null;//显示用区域名，多个用逗号隔开
    /**
     * Starts as an empty string rather than null, so getStandardTemplateId returns "" when the
     * field was never set.
     */
    private String standardTemplateId = "";//排查项属于哪一种类别

    private String nextFlag = "";//是否是路线模块的排查项
    /**
     * A primitive double, so it can never be null and reads 0.0 until it is set.
     */
    private double spaceCoverRate = 0.0;//必填空间的有效覆盖率

    private String interval = "";//检查间隔

    private String extendsColoum = "";//扩展字段

    /**
     * This field and hasSubQpi start as "0" rather than null, so comparing their getters with "0"
     * or "1" works before any setter runs; a setter can still store null in either one.
     */
    private String isCheckPointMustRecord = "0";//抽检项必填

    private String hasSubQpi = "0";//是否有子项


    public String getStandardTemplateId() {
        return standardTemplateId;
    }

    public void setStandardTemplateId(String standardTemplateId) {
        this.standardTemplateId = standardTemplateId;
    }


    public String getQpiCode() {
        return qpiCode;
    }

    public String getQpiId() {
        return qpiId;
    }

    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    public void setQpiCode(String qpiCode) {
        this.qpiCode = qpiCode;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getSatrap() {
        return satrap;
    }

    public void setSatrap(String satrap) {
        this.satrap = satrap;
    }

    public String getDeptManager() {
        return deptManager;
    }

    public void setDeptManager(String deptManager) {
        this.deptManager = deptManager;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(String projectManager) {
        this.projectManager = projectManager;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getCheckMethod() {
        return checkMethod;
    }

    public void setCheckMethod(String checkMethod) {
        this.checkMethod = checkMethod;
    }

    public String getInvestigate() {
        return investigate;
    }

    public void setInvestigate(String investigate) {
        this.investigate = investigate;
    }

    public String getMasterInvestigate() {
        return masterInvestigate;
    }

    public void setMasterInvestigate(String masterInvestigate) {
        this.masterInvestigate = masterInvestigate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setQpiproperty(String qpiproperty) {
        this.qpiproperty = qpiproperty;
    }

    public String getQpiproperty() {
        return qpiproperty;
    }

    public void setFirstVersion(String firstVersion) {
        this.firstVersion = firstVersion;
    }

    public String getFirstVersion() {
        return firstVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setCategorySubdivesion(String categorySubdivesion) {
        this.categorySubdivesion = categorySubdivesion;
    }

    public String getCategorySubdivesion() {
        return categorySubdivesion;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getEvalStandard() {
        return evalStandard;
    }

    public void setEvalStandard(String evalStandard) {
        this.evalStandard = evalStandard;
    }

    public String getCompanyCheckMethod() {
        return companyCheckMethod;
    }

    public void setCompanyCheckMethod(String companyCheckMethod) {
        this.companyCheckMethod = companyCheckMethod;
    }

    public String getEvalScore() {
        return evalScore;
    }

    public void setEvalScore(String evalScore) {
        this.evalScore = evalScore;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPointSys() {
        return pointSys;
    }

    public void setPointSys(String pointSys) {
        this.pointSys = pointSys;
    }

    /**
     * Returns "0" whenever PublicFunctions.isStringNullOrEmpty accepts the stored flag, and the
     * stored value otherwise. setFlag stores its argument unchanged, so the field and this getter
     * can differ.
     */
    public String getFlag() {
        if (PublicFunctions.isStringNullOrEmpty(flag)) {
            return "0";
        }
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCheckPoints() {
        return checkPoints;
    }

    public void setCheckPoints(String checkPoints) {
        this.checkPoints = checkPoints;
    }

    public String getRegionIds() {
        return regionIds;
    }

    public void setRegionIds(String regionIds) {
        this.regionIds = regionIds;
    }

    public String getRegionNames() {
        return regionNames;
    }

    public void setRegionNames(String regionNames) {
        this.regionNames = regionNames;
    }

    public String getNextFlag() {
        return nextFlag;
    }

    public void setNextFlag(String nextFlag) {
        this.nextFlag = nextFlag;
    }

    public double getSpaceCoverRate() {
        return spaceCoverRate;
    }

    public void setSpaceCoverRate(double spaceCoverRate) {
        this.spaceCoverRate = spaceCoverRate;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getInterval() {
        return interval;
    }

    public String getExtendsColoum() {
        return extendsColoum;
    }

    public void setExtendsColoum(String extendsColoum) {
        this.extendsColoum = extendsColoum;
    }

    public String getIsCheckPointMustRecord() {
        return isCheckPointMustRecord;
    }

    public void setIsCheckPointMustRecord(String isCheckPointMustRecord) {
        this.isCheckPointMustRecord = isCheckPointMustRecord;
    }

    public String getHasSubQpi() {
        return hasSubQpi;
    }

    public void setHasSubQpi(String hasSubQpi) {
        this.hasSubQpi = hasSubQpi;
    }
}
