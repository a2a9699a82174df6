// Stand-in for Umeng push (com.umeng.message.api), not served by any registry: the result
// callback of PushAgent.register.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
