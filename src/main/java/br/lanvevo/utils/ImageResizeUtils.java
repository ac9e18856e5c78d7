/*
 * Decodes an image file at reduced size. decode first subsamples by a power of two to save memory,
 * then scales to the exact target. resizeExactly may enlarge the image, while compressImage only
 * shrinks it and writes the result back over the same file.
 */
package br.lanvevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public class ImageResizeUtils {

	/**
	 * The image at path scaled so that its longer side is size pixels; null when it cannot be
	 * decoded.
	 */
	public static Bitmap resizeExactly(String path, int size) {
		// Passing size as both width and height makes the smaller ratio win, so the longer side
		// ends up at size.
		return decode(path, size, size, true);
	}

	/**
	 * Shrinks the image file in place to fit within width x height (never enlarges it).
	 */
	public static void compressImage(File file, float width, float height) throws IOException {
		Bitmap bitmap = decode(file.getPath(), width, height, false);
		if (bitmap == null) {
			throw new IOException("Invalid image: " + file);
		}
		// The file is re-encoded even when no scaling was needed, because decode returns the
		// bitmap unchanged in that case.
		ImageUtils.writeToFile(bitmap, file);
		bitmap.recycle();
	}

	private static Bitmap decode(String path, float width, float height, boolean enlarge) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the dimensions into outWidth and outHeight, without
		// allocating pixels.
		BitmapFactory.decodeFile(path, options);
		// Subsamples by powers of two while the image stays at least width x height.
		int sample = 1;
		// For example, a 4000x3000 file with a 1000x1000 target: sample 2 gives 2000x1500, which
		// passes; sample 4 would give 750 in height, which fails. So the file is decoded at
		// 2000x1500 and later scaled by 0.5 to 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		// Fresh options are needed because inJustDecodeBounds is still set on the old ones and
		// would make the decode return no bitmap.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float ratio = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
		// A ratio of 1 or more means the image already fits, so without enlarge it is returned as
		// decoded.
		if (ratio >= 1 && !enlarge) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
		// createScaledBitmap may return the same bitmap when the size is unchanged. Recycling it
		// in that case would break the returned bitmap.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
