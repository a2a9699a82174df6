/*
 * Reads H5 version details for an app id from the bundled h5_json.json asset, under data and then
 * the id, and caches the resulting VersionInfo in a static map so the asset is parsed once per id;
 * getH5NVersion turns that info into an H5NVersionBean.
 */
package com.talvifen.cordova;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.net.bean.H5NVersionBean;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5App {
	
	private static Map<String, VersionInfo> versionInfoMap = new HashMap<>();

	public static VersionInfo getH5Info(final String appId) {
		VersionInfo info = versionInfoMap.get(appId);

		if (info == null) {
			info = new VersionInfo();
			try {
				Context context = QPIApplication.getContext();
				InputStream is = context.getAssets().open("h5_json.json");
				byte[] buffer = JsonUtils.readInputStream(is);
				String stringNetData = new String(buffer);
				if (!PublicFunctions.isStringNullOrEmpty(stringNetData)) {

					JSONObject jsonObject = new JSONObject(stringNetData);

					JSONObject dataObject = jsonObject.optJSONObject("data");
					JSONObject infoObject = (dataObject == null) ? null : dataObject.optJSONObject(appId);

					if (infoObject != null) {
						info.setVersionName(infoObject.optString("version"));
						info.setH5Version(infoObject.optString("h5Version"));
						info.setH5Builder(infoObject.optString("h5Build"));
						info.setAppId(infoObject.optString("appId"));
					}
					// The entry is cached even when the id is absent, so an unknown id keeps
					// returning an empty VersionInfo; nothing is cached when the file is empty or
					// reading throws, so those cases retry on the next call.
					versionInfoMap.put(appId, info);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static H5NVersionBean getH5NVersion(final String appId) {
		VersionInfo info = getH5Info(appId);
		return new H5NVersionBean(info.getAppId(), info.getH5Version(), info.getH5Builder());
	}
}
