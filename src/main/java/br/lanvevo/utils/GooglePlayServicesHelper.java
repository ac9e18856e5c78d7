/*
 * Wraps one GoogleApiClient connected to the location API. start stores the listener and connects.
 * onConnected then asks for fused updates when fusion is on. Each update is cached in GPSUtils and
 * forwarded to the listener. stop removes the updates and disconnects, and onDestroy also drops
 * the listener. Calls should follow the order start, then stop or onDestroy.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import br.lanvevo.gps.GPSUtils;

/**
 * Connects a GoogleApiClient with the location API. With fusion on, fused location updates go to
 * the listener given to start (and to GPSUtils' cached location).
 */
public class GooglePlayServicesHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private static final String TAG = GooglePlayServicesHelper.class.getSimpleName();

	private final GoogleApiClient googleApiClient;
	private final boolean fusion;
	/**
	 * This listener is set by start and cleared by onDestroy; it is null before start and after
	 * onDestroy.
	 */
	private android.location.LocationListener listener;

	public GooglePlayServicesHelper(Context context, boolean fusion) {
		this.fusion = fusion;
		this.googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	public void start(android.location.LocationListener listener) {
		// The listener is stored before connect so that the callbacks triggered by the connection
		// already see it.
		this.listener = listener;
		googleApiClient.connect();
	}

	public void stop() {
		// Nothing is done when the client is not connected, so calling stop twice or before start
		// does nothing.
		if (googleApiClient.isConnected()) {
			if (fusion) {
				// Updates are removed before disconnect because removeLocationUpdates needs a
				// connected client.
				LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			}
			googleApiClient.disconnect();
		}
	}

	public void onDestroy() {
		stop();
		listener = null;
	}

	public Location getLastLocation() {
		// While connected, the location is read through the client. Otherwise the location
		// GPSUtils last cached is returned, which may be stale or null.
		return googleApiClient.isConnected() ? GPSUtils.getLastLocation(googleApiClient) : GPSUtils.getLastLocation();
	}

	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (fusion) {
			// High accuracy with a preferred interval of 10 seconds, but updates may arrive as
			// often as every 5 seconds.
			LocationRequest request = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(10000)
					.setFastestInterval(5000);
			try {
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, this);
			} catch (SecurityException e) {
				// Without the location permission the request throws. The error is logged and no
				// updates arrive, though the client stays connected.
				LogUtil.logError(TAG, "No location permission", e);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		LogUtil.log(TAG, "onConnectionSuspended: " + cause);
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
		LogUtil.logError(TAG, "onConnectionFailed: " + result);
	}

	@Override
	public void onLocationChanged(Location location) {
		// The location is cached first, so getLastLocation reflects it even when no listener is
		// set.
		GPSUtils.setLasLocation(location);
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}
}
