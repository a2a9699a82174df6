// Stand-in for ChinaUMS unified pay (com.chinaums.pppay.unify), not served by any registry: the
// pay result callback.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
