/*
 * Holds a user profile together with an access token, as plain fields with pass-through accessors
 * and no JSON annotations, so reflective mapping uses the field names as keys. Many fields are
 * typed Object. Gson maps such a field by the JSON value: a string becomes String, a number
 * Double, an object a map, an array a list. Callers must therefore check the runtime type before
 * casting. Numeric fields are boxed Double and may be null. Java serialization of an instance
 * includes every field, token and password among them.
 */
package com.talvifen.net.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable{
    /**
     * The token travels inside the profile, so serializing or persisting this object also stores
     * the token.
     */
    private String clientToken;//访问凭证 token
    /**
     * A user id of 1024 is held as 1024.0, and String.valueOf gives "1024.0", so use longValue()
     * after a null check before building text keys.
     */
    private Double id;//":Double	//用户ID
    private String staffName;//":String	//姓名
    private String sex;//":String	//性别
    private String password;//":String	//oa系统登录密码
    private String mobileNumber;//":String	//手机号码
    /**
     * Typed Object: a phone number sent as a JSON string stays a String, but one sent as a number
     * becomes a Double, so check instanceof before casting.
     */
    private Object mobileWorking;//":Object	//工作电话
    private String businessEmailAddress;//":String	//公司邮箱地址
    private String businessAccountDomain;//":String	//公司邮箱域名
    private Object identityNumber;//":Object	//身份证号码
    private Object passportNumber;//":Object	//护照号码
    private Object socialSecurityNumber;//":Object	//社保号
    private Object providentFundNumber;//":Object	//公积金账号
    private String employeeType;//":String	//员工类别：正式员工，实习生，第三方员工
    private String hireDate;//":String	//入职日期
    private String leaveDate;//":String	//离职日期
    private String serialNumber;//":String	//序列号(员工编号)
    /**
     * Kept as text, so use Boolean.parseBoolean(startUsing); any other text, including null,
     * yields false.
     */
    private String startUsing;//":String	//启用状态（可登陆：true、禁止登陆：false）
    private Object additionalComment;//":Object	//附加注释
    private String icon;//":String	//三方用户头像URL
    private String divisionAge;//":String	//司龄
    private Object postId;//":Object	//岗位ID
    private Object postName;//":Object	//岗位名称
    /**
     * Declared as a list, so the JSON value must be an array; Gson throws JsonSyntaxException if a
     * single comma-joined string arrives here.
     */
    private List<String> postNames;//":Object	//岗位名称，多岗位拼接，逗号分隔
    private Object projectByPosts;//":Object	//岗位管理项目，多岗位拼接，逗号分隔,单位虹吸
    /**
     * Approval is "1".equals(isAccountApprove); null, "0" or any other text means not approvable.
     */
    private String isAccountApprove;//管理模块账户是否可审批 0-否 1-是
    /**
     * A count of 2 arrives as 2.0; read it with intValue() after a null check, because absent
     * means null, not 0.
     */
    private Double contractExtension;//":Double,	//已延期合同个数
    /**
     * Typed Object: text such as an overdue duration arrives as a String under Gson, but a number
     * would arrive as a Double.
     */
    private Object outTime;//":Object,	//逾期时间 未延期， 已逾期x时，已逾期x时x分

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public Double getId() {
        return id;
    }

    public void setId(Double id) {
        this.id = id;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Object getMobileWorking() {
        return mobileWorking;
    }

    public void setMobileWorking(Object mobileWorking) {
        this.mobileWorking = mobileWorking;
    }

    public String getBusinessEmailAddress() {
        return businessEmailAddress;
    }

    public void setBusinessEmailAddress(String businessEmailAddress) {
        this.businessEmailAddress = businessEmailAddress;
    }

    public String getBusinessAccountDomain() {
        return businessAccountDomain;
    }

    public void setBusinessAccountDomain(String businessAccountDomain) {
        this.businessAccountDomain = businessAccountDomain;
    }

    public Object getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(Object identityNumber) {
        this.identityNumber = identityNumber;
    }

    public Object getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(Object passportNumber) {
        this.passportNumber = passportNumber;
    }

    public Object getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    public void setSocialSecurityNumber(Object socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }

    public Object getProvidentFundNumber() {
        return providentFundNumber;
    }

    public void setProvidentFundNumber(Object providentFundNumber) {
        this.providentFundNumber = providentFundNumber;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    public String getHireDate() {
        return hireDate;
    }

    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStartUsing() {
        return startUsing;
    }

    public void setStartUsing(String startUsing) {
        this.startUsing = startUsing;
    }

    public Object getAdditionalComment() {
        return additionalComment;
    }

    public void setAdditionalComment(Object additionalComment) {
        this.additionalComment = additionalComment;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDivisionAge() {
        return divisionAge;
    }

    public void setDivisionAge(String divisionAge) {
        this.divisionAge = divisionAge;
    }

    public Object getPostId() {
        return postId;
    }

    public void setPostId(Object postId) {
        this.postId = postId;
    }

    public Object getPostName() {
        return postName;
    }

    public void setPostName(Object postName) {
        this.postName = postName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this bean.
     */
    public List<String> getPostNames() {
        return postNames;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show through getPostNames().
     */
    public void setPostNames(List<String> postNames) {
        this.postNames = postNames;
    }

    public Object getProjectByPosts() {
        return projectByPosts;
    }

    public void setProjectByPosts(Object projectByPosts) {
        this.projectByPosts = projectByPosts;
    }

    public String getIsAccountApprove() {
        return isAccountApprove;
    }

    public void setIsAccountApprove(String isAccountApprove) {
        this.isAccountApprove = isAccountApprove;
    }

    public Double getContractExtension() {
        return contractExtension;
    }

    public void setContractExtension(Double contractExtension) {
        this.contractExtension = contractExtension;
    }

    public Object getOutTime() {
        return outTime;
    }

    public void setOutTime(Object outTime) {
        this.outTime = outTime;
    }
}
