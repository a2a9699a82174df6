package com.talvifen.util.ali;

import java.util.Map;

/**
 * The result of an Alipay authorization: its status, the raw result text and the auth code read
 * from it ("auth_code=..." among the "&"-separated pairs).
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String authCode;

    public AuthResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result != null) {
            for (String pair : result.split("&")) {
                if (pair.startsWith("auth_code=")) {
                    authCode = pair.substring("auth_code=".length()).replace("\"", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getAuthCode() {
        return authCode;
    }
}
