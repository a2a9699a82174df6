package com.talvifen.net.response;

/**
 * The token that a token check returns.
 */
public class ValidationTokenBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String token;

    public String getToken() {
        return token;
    }
}
