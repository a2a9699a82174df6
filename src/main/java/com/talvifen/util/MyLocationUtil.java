/*
 * Queries the system LocationManager about enabled providers. One method reports whether any of
 * them is on, and the other picks the most accurate last known fix among them.
 */
package com.talvifen.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class MyLocationUtil {

	/**
	 * 判断定位功能是否开启
	 * @return true 表示开启
	 */
	public static boolean isLocationsAvailable(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers, so any entry returns true. The method
		// returns false only when the list is empty.
		List<String> allProviders = lm.getProviders(true);
		for (String provide : allProviders) {
			if (lm.isProviderEnabled(provide)) {
				return true;
			}
		}
		return false;
	}

	public static Location getMyLocation(Context context) {
		Location location,bestLocation = null;
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> allProviders = lm.getProviders(true);
		for (String provide : allProviders) {
			// A provider whose lookup throws, for example for lack of location permission, is
			// skipped rather than failing the search.
			try {
				location = lm.getLastKnownLocation(provide);
			} catch (Exception e) {
				continue;
			}
			if (location==null) {
				continue;
			}
			if (null == bestLocation) {
				bestLocation = location;
			} else {
				// A lower accuracy value is a smaller error radius, so 12 replaces 30. On a tie
				// the earlier fix is kept. The method returns null when no provider has a fix.
				if (location.getAccuracy() < bestLocation.getAccuracy()) {
					bestLocation = location;
				}
			}
		}
		
		return bestLocation;
	}
}
