/*
 * Starts and stops LocationManager updates for one listener, choosing the providers from the
 * GPSMode given at construction.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.location.LocationListener;

import br.lanvevo.gps.GPSMode;
import br.lanvevo.gps.GPSUtils;

/**
 * LocationManager updates from the provider the mode names (GPS or network).
 */
public class GpsHelper {
	private final Context context;
	private final GPSMode mode;
	private LocationListener listener;

	public GpsHelper(Context context, GPSMode mode) {
		this.context = context;
		this.mode = mode;
	}

	public void start(LocationListener listener) {
		this.listener = listener;
		// GPS_PROVIDER starts only GPS, NETWORK_PROVIDER starts only network, and any other mode
		// starts both.
		if (mode != GPSMode.NETWORK_PROVIDER) {
			GPSUtils.startGPS(context, listener);
		}
		if (mode != GPSMode.GPS_PROVIDER) {
			GPSUtils.startNetwork(context, listener);
		}
	}

	public void stop() {
		// A null listener means start was never called or onDestroy already ran, so there is
		// nothing to stop.
		if (listener != null) {
			GPSUtils.stopGPS(context, listener);
		}
	}

	public void onDestroy() {
		stop();
		listener = null;
	}
}
