/*
 * Builds a fixed Cordova plugin list and preference set in code. Each call returns new objects, so
 * a caller can change its copy without affecting other callers.
 */
package com.talvifen.cordova;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginEntry;

public class CordovaUtils {

	/**
	 * Each entry is the service name, the class and the onload flag. With onload true (the
	 * AllowList, Whitelist and File entries), Cordova creates the plugin when the web view starts
	 * rather than at its first exec call. The list order is the registration order.
	 */
	public static List<PluginEntry> getPluginEntryList() {
		List<PluginEntry> entryList = new ArrayList<PluginEntry>();
		PluginEntry pluginEntry1 = new PluginEntry("CordovaAllowListPlugin",
				"org.apache.cordova.AllowListPlugin", true);
		PluginEntry pluginEntry2 = new PluginEntry("Whitelist",
				"org.apache.cordova.whitelist.WhitelistPlugin", true);
		PluginEntry pluginEntry3 = new PluginEntry("SQLitePlugin",
				"io.sqlc.SQLitePlugin", false);
		PluginEntry pluginEntry4 = new PluginEntry("EbeiPlugins",
				"com.talvifen.cordova.EbeiPlugins", false);
		PluginEntry pluginEntry5 = new PluginEntry("EBBusinessHandler",
				"com.talvifen.cordova.EBBusinessHandler", false);
		PluginEntry pluginEntry6 = new PluginEntry("EBCDVHttpRequest",
				"com.talvifen.cordova.EBCDVHttpRequest", false);
		PluginEntry pluginEntry7 = new PluginEntry("Device",
				"org.apache.cordova.device.Device", false);
		PluginEntry pluginEntry8 = new PluginEntry("Camera",
				"org.apache.cordova.camera.CameraLauncher", false);
		PluginEntry pluginEntry9 = new PluginEntry("NetworkStatus",
				"org.apache.cordova.networkinformation.NetworkManager", false);
		PluginEntry pluginEntry10 = new PluginEntry("Battery",
				"org.apache.cordova.batterystatus.BatteryListener", false);
		PluginEntry pluginEntry11 = new PluginEntry("File",
				"org.apache.cordova.file.FileUtils", true);

		entryList.add(pluginEntry1);
		entryList.add(pluginEntry2);
		entryList.add(pluginEntry3);
		entryList.add(pluginEntry4);
		entryList.add(pluginEntry5);
		entryList.add(pluginEntry6);
		entryList.add(pluginEntry7);
		entryList.add(pluginEntry8);
		entryList.add(pluginEntry9);
		entryList.add(pluginEntry10);
		entryList.add(pluginEntry11);
		return entryList;
	}

	public static CordovaPreferences getCordovaPreferences() {
		CordovaPreferences cPreferences = new CordovaPreferences();
		// The timeout is in milliseconds, so 60000 gives a page 60 seconds to load before Cordova
		// treats the load as failed. CordovaPreferences lowercases keys, so the lowercase name
		// matches Cordova's lookup.
		cPreferences.set("loadurltimeoutvalue", "60000");
		cPreferences.set("loglevel", "DEBUG");
		cPreferences.set("AndroidInsecureFileModeEnabled", true);

		return cPreferences;

	}

}
