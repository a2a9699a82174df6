// Stand-in for Tencent GDT/YLH ads (com.qq.e.comm.managers), not served by any registry: start-up.
// There is no ad service behind it.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
