package com.talvifen.util.ali;

/**
 * The data of a successful Alipay authorization answer (code "10000"): the user's Alipay id and
 * open id.
 */
public class AliPayAuthBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String aliUserId;
    private String openId;

    public String getAliUserId() {
        return aliUserId;
    }

    public String getOpenId() {
        return openId;
    }
}
