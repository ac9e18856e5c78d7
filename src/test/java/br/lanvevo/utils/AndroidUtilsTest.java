/*
 * Exercises device, screen, network, permission and threading helpers in one Robolectric run,
 * after Host.boot() prepares the app. The steps share emulated global state, so their order
 * matters. The SDK level is patched and then restored. Network status is cut only after the
 * connected checks. The phone-state permission is granted only after the denied path has been
 * checked.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import br.com.lanvevo.argumentarios.receiver.DownloadReceiver;
import br.lanvevo.push.PushIntentService;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    @Test
    public void readsDeviceNetworkPermissionsAndRunsThreads() {
        Host.boot();
        // The expected string names the emulated device and SDK, so running under another
        // configured SDK changes it.
        assertEquals("Robolectric_robolectric_Android_15_API_35", AndroidUtils.getDeviceName());
        assertFalse(AndroidUtils.isEmuladorOrDevelopmentDevice());
        assertEquals("320/470 px,  320/470 dp, scale: 1.0", ScreenUtils.getScreenSize());
        assertTrue(AndroidUtils.isSmart());
        int sdk = Build.VERSION.SDK_INT;
        // API level 24 is Android 7.0. SDK_INT is a static field that later tests in the same
        // sandbox also read, so the finally block restores it even when the assert fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            assertTrue(AndroidUtils.isAndroid7Nougat());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(ManifestHelper.isReceiverDeclared(DownloadReceiver.class));
        assertTrue(ManifestHelper.isServiceDeclared(PushIntentService.class));

        // The emulated connectivity starts with a connected mobile network and no Wi-Fi, which is
        // what these three asserts expect.
        assertTrue(AndroidUtils.isNetworkAvailable());
        assertTrue(AndroidUtils.isNetworkAvailable3G());
        assertFalse(AndroidUtils.isNetworkAvailableWifi());
        // Every known network is marked disconnected, so no entry can still report a connection.
        for (NetworkInfo info : ((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(AndroidUtils.isNetworkAvailable());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This runs before READ_PHONE_STATE is granted, so the IMEI lookup yields null.
        assertNull(AndroidUtils.getIMEI());
        // Request code 3 is the code passed again to onRequestPermissionsResult below. Per the
        // next assert, only the phone-state permission ends up in the request.
        assertFalse(PermissionUtils.validate(activity, 3, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(PermissionUtils.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionUtils.validate(activity, 3, Manifest.permission.READ_PHONE_STATE));
        assertTrue(PermissionUtils.isExternalStoragePermissionOk(activity));

        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Boolean> onUi = new AtomicReference<>();
        ThreadUtils.start(() -> {
            worker.set(Thread.currentThread());
            ThreadUtils.postToUIThread(() -> onUi.set(AndroidUtils.isMainThread()));
        });
        // onUi stays null until the posted runnable has run, so this one wait covers both the
        // worker start and the post back to the UI thread.
        assertTrue(Host.waitFor(() -> onUi.get() != null, 5000));
        assertNotEquals(Thread.currentThread(), worker.get());
        assertTrue(onUi.get());
    }
}
