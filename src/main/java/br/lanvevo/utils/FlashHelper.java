package br.lanvevo.utils;

import android.hardware.Camera;

public class FlashHelper {

	private static final String TAG = "FlashHelper";
	private Camera c = null;

	public void on() {
		try {
			// Opens the first back-facing camera; throws if it is in use or absent, which is only
			// logged.
			c = Camera.open();

			Camera.Parameters p = c.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			c.setParameters(p);
			c.startPreview();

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
		if (c != null) {
			try {
				Camera.Parameters p = c.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				c.setParameters(p);
				c.stopPreview();

			} catch (Exception e) {
				LogUtil.logError(TAG, e.getMessage(), e);
			} finally {
				// Release lets other users open the camera again, also when a call above failed.
				c.release();
			}

		}
	}

}
