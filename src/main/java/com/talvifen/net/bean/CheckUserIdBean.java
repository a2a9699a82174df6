/*
 * Pairs a pass/fail flag with a message for a user-id check. The field defaults (false, "") are
 * always overwritten by the constructor, so msg is null if null is passed.
 */
package com.talvifen.net.bean;

import java.io.Serializable;

public class CheckUserIdBean implements Serializable {
    private boolean isAdapt = false;
    private String msg = "";

    public CheckUserIdBean(boolean isAdapt,String msg) {
        this.isAdapt = isAdapt;
        this.msg = msg;
    }

    public boolean isAdapt() {
        return isAdapt;
    }

    public void setAdapt(boolean adapt) {
        isAdapt = adapt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
