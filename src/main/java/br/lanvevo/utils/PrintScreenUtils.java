/*
 * Saves a view's current drawing cache as a PNG file and returns that file, or null when the view
 * is null, no bitmap is available or writing fails.
 */
package br.lanvevo.utils;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class PrintScreenUtils {
    private static final String TAG = PrintScreenUtils.class.getSimpleName();

    public static File printScreenToFile(View view, File file) {
        if(view != null) {
            // Enabling the cache lets getDrawingCache build a bitmap of the view; the cache is
            // left enabled afterwards.
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap bitmap = view.getDrawingCache();
            if(bitmap != null) {
                try {
                    // createNewFile only creates a missing file; an existing file is overwritten
                    // by the stream.
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100 , fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    LogUtil.log(TAG, "PrintScreenUtils: print saved to : "+file);
                    return file;
                } catch (Exception e) {
                    LogUtil.logError(TAG, "PrintScreenUtils: print error: "+e.getMessage(), e);
                }
            }
        }
        return null;
    }
}
