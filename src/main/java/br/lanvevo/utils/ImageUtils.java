/*
 * Encodes bitmaps to bytes or files and turns camera photos upright. The encoding format comes
 * from the file name, and the rotation comes from the photo's EXIF orientation tag. writeToFile is
 * the step ImageResizeUtils.compressImage uses to write its result.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class ImageUtils {

	public static byte[] toBytes(Context context, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is encoded as JPEG at quality 90, and the returned array holds the whole
		// encoded image.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Writes PNG when the file name ends in .png, JPEG otherwise. Errors come out as
	 * UncheckedIOException.
	 */
	public static void writeToFile(Bitmap bitmap, File file) {
		// Only the name suffix decides the format, case-insensitively, so "a.PNG" is written as
		// PNG and any other name is written as JPEG.
		boolean png = file.getName().toLowerCase().endsWith(".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// The stream is closed on both success and failure; an error during close is dropped.
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Turns the bitmap upright as the EXIF orientation of the photo at uri (file path or file://
	 * Uri) says. samsung: a landscape bitmap without EXIF orientation is a portrait photo, turned
	 * 90 degrees.
	 */
	public static Bitmap fixCameraRotation(String uri, Bitmap bitmap, boolean samsung) throws IOException {
		ExifInterface exif = new ExifInterface(Uri.parse(uri).getPath());
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		int degrees = 0;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degrees = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degrees = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degrees = 270;
		} else if (samsung && orientation == ExifInterface.ORIENTATION_UNDEFINED && bitmap.getWidth() > bitmap.getHeight()) {
			degrees = 90;
		}
		if (degrees == 0) {
			// With no rotation the input bitmap itself is returned. Otherwise a new rotated bitmap
			// is returned, and the input is left to the caller to recycle.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
