/*
 * Launches the app's CameraActivity and the system gallery picker, and handles the image files
 * that come back. The getIntent overloads put the action, target file, resize size, GPS flag and
 * optional metadata Bundle into an Intent, and the show overloads start it for a result from a
 * Fragment or an Activity. After the result, getFile reads the file back out of the returned
 * Intent. Other helpers write EXIF tags into the JPEG, resize it in place, or copy a gallery pick
 * into a target file.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import br.lanvevo.activity.CameraActivity;
import br.lanvevo.gps.GPSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CameraUtils {

	private static final String TAG = CameraUtils.class.getSimpleName();

	/**
	 * SDCardUtil.getFile receives the folder first and the name second, the reverse of this
	 * method's parameter order.
	 */
	public static File open(Context context, String fileSdcard, String pasta) {
		File file = SDCardUtil.getFile(context, pasta, fileSdcard);
		LogUtil.log("fileName: " + fileSdcard);
		return file;
	}

	/**
	 * A null location returns before the file is touched. Otherwise GPSUtils turns each coordinate
	 * into a DMS string and a hemisphere reference, and the EXIF tags are written from those.
	 */
	public static void writeGPS(File file, Location location) {
		if (location == null) {
			Log.v(TAG, "writeGPS, location nulo!!!");
			return;
		}

		Double latitude = location.getLatitude();
		Double longitude = location.getLongitude();

		String latitudeDMS = GPSUtils.convert(latitude);
		String latitudeRef = GPSUtils.latitudeRef(latitude);
		String longitudeDMS = GPSUtils.convert(longitude);
		String longitudeRef = GPSUtils.longitudeRef(longitude);

		Log.v(TAG, "latitude: " + latitude.toString());
		Log.v(TAG, "latitude: " + longitude.toString());
		Log.v(TAG, "latitudeDMS: " + latitudeDMS);
		Log.v(TAG, "latitudeRef: " + latitudeRef);
		Log.v(TAG, "latitude: " + longitudeDMS);
		Log.v(TAG, "longitudeRef: " + longitudeRef);

		// Tags are written only when all four strings are non-empty, so a file never gets half a
		// GPS tag set.
		if (StringUtils.isNotEmpty(latitudeDMS) && StringUtils.isNotEmpty(latitudeRef) && StringUtils.isNotEmpty(longitudeDMS) && StringUtils.isNotEmpty(longitudeRef)) {
			Map<String, String> metadados = new HashMap<String, String>();
			metadados.put(ExifInterface.TAG_GPS_LATITUDE, latitudeDMS);
			metadados.put(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
			metadados.put(ExifInterface.TAG_GPS_LONGITUDE, longitudeDMS);
			metadados.put(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
			saveMetadados(file, metadados);
		}
	}

	/**
	 * Each key is read with getString, so only String values in the Bundle carry their text into
	 * the EXIF attributes.
	 */
	public static void saveMetadados(File file, Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			map.put(key, bundle.getString(key));
		}
		
		saveMetadados(file, map);
	}
	
	/**
	 * All attributes are set in memory and written with one saveAttributes call. An IOException is
	 * only logged, so the caller cannot tell whether the tags were saved.
	 */
	public static void saveMetadados(File file, Map<String, String> metadados) {
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            for(String key : metadados.keySet()) {
			    exif.setAttribute(key, metadados.get(key));
            }
			exif.saveAttributes();

		} catch (IOException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
	}

	/**
	 * The parts are joined with no separator added, so pasta must already end with one. For
	 * example, pasta "fotos/" and tabela "cliente" at time 1000 ms give "fotos/cliente_1000.jpg".
	 */
	public static String getFileNameTempCamera(String tabela ,String pasta) {
		return pasta + tabela + "_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * The video intent carries only the action and the file, with no resize or GPS extras.
	 */
	public static Intent getIntentVideo(Context context, File file) {
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCameraVideo");
		i.putExtra("file", file);
		return i;
	}

	/**
	 * In this overload GPS tagging is always on. The File goes in as a Serializable extra, and
	 * getFile reads it back under the same "file" key.
	 */
	public static Intent getIntent(Context context, File file, int resizeWidth, int resizeHeight) {
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCamera");
		i.putExtra("file", file);
		i.putExtra("RESIZE_WIDTH", resizeWidth);
		i.putExtra("RESIZE_HEIGHT", resizeHeight);
		i.putExtra("WRITE_METATAG_GPS", true);
		return i;
	}

	public static Intent getIntent(Context context, File file, int resizeWidth, int resizeHeight, boolean writeGPS) {
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCamera");
		i.putExtra("file", file);
		i.putExtra("RESIZE_WIDTH", resizeWidth);
		i.putExtra("RESIZE_HEIGHT", resizeHeight);
		i.putExtra("WRITE_METATAG_GPS", writeGPS);
		return i;
	}
	
	/**
	 * Same extras as the overload above, plus the caller's Bundle under "METADADOS".
	 */
	public static Intent getIntent(Context context, File file, int resizeWidth, int resizeHeight, boolean writeGPS, Bundle metadados) {
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCamera");
		i.putExtra("file", file);
		i.putExtra("RESIZE_WIDTH", resizeWidth);
		i.putExtra("RESIZE_HEIGHT", resizeHeight);
		i.putExtra("WRITE_METATAG_GPS", writeGPS);
		i.putExtra("METADADOS", metadados);
		return i;
	}

	/**
	 * Each show overload only builds or forwards an Intent, and the result comes back to the
	 * caller's onActivityResult under requestCode.
	 */
	public static void show(Fragment fragment, int requestCode, File file, int resizeWidth, int resizeHeight) {
		fragment.startActivityForResult(CameraUtils.getIntent(fragment.getContext(), file, resizeWidth, resizeHeight), requestCode);
	}

	public static void show(Fragment fragment, int requestCode, File file, int resizeWidth, int resizeHeight, boolean writeGPS) {
		fragment.startActivityForResult(CameraUtils.getIntent(fragment.getContext(), file, resizeWidth, resizeHeight, writeGPS), requestCode);
	}

	public static void show(Activity activity, int requestCode, Intent intent) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void show(Fragment fragment, int requestCode, Intent intent) {
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void show(Fragment fragment, int requestCode, File fileSave, int resizeWidth, int resizeHeight, boolean writeMetatagGPS, Bundle metadados) {
		fragment.startActivityForResult(CameraUtils.getIntent(fragment.getContext(), fileSave, resizeWidth, resizeHeight, writeMetatagGPS, metadados), requestCode);
	}

	public static void show(Activity activity, int requestCode, File file, int resizeWidth, int resizeHeight) {
		activity.startActivityForResult(CameraUtils.getIntent(activity, file, resizeWidth, resizeHeight), requestCode);
	}

	public static void show(Activity activity, int requestCode, File file, int resizeWidth, int resizeHeight, boolean writeGPS) {
		activity.startActivityForResult(CameraUtils.getIntent(activity, file, resizeWidth, resizeHeight, writeGPS), requestCode);
	}
	
	public static void show(Activity activity, int requestCode, File fileSave, int resizeWidth, int resizeHeight, boolean writeMetatagGPS, Bundle metadados) {
		activity.startActivityForResult(CameraUtils.getIntent(activity, fileSave, resizeWidth, resizeHeight, writeMetatagGPS, metadados), requestCode);
	}

	/**
	 * The gallery returns the chosen image as a content Uri in the result data, which
	 * copyFileGaleriaTo takes as input.
	 */
	public static void pickerFoto(Activity activity, int requestCode) {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Overwrites the source file with the resized bitmap, so the original pixels are lost.
	 */
	public static void resize(File file, int size) {
		Bitmap bitmap= ImageResizeUtils.resizeExactly(file.toString(), size);
		LogUtil.log(TAG,"resize() resize w/h: " + bitmap.getWidth() + "/" + bitmap.getHeight());
		ImageUtils.writeToFile(bitmap, file);
		LogUtil.log(TAG,"resize() write file ok: " + file);
	}
	/**
	 * The int sizes are widened to float for compressImage. An IOException is logged and not
	 * rethrown.
	 */
	public static void resize(File file, int sizewidth,int sizeheight){
		float width = sizewidth;
		float height = sizeheight;
		try {
			ImageResizeUtils.compressImage(file, width, height);
		} catch (IOException e) {
			LogUtil.logError(TAG,"resize error: " + e.getMessage(),e);
		}
	}
	
	/**
	 * Returns null when the Intent has no "file" extra.
	 */
	public static File getFile(Intent data) {
		return (File) data.getSerializableExtra("file");
	}
	
	/**
	 * Copies the image picked from the gallery (the Uri in data) into dst.
	 */
	@SuppressWarnings("resource")
	public static File copyFileGaleriaTo(Context context, Intent data, File dst) throws IOException{
		// The Uri must resolve through URIUtils.toFile to a readable path. If the file cannot be
		// opened, the IOException reaches the caller before anything is copied.
		Uri selectedImage = data.getData();
		FileInputStream fis = new FileInputStream(URIUtils.toFile(selectedImage));
		FileUtils.copy(fis, dst);
		return dst;
	}
	
}
