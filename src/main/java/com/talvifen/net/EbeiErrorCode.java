/*
 * Pairs an error code string with a message and an optional result object. The one-argument
 * constructor derives the message from the code through initErrorMsgWithCode, which parses the
 * code to an int and picks a localized string from the application context. The two-argument
 * constructor keeps the message it is given.
 */
package com.talvifen.net;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.StringUtils;

import torbetro.yongsheng.com.R;

public class EbeiErrorCode {
    /**登录失败**/
    public final static int ERROR_CODE_LOGIN_FAILED = -1;
    /**网络未连接**/
    public final static int ERROR_CODE_NET_UNCONNECT = -2;
    /**超时**/
    public final static int ERROR_CODE_TIMEOUT = -3;
    /**未找到该用户**/
    public final static int ERROR_CODE_USER_NOT_FOUND = 3;
    /**找不到所属部门**/
    public final static int ERROR_CODE_USER_DEPARTMENT_NOT_FOUND = 4;
    /**输入密码错误**/
    public final static int ERROR_CODE_PASSWORD_ERROR = 5;
    /**当前有新的版本**/
    public final static int ERROR_CODE_HAS_NEW_VERSION = 6;
    /**该用户被锁定**/
    public final static int ERROR_CODE_USER_LOCKED = 7;
    /**mac不一致**/
    public final static int ERROR_CODE_MAC_ERROR = 8;
    /**密码错误次数过多**/
    public final static int ERROR_CODE_PASSWORD_ERROR_TOO_MORE = 9;
    /**本地时间不正确**/
    public final static int ERROR_CODE_LOCAL_TIME_IS_NOT_CORRECT = 75;
    /**错误原因**/
    private String errorMsg;
    /**错误代码**/
    private String errorCode;
    /**正确结果**/
    private Object result;

    /**
     * Leaves code and message null; callers fill them through the setters.
     */
    public EbeiErrorCode() {

    }

    /**
     * The application context must be available here, because the message is resolved immediately.
     */
    public EbeiErrorCode(String errorCode){
        this.errorCode = errorCode;
        initErrorMsgWithCode();
    }

    public EbeiErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Mapping: -2 gives the no-network text; -1, 0, 1 and 2 give login failed; 3 and 5 both give
     * the password-error text; 4, 6, 7 and 8 have their own strings; 75 gives an empty message;
     * every other value, including -3 and 9, falls through to login failed.
     */
    public void initErrorMsgWithCode(){
        int errorCode = StringUtils.parseInt(this.errorCode);
        Context context = QPIApplication.getContext();
        if(errorCode == ERROR_CODE_NET_UNCONNECT){
            errorMsg = context.getString(R.string.no_network);
        }else if(errorCode == ERROR_CODE_LOGIN_FAILED
                || "0".equals(this.errorCode)
                || errorCode == 1
                || errorCode == 2 ){
            errorMsg = context.getString(R.string.login_failed);
        }else if(errorCode == ERROR_CODE_USER_NOT_FOUND){
            errorMsg = context.getString(R.string.login_password_error);
        }else if(errorCode == ERROR_CODE_USER_DEPARTMENT_NOT_FOUND){
            errorMsg = context.getString(R.string.login_user_department_not_found);
        }else if(errorCode == ERROR_CODE_PASSWORD_ERROR){
            errorMsg = context.getString(R.string.login_password_error);
        }else if(errorCode == ERROR_CODE_HAS_NEW_VERSION){
            errorMsg = context.getString(R.string.have_new_version);
        }else if(errorCode == ERROR_CODE_USER_LOCKED){
            errorMsg = context.getString(R.string.sync_user_locked);
        }else if(errorCode == ERROR_CODE_MAC_ERROR) {
            errorMsg = context.getString(R.string.error_code_mac_error);
        }else if (errorCode == ERROR_CODE_LOCAL_TIME_IS_NOT_CORRECT){
            // Code 75 leaves the message empty rather than null.
            errorMsg ="";
        }else{
            errorMsg = context.getString(R.string.login_failed);
        }
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
