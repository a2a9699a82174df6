// Stand-in for Umeng push (com.umeng.message), not served by any registry: the result callback of
// enable/disable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
