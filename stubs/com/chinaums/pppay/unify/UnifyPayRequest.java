// Stand-in for ChinaUMS unified pay (com.chinaums.pppay.unify), not served by any registry: a pay
// request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
