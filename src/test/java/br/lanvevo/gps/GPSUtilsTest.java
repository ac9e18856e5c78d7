/*
 * Grants location permissions and uses Robolectric's LocationManager shadow to test several
 * things: GPSUtils' provider check, GpsHelper delivering fixes until it is stopped, and the last
 * known location. It also checks the conversion of a coordinate to a rational degrees, minutes and
 * seconds string with its hemisphere letter. Finally it schedules a GPSService subclass through
 * JobScheduler and runs its work with a timeout, expecting onTimeoutReceived to be called.
 */
package br.lanvevo.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import br.lanvevo.utils.GpsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class GPSUtilsTest {

    /** A caller's service: the library's GPSService is abstract. */
    public static class Posicao extends GPSService {
        /**
         * Set by onTimeoutReceived, so the test can see that the timeout path ran.
         */
        boolean timedOut;

        @Override
        protected void onLocationReceived(Location p) {
        }

        @Override
        protected void onTimeoutReceived() {
            timedOut = true;
        }
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void readsGpsFixesUntilStoppedAndRunsTheTimedService() {
        Host.boot();
        Context app = Host.app();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = GPSUtils.getLocationManager(app);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // testGPS follows whether the GPS provider is enabled.
        assertFalse(GPSUtils.testGPS(app));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(GPSUtils.testGPS(app));

        List<Location> got = new ArrayList<>();
        GpsHelper helper = new GpsHelper(app, GPSMode.GPS_PROVIDER);
        helper.start(got::add);
        // -12.515625 converts without rounding: 0.515625 × 60 = 30.9375 minutes, and 0.9375 × 60 =
        // 56.25 seconds, which is written as 56250/1000.
        shadowOf(lm).simulateLocation(fix(-12.515625, -47.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(-12.515625, GPSUtils.getLastKnownLocation(app).getLatitude(), 0);
        helper.stop();
        // After stop, a new fix must not reach the list, so its size stays 1.
        shadowOf(lm).simulateLocation(fix(-13, -48));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        // convert drops the sign; the hemisphere comes separately from latitudeRef and
        // longitudeRef, which give S and W for negative values.
        assertEquals("12/1,30/1,56250/1000,", GPSUtils.convert(got.get(0).getLatitude()));
        assertEquals("S", GPSUtils.latitudeRef(-12.5));
        assertEquals("W", GPSUtils.longitudeRef(-47.5));

        GPSService.start(Posicao.class, 1);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(Posicao.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        Posicao service = Robolectric.buildService(Posicao.class).create().get();
        // The work is run directly with a timeout extra of 1, and the test expects it to end in
        // onTimeoutReceived.
        service.onHandleWork(new Intent(app, Posicao.class).putExtra("timeout", 1));
        assertTrue(service.timedOut);
    }
}
