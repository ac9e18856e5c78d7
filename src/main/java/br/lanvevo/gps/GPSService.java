package br.lanvevo.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.GooglePlayServicesHelper;
import br.lanvevo.utils.ThreadUtils;

/**
 * Subclasses receive a location through onLocationReceived, or onTimeoutReceived if none arrives
 * before the timeout; the work thread only polls a flag meanwhile.
 */
public abstract class GPSService extends JobIntentService implements LocationListener {
    private static final String TAG = GPSService.class.getSimpleName();

    private static final int DEFAULT_TIMEOUT_IN_SECONDS = 60;
    protected GooglePlayServicesHelper googlePlayServicesHelper;
    private int timeout;
    private volatile boolean running;

    public static void start(Class<? extends GPSService> klass, int timeout) {
        Context context = AndroidUtils.getContext();
        // inicia o service.
        Intent intent = new Intent(context, klass);
        // The timeout is in seconds; onHandleWork falls back to 60 when the extra is missing.
        intent.putExtra("timeout", timeout);
        enqueueWork(context, klass, 92, intent);
    }

    /**
     * Called for each Intent received while the service is running.
     */
    @Override
    protected void onHandleWork(Intent intent) {

        timeout = intent.getIntExtra("timeout", DEFAULT_TIMEOUT_IN_SECONDS);

        running = true;

        /**
         * 1) Conecta ao servico do Google
         */
        googlePlayServicesHelper = new GooglePlayServicesHelper(this,true);
        googlePlayServicesHelper.start(this);

        /**
         * 2) Deixa rodando no timeout das primeiras vezes. Se tiver recebido
         * msg do GPS service desconecta e sai fora (nao chama o timeout)
         */
        long timeStart = System.currentTimeMillis();
        // Polls once a second, so the timeout is noticed up to about a second late; the loop also
        // ends when onLocationChanged clears running.
        while (running) {
            long time = System.currentTimeMillis();

            // timeout is multiplied as an int, so values above 2147483 seconds overflow. With the
            // default 60 the limit is 60000 ms.
            if ((time - timeStart) > timeout * 1000) {
                Log.d(TAG, String.format("GPSService timeout, passou [" + timeout + "] segundos"));

                /**
                 * Chama o Timeout
                 */
                onTimeoutReceived();

                running = false;
                break;
            }
            Log.d(TAG, String.format("GPSService waiting GPS..."));
            ThreadUtils.sleep(1000);
        }

        Log.d(TAG, String.format("GPSService end OK GPS."));

    }

    /**
     * Called when the location has changed. There are no restrictions on the use of the supplied Location object.
     *
     * @param location The new location, as a Location object.
     */
    @Override
    public final void onLocationChanged(Location location) {
        // Clearing running below makes the onHandleWork loop exit at its next poll without calling
        // onTimeoutReceived.
        String msg = "GPSService: " + location.getLatitude() + ":" + location.getLongitude();
        Log.d(TAG, String.format("onLocationChanged: " + msg));

        /**
         * Avisa que recebeu a atualizacao. Para o service
         */
        running = false;

        /**
         * Chama o metodo da classe extendida ao receber novo GPS
         */
        onLocationReceived(location);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, String.format("GPSService.onStatusChanged(), provider %s, status: %s", provider, status));
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, String.format("GPSService.onProviderEnabled(), provider %s", provider));
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, String.format("GPSService.onProviderDisabled(), provider %s", provider));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the service is destroyed before onHandleWork created the helper.
        if (googlePlayServicesHelper != null) {
            googlePlayServicesHelper.stop();
        }
        Log.d(TAG, "GPSService.onDestroy()");

    }

    protected abstract void onLocationReceived(Location location);

    protected abstract void onTimeoutReceived();

}
