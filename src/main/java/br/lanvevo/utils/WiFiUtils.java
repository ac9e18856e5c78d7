/*
 * Switches the device's Wi-Fi on through the system WifiManager service.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

public class WiFiUtils {

	/** Liga o wi-fi */
	public static void turnOn(Activity context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
	}

}
