/*
 * Inherits all its behavior from DingCallBack and adds no members of its own.
 */
package torbetro.yongsheng.com.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
