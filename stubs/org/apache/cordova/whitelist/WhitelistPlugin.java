// Stand-in for cordova-plugin-whitelist's WhitelistPlugin, which imports org.apache.cordova.Whitelist,
// gone in cordova-android 10: the framework's AllowListPlugin does its work (the allow-navigation,
// allow-intent and access entries of config.xml).
package org.apache.cordova.whitelist;

import org.apache.cordova.AllowListPlugin;

public class WhitelistPlugin extends AllowListPlugin {
}
