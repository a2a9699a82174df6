// Stand-in for Umeng share (com.umeng.socialize.bean), not served by any registry: the share
// platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    DINGTALK
}
