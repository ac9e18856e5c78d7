/*
 * Converts files and byte arrays to single-line Base64 text with Android's Base64 class, and
 * decodes such text back into a string.
 */
package br.lanvevo.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Base64Util {

    private static final String TAG = Base64Util.class.getSimpleName();

    // Retorna o arquivo em base64
    public static String toBase64(File file) throws IOException {
        // A missing file yields null, while an existing but empty file yields an empty string.
        if(!file.exists())
            return null;

        byte[] data = IOUtils.toByteArray((new FileInputStream(file)));
        return Base64Util.toBase64(data);
    }

    public static String toBase64(byte[] data) throws IOException {
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        return base64 == null ? "" : base64;
    }

    public static String decode(String param) throws IOException{
        byte[] base64 = Base64.decode(param, Base64.NO_WRAP);
        return new String(base64);
    }

}
