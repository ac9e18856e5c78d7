/*
 * Starts the camera app for a photo and reads the result back: a thumbnail from the returned
 * intent, or the full-size file as a bitmap or as bytes through URIUtils and ImageUtils. Both show
 * methods use request code 0, which the calling activity's onActivityResult must match.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CameraIntentUtils {

    private static final String TAG = "camera";

    public static void show(Activity act) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        act.startActivityForResult(intent, 0);
    }

    public static File show(Activity act, String path, String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // mkdir creates only the last directory, so the parents of path must already exist under
        // external storage.
        File parent = new File(Environment.getExternalStorageDirectory(), path);
        if(!parent.exists()) {
            parent.mkdir();
        }

        File file = new File(parent, fileName);
        Uri outputFileUri = Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        act.startActivityForResult(intent, 0);
        // The File is returned so the caller can find the picture once the result arrives, since
        // the camera writes it to the EXTRA_OUTPUT location.
        return file;
    }

    public static Bitmap getBitmapFullSize(Context c, File thumbFile) {
        try {
            Uri uriFile = URIUtils.toUri(c, thumbFile);
            return MediaStore.Images.Media.getBitmap(c.getContentResolver(), uriFile);
        } catch (FileNotFoundException e) {
            LogUtil.logError(TAG, e.getMessage(), e);
        } catch (IOException e) {
            LogUtil.logError(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static byte[] getBytesFullSize(Context c, File thumbFile) {
        Bitmap thumb = getBitmapFullSize(c, thumbFile);
        if(thumb == null) {
            return null;
        }
        byte[] bytes = ImageUtils.toBytes(c, thumb);
        // The bitmap is recycled once it has been converted, so only the returned bytes remain
        // usable.
        thumb.recycle();
        return bytes;
    }

    public static Bitmap getThumbFromIntent(Intent data) {
        if(data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The "data" extra is the small preview bitmap that the camera app puts in the
                // result intent.
                return (Bitmap)extras.get("data");
            }
        }
        return null;
    }

    public static Uri getThumbUri(Intent data) {
        if(data != null && data.getExtras() != null) {
            return data.getData();
        }
        return null;
    }

    public static Bitmap fixCameraRotation(String strUri, Bitmap bitmap, boolean samsung) throws IOException {
        return ImageUtils.fixCameraRotation(strUri, bitmap, samsung);
    }
}
