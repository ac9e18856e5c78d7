/*
 * Adds to the shared FileUtils a builder of view intents, so another app can open a file from this
 * app's storage through a content URI rather than a file path.
 */
package br.com.lanvevo.argumentarios.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import br.lanvevo.utils.FileExtensionUtils;

import java.io.File;

public class FileUtils extends br.lanvevo.utils.FileUtils {

    /**
     * ACTION_VIEW for a local file, shared through the app's FileProvider ("<package>.provider"),
     * with the MIME type of its extension.
     */
    public static Intent getIntentFile(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        String extensao = FileExtensionUtils.getExtensao(file).toLowerCase();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lower-casing lets an extension such as "PDF" match the map's lower-case keys; an unknown
        // extension leaves the type null.
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao));
        // Without this flag the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
