/*
 * Converts between Files and Uris for sharing.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class URIUtils {

	/**
	 * A content:// Uri from the app's FileProvider, authority "<package>.provider"; the file must
	 * lie in one of its paths.
	 */
	public static Uri toUri(Context context, File file) {
		// getUriForFile throws IllegalArgumentException when the file lies outside the provider's
		// configured paths.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
	}

	public static File toFile(Uri uri) {
		// Only the Uri's path is kept, and the scheme and authority are dropped.
		return new File(uri.getPath());
	}
}
