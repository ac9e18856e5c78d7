/*
 * Covers the camera screen and the flash helper. The first test starts CameraActivity with the
 * intent CameraUtils builds, lets it hand off to the camera app, recreates it during capture,
 * writes a photo where the camera was told and checks that the result is resized and tagged. The
 * second replaces Camera with a shadow whose setParameters throws, to check that turning the flash
 * off still releases the camera.
 */
package br.lanvevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.utils.CameraUtils;
import br.lanvevo.utils.FlashHelper;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void takesThePhotoResizesItAndWritesItsMetadata() throws Exception {
        Host.boot();
        File file = new File(Utils.getDir(Host.app()), "foto_talhao.jpg");
        Bundle metadados = new Bundle();
        metadados.putString(ExifInterface.TAG_MAKE, "Talhao 7");
        // The target size of 200 x 150 and the EXIF tags to write travel in the intent.
        Intent intent = CameraUtils.getIntent(Host.app(), file, 200, 150, false, metadados);
        // Fails unless the component the intent names is registered with the package manager.
        assertNotNull(Host.app().getPackageManager().getActivityInfo(intent.getComponent(), 0));
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();

        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // turned while the camera app shows: the recreated screen waits for the same photo
        CameraActivity activity = controller.recreate().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output reaches the camera app as a content URI, not as a file path.
        assertEquals("content", output.getScheme());
        // the camera app saves its photo where it was told
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 800 x 600 JPEG, four times the asked size on each side, so the check below shows
            // the shrink to 200 x 150.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the capture request; the screen then resizes the file, writes the
        // EXIF tag and finishes with the file in its result.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file, CameraUtils.getFile(shadowOf(activity).getResultIntent()));
        Bitmap photo = BitmapFactory.decodeStream(new FileInputStream(file));
        assertEquals(200, photo.getWidth());
        assertEquals(150, photo.getHeight());
        assertEquals("Talhao 7", new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_MAKE));
    }

    /** A camera without a torch: it refuses the flash parameters, as such a device does. */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutTorch extends ShadowCamera {
        /**
         * Set on the failing call so the test can reach the shadow of the camera FlashHelper
         * opened.
         */
        static ShadowCameraWithoutTorch last;

        @Implementation
        protected void setParameters(Camera.Parameters params) {
            last = this;
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = ShadowCameraWithoutTorch.class)
    public void flashOffReleasesTheCameraOfADeviceWithoutTorch() {
        Host.boot();
        FlashHelper flash = new FlashHelper();
        // on and off both meet the throwing setParameters without the test failing; it passes only
        // if off releases the camera anyway.
        flash.on();
        flash.off();
        assertTrue(ShadowCameraWithoutTorch.last.isReleased());
    }
}
