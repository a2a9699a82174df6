package com.talvifen.opendoor.bean;

import java.io.Serializable;

/**
 * The SIP account of the current staff member, parsed from the data of the sip account request.
 */
public class SipOpenDoorBean implements Serializable {
    private String sipAccount;
    private String sipPassword;

    public String getSipAccount() {
        return sipAccount;
    }

    public String getSipPassword() {
        return sipPassword;
    }
}
