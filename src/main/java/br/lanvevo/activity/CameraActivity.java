/*
 * Launches the system image or video capture app with a caller-supplied output File, then
 * post-processes the captured photo before returning that File to the caller. onCreate reads the
 * intent extras: the output file, the resize bounds, the GPS flag and a metadata bundle.
 * onSaveInstanceState keeps the File across recreation. onActivityResult resizes the photo, writes
 * GPS and metadata tags, sets the result and finishes. Videos skip all post-processing.
 */
package br.lanvevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import br.lanvevo.gps.GPSUtils;
import br.lanvevo.utils.CameraUtils;
import br.lanvevo.utils.FileExtensionUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.URIUtils;
import br.veltaren.utils.R;

import java.io.File;

/**
 * Abre a camera do dispositivo e aguarda o resultado da imagem em um File.
 */
public class CameraActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate; callers must use these names when starting the activity.
	 */
	public static final String RESIZE_WIDTH = "RESIZE_WIDTH";
	public static final String RESIZE_HEIGHT = "RESIZE_HEIGHT";
	public static final String WRITE_METATAG_GPS = "WRITE_METATAG_GPS";
	public static final String METADADOS = "METADADOS";
	
	/**
	 * The same key names the incoming output File, the File returned in the result Intent and the
	 * saved instance state entry.
	 */
	public static final String FILE_OUTPUT = "file";
	private static final String TAG = "livetouchcamera";

	private File file;

	private int width;

	private int height;

	private boolean writeGPS;

	private Bundle bundleMetadados;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		file = (File) getIntent().getSerializableExtra(FILE_OUTPUT);

		if (savedInstanceState != null) {
			// The saved File replaces the intent extra, so a recreated activity still points at
			// the file the camera is writing to.
			file = (File) savedInstanceState.getSerializable(FILE_OUTPUT);
		}
		
		// 0 means no resize; onActivityResult decides how the two values combine.
		width = getIntent().getIntExtra(RESIZE_WIDTH, 0);
		height = getIntent().getIntExtra(RESIZE_HEIGHT, 0);
		writeGPS = getIntent().getBooleanExtra(WRITE_METATAG_GPS, false);
		
		bundleMetadados = getIntent().getBundleExtra(METADADOS);
		
		// Only "openCamera" and "openCameraVideo" launch a capture; any other action just shows
		// the layout.
		String action = getIntent().getStringExtra("action");
		// A recreated activity waits for the camera opened before.
		if (savedInstanceState == null && ("openCamera".equals(action)|| "openCameraVideo".equals(action))) {
			openCamera(action);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(FILE_OUTPUT, file);
	}

	private void openCamera(String action) {
		try {
			boolean video = "openCameraVideo".equals(action);
			// "openCameraVideo" selects video capture; any other action that reaches here captures
			// a still image.
			String intentAction = video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE;
			Intent it = new Intent(intentAction);
			// Camera - seta o nome do arquivo
			it.putExtra(MediaStore.EXTRA_OUTPUT, URIUtils.toUri(getContext(), file));
	
			// Request code 0; onActivityResult does not check it, so any result delivered here is
			// treated as the capture result.
			startActivityForResult(it, 0);
		} catch (Exception e) {
			// A failure building the URI or starting the camera app ends the activity with a toast
			// and no explicit result.
			LogUtil.logError(TAG,"Camera: " + e.getClass().getSimpleName() + ": " + e.getMessage());
			toast(R.string.msg_error_camera_open);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(file!=null){
			Log.d(TAG,resultCode + " File: " + file + " - " + file.exists() );
		}

		try {
			// A cancelled capture or a missing output File forwards the camera's result code with
			// an empty Intent.
			if (resultCode != RESULT_OK || file == null) {
				setResult(resultCode, new Intent());
				finish();
				return;
			}
			
			if(file.exists()){
				
				String filename = file.getName();
				// Decided from the file name extension, not from which capture action was used.
				boolean video = FileExtensionUtils.isVideo(filename);
				
				if(!video){
					//Resize
					if (width > 0 && height > 0) {
						CameraUtils.resize(file, width, height);
					} else if (width > 0) {
						CameraUtils.resize(file, width);
					}
					
					// GPS
					if (writeGPS) { 
						Location location = GPSUtils.getLastLocation();
						// No GPS tag is written when no last location is known; the capture still
						// succeeds.
						if (location != null) {
							CameraUtils.writeGPS(file, location);
						}
					}
					
					// Metadados
					if (bundleMetadados != null) { 
						CameraUtils.saveMetadados(file, bundleMetadados);
					}					
				}

				// Result of camera
				Intent it = new Intent();
				it.putExtra(FILE_OUTPUT, file);
				setResult(Activity.RESULT_OK, it);
			}else{
				Intent it = new Intent();
				it.putExtra(FILE_OUTPUT, file);
				setResult(Activity.RESULT_OK, it);
			}

			finish();
		} catch (Exception e) {
			// A failure during post-processing forwards the camera's result code with an empty
			// Intent, so the caller gets no File.
			Log.e(TAG,"Camera error: " +  e.getMessage(),e);
			setResult(resultCode, new Intent());
			finish();
		}
	}
	
}
