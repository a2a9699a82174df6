/*
 * Sends an HTTP call's method name and URL, and its parameters as JSON when a map is given, to the
 * network logger at error level.
 */
package com.talvifen.util;

import com.talvifen.application.app.AppSetUtils;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.Map;

public class LogUtil {
	public static void httpLog(String methodName, String url, Map<String, String> valuePair) {
		NetWorkLogUtil.logE("MethodName", methodName);
		NetWorkLogUtil.logE("Url", url);
		if (valuePair != null) {
			NetWorkLogUtil.logE("ParamsValue", AppSetUtils.getGsonStr(valuePair));
		}
	}
}
