/*
 * Reports whether the device has a mobile or Wi-Fi network by querying the ConnectivityManager it
 * is given; the single static method reads the NetworkInfo of each network type and returns false
 * whenever that reading throws.
 */
package com.fendetor.singapore.utilities;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

	private static int EnableThisLog;
	private static String TAG = "NetworkChecker";

	/**
	 * Returns true when either the mobile or the Wi-Fi NetworkInfo is connected or connecting, and
	 * a null NetworkInfo counts as offline; a null manager throws inside the outer try, so the
	 * method returns false.
	 */
	public static boolean isNetworkConnected(ConnectivityManager cm) {
		boolean connected = false;

		try {
			NetworkInfo networkInfob = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean  mobileNetworkOnline = false;

			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean isMobileNetworkOnline = mobileInfo != null
					&& mobileInfo.isConnectedOrConnecting();
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isWiFiNetworkOnline = wifiInfo != null
					&& wifiInfo.isConnectedOrConnecting();
			// The stricter available-and-connected mobile result feeds the return value only if
			// the Wi-Fi block throws.
			if (networkInfob != null && networkInfob.isAvailable()) {
				if (networkInfob.isConnected()) {
					mobileNetworkOnline = true;
				} else {
					mobileNetworkOnline = false;
				}
			} else {
				mobileNetworkOnline = false;
			}

			try {
				NetworkInfo networkInfoa = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean  wifiNetworkOnline = false;
				if (networkInfoa != null && networkInfoa.isAvailable()) {
					if (networkInfoa.isConnected()) {
						wifiNetworkOnline = true;
					} else {
						wifiNetworkOnline = false;
					}
				} else {
					wifiNetworkOnline = false;
				}
				if (isMobileNetworkOnline || isWiFiNetworkOnline) {
					connected = true;
				} else {
					connected = false;
				}
			} catch (final Exception e) {
				// Fall back to the mobile network state when the Wi-Fi check fails
				connected = mobileNetworkOnline;
			}
		} catch (final Exception e) {
			// Any failure while reading the mobile network state counts as offline
		}

		return connected;
	}
}
