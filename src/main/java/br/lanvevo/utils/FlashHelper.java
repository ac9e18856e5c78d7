package br.lanvevo.utils;

import android.hardware.Camera;

public class FlashHelper {

	private static final String TAG = "FlashHelper";
	private Camera camera = null;

	public void on() {
		try {
			// Opens the first back-facing camera; throws if it is in use or absent, which is only
			// logged.
			camera = Camera.open();

			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
			camera.startPreview();

		} catch (Exception e) {
			try {
				LogUtil.logError(TAG, e.getMessage(), e);
			} catch (Exception e1) {

				LogUtil.logError(TAG, e1.getMessage(), e1);
				// erro nao concertavel, seguir o fluxo. Sem lanternas.
			}
		}
	}

	public void off() {
		// Does nothing unless on() opened the camera.
		if (camera != null) {
			try {
				Camera.Parameters p = camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(p);
				camera.stopPreview();

			} catch (Exception e) {
				LogUtil.logError(TAG, e.getMessage(), e);
			} finally {
				// Release lets other users open the camera again, also when a call above failed.
				camera.release();
			}

		}
	}

}
