/*
 * Static helpers around Android location: checking whether a provider is enabled, dialogs that
 * send the user to the location settings screen, starting and stopping LocationManager updates, a
 * cached last location, and formatting coordinates as degree/minute/second rationals with
 * hemisphere letters. The dialogs launch the settings intent with REQUEST_CODE_GPS_SETTINGS, so
 * the caller's onActivityResult sees the return under that code. The cached location is one static
 * field shared by setLasLocation and both getLastLocation overloads.
 */
package br.lanvevo.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.LogUtil;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class GPSUtils {

    public static final int REQUEST_CODE_GPS_SETTINGS = 212;

    /**
     * Asks LocationManager whether the named provider is enabled; the one-argument overload checks
     * GPS_PROVIDER only.
     */
    public static boolean testGPS(Context context, String provider) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(provider);
    }

    public static boolean testGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Monta um BuildDialog para ligar o GPS
     *
     * @param title_id
     * @param msg_id
     * @param positiveButton_id
     * @param negativeButton_id
     */
    public static void showLigarGPSAlert(final Activity context, int title_id, int msg_id, int positiveButton_id, int negativeButton_id) {
        // Monta o Dialog o GPS
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside taps leave it open; only its buttons close
        // it.
        builder.setTitle(title_id)
                .setMessage(msg_id)
                .setCancelable(false)
                .setPositiveButton(positiveButton_id, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Abre as configuracoes de localizacao
                        final Intent callGPSSettingIntent = getIntentGpsSettings();

                        // On return from settings the caller can check again with testGPS.
                        context.startActivityForResult(callGPSSettingIntent, REQUEST_CODE_GPS_SETTINGS);
                    }
                });
        builder.setNegativeButton(negativeButton_id, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // Closes the dialog without opening settings, and the shown code gives the caller
                // no callback for this choice.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Monta um BuildDialog para ligar o GPS
     *
     * @param title_id
     * @param msg_id
     * @param positiveButton_id
     * @param negativeButton_id
     */
    public static void showLigarGPSAlert(final Fragment fragment, int title_id, int msg_id, int positiveButton_id, int negativeButton_id) {
        // Monta o Dialog o GPS
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(title_id)
                .setMessage(msg_id)
                .setCancelable(false)
                .setPositiveButton(positiveButton_id, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Abre as configuracoes de localizacao
                        final Intent callGPSSettingIntent = getIntentGpsSettings();

                        // Started through the Fragment so the result is delivered to the
                        // Fragment's onActivityResult.
                        fragment.startActivityForResult(callGPSSettingIntent, REQUEST_CODE_GPS_SETTINGS);
                    }
                });
        builder.setNegativeButton(negativeButton_id, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Monta um BuildDialog para Ir para ligar o GPS
     *
     * @param title_id
     * @param msg_id
     * @param positiveButton_id
     */
    public static void showLigarGPSAlert(final Activity context, int title_id, int msg_id, int positiveButton_id) {
        // Monta o Dialog o GPS
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With no negative button and setCancelable(false), the only way out of this dialog is the
        // button that opens the settings screen.
        builder.setTitle(title_id)
                .setMessage(msg_id)
                .setCancelable(false)
                .setPositiveButton(positiveButton_id, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Abre as configuracoes de localizacao
                        final Intent callGPSSettingIntent = getIntentGpsSettings();

                        context.startActivityForResult(callGPSSettingIntent, REQUEST_CODE_GPS_SETTINGS);
                    }
                });
        builder.create().show();
    }

    /**
     * Monta um BuildDialog para Ir para ligar o GPS
     *
     * @param title_id
     * @param msg_id
     * @param positiveButton_id
     */
    public static void showLigarGPSAlert(final Fragment fragment, int title_id, int msg_id, int positiveButton_id) {
        // Monta o Dialog o GPS
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(title_id)
                .setMessage(msg_id)
                .setCancelable(false)
                .setPositiveButton(positiveButton_id, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Abre as configuracoes de localizacao
                        final Intent callGPSSettingIntent = getIntentGpsSettings();

                        fragment.startActivityForResult(callGPSSettingIntent, REQUEST_CODE_GPS_SETTINGS);
                    }
                });
        builder.create().show();
    }

    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is preferred; the network provider is consulted only when GPS has none, and
        // null is returned if neither has a fix. Without location permission these calls throw
        // SecurityException.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Static, so one value is shared by every caller in the process until setLasLocation replaces
     * it.
     */
    private static Location location;

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void startGPS(Context context, LocationListener locationListener) {
        LocationManager locationManager = getLocationManager(context);
        // minTime 0 and minDistance 0 request every update the provider produces, until stopGPS is
        // called with the same listener.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    public static void startNetwork(Context context, LocationListener locationListener) {
        LocationManager locationManager = getLocationManager(context);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    public static void stopGPS(Context context, LocationListener locationListener) {
        LocationManager locationManager = getLocationManager(context);
        // removeUpdates detaches the listener from every provider, so one call undoes both
        // startGPS and startNetwork.
        locationManager.removeUpdates(locationListener);
    }

    public static void setLasLocation(Location location) {
        GPSUtils.location = location;
    }

    public static Location getLastLocation() {
        return location;
    }

    public static Location getLastLocation(GoogleApiClient mGoogleApiClient) {
        // The fused provider is queried only while the cache is empty; once it is filled, later
        // calls return the cached value even if the client has a newer fix. A null answer leaves
        // the cache empty for the next call.
        if (location == null && mGoogleApiClient != null) {
            location = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);
        }
        return location;
    }

    public static Intent getIntentGpsSettings() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    private static StringBuilder sb = new StringBuilder(20);

    /**
     * Drops the sign and writes degrees, minutes and thousandths of a second as rationals with a
     * trailing comma; the sign has to come from latitudeRef or longitudeRef. Example: -10.515625
     * gives 10 degrees, then 630.9375 - 600 = 30.9375 so 30 minutes, then 1856.25 - 1800 = 56.25
     * seconds, so the output is 10/1,30/1,56250/1000,.
     */
    public static final String convert(double latitude) {
        // Locks on the class because every call reuses the single static sb; without the lock,
        // concurrent calls would write into the same buffer.
        synchronized (GPSUtils.class) {
            latitude = Math.abs(latitude);
            int degree = (int) latitude;
            latitude *= 60;
            latitude -= (degree * 60.0d);
            int minute = (int) latitude;
            latitude *= 60;
            latitude -= (minute * 60.0d);
            // Truncated, not rounded, so floating-point error can leave the last digit one lower.
            int second = (int) (latitude * 1000.0d);

            sb.setLength(0);
            sb.append(degree);
            sb.append("/1,");
            sb.append(minute);
            sb.append("/1,");
            sb.append(second);
            sb.append("/1000,");
            return sb.toString();
        }
    }

    /**
     * Zero counts as north; only strictly negative values give S, and the same holds for W in
     * longitudeRef.
     */
    public static String latitudeRef(double latitude) {
        return latitude < 0.0d ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0.0d ? "W" : "E";
    }

    /**
     * Evaluated at class initialisation, so BaseApplication.getInstance() must already return an
     * instance when GPSUtils is first touched.
     */
    public static final String TAG = BaseApplication.getInstance().getTag() + "_gps";

    public static void log(String msg) {
        LogUtil.log(TAG, msg);
    }

}
