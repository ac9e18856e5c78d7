/*
 * Queues downloads with the system DownloadManager and reads their progress and results back. The
 * File-based startDownloadManager saves the id it enqueues in preferences under "downloadId", and
 * getStatus later reads that key to query the same download. The Arquivo overload enqueues without
 * saving its id. getFileExtension works from a download broadcast Intent. getDownloadInfo turns
 * one download's byte counters into megabytes and a percentage. Except getDownloadInfo, which
 * takes a Context argument, the methods get DownloadManager from the application context given by
 * AndroidUtils.
 */
package br.com.lanvevo.argumentarios.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import br.com.lanvevo.argumentarios.domain.Arquivo;
import br.com.lanvevo.argumentarios.receiver.DownloadReceiver;
import br.lanvevo.BaseApplication;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.FileExtensionUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.Pref;

import java.io.File;
import java.io.IOException;

public class DownloadManagerUtil {

    public static final String TAG = BaseApplication.getInstance().getTag() +"_download";
    public static Context getContext() {
        return AndroidUtils.getContext();
    }

    private static DownloadReceiver downloadReceiver;

    /**
     * Enqueues nothing and returns 0 when url or file is null. Only file's name is used.
     * Utils.getDir throws a RuntimeException when no app directory exists.
     */
    public static long startDownloadManager(String url, File file, String title, String description) throws IOException {
        long downloadId = 0;
        if(url != null && file != null){

            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // Wi-Fi or mobile data are allowed, but roaming is refused.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(title);
            request.setDescription(description);

            File destDir = Utils.getDir(getContext());

            // Only the last path part of the app directory is used; it is passed as the type to
            // the external files dir, so the file lands in a folder of that name there.
            String dir = destDir.getName();
            String filename = file.getName();

            log("DownloadManager url: " + url);
            log("DownloadManager file: " + filename + " to dir: " + dir);

            request.setDestinationInExternalFilesDir(getContext(), dir, filename);

            DownloadManager downloadManager = getDownloadManager();
            downloadId = downloadManager.enqueue(request);

            // Each call overwrites the saved id, so getStatus follows only the latest download
            // started by this overload.
            setDownloadIdPrefs(downloadId);
        }

        return downloadId;
    }

    /**
     * A null arquivo queues nothing. The download shows a notification once it completes, is
     * offered to the media scanner, and gets a MIME type guessed from the URL's extension.
     */
    public static void startDownloadManager(Arquivo arquivo) {
        if(arquivo == null){
            return;
        }

        Uri uri = Uri.parse(arquivo.url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(DownloadManagerUtil.getMimeType(arquivo.url));
        request.setTitle(arquivo.nome);

        // The destination is a file named arquivo.getUrlName() in the "arquivos" subfolder of the
        // app directory.
        Uri uriLoc = getLocationToDownload(arquivo);
        if(uriLoc!=null) {
            request.setDestinationUri(uriLoc);
        }else{
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, arquivo.getUrlName());
        }
        DownloadManager downloadManager = getDownloadManager();
        downloadManager.enqueue(request);
    }

    private static Uri getLocationToDownload(Arquivo arquivo) {
        if(arquivo != null){
            // Utils.getFile creates the "arquivos" subfolder when it is missing, but not the file
            // itself.
            File file = Utils.getFile("arquivos", arquivo.getUrlName());
            return Uri.fromFile(file);
        }
        return null;
    }

    private static void setDownloadIdPrefs(long downloadId) {
        Pref.setLong("downloadId", downloadId);
    }


    private static long getDownloadIdPrefs() {
        return Pref.getLong("downloadId",0);
    }

    public static void log(String msg) {
        LogUtil.log(TAG, msg);
    }

    /**
     * Queries the id saved by the File-based startDownloadManager, or id 0 when none was saved.
     * The result is a DownloadManager.STATUS_* value, or 0 when there is no cursor or no matching
     * row.
     */
    public static int getStatus() {
        long downloadId = getDownloadIdPrefs();

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager manager = getDownloadManager();

        Cursor cursor = manager.query(query);

        int status = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int i = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                status = cursor.getInt(i);
            }
        }

        return status;
    }

    /**
     * Returns null when the Intent has no extras, the query gives no cursor or row, or the
     * download's status is not STATUS_SUCCESSFUL. Otherwise it passes the local URI string to
     * FileExtensionUtils.getExtensao.
     */
    public static String getFileExtension(Intent intent) {
        Bundle myDownloads = intent.getExtras();

        if (myDownloads == null) {
            return null;
        }

        long downloadId = myDownloads.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        DownloadManager downloadManager = getDownloadManager();
        Cursor cursor = downloadManager.query(query);

        if (cursor == null) {
            return null;
        }

        String url = null;

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                url = cursor.getString(uriIndex);

                return FileExtensionUtils.getExtensao(url);
            }
        }
        return null;
    }

    /**
     * MimeTypeMap takes the extension from the URL and maps it to a type; for example,
     * ".../manual.pdf" gives "pdf" and then "application/pdf". The result is null for a null URL
     * or an extension that MimeTypeMap does not know.
     */
    private static String getMimeType(String url) {
        String type = null;
        if(url == null){
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Megabyte fields use 1,000,000 bytes and are cut down to whole numbers, not rounded.
     */
    public static class DownloadInfo {
        public int megasTotal;
        public int bytesTotal;
        public int percent;
        public int megasDownloaded;
        public int bytesDownloaded;
    }

    /**
     * Uses the Context passed in rather than the app context. An id with no row returns a
     * DownloadInfo with every field 0.
     */
    public static DownloadInfo getDownloadInfo(Context c, long downloadId) {
        DownloadInfo info = new DownloadInfo();

        DownloadManager downloadManager = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An id that was removed or is unknown has no row: its info stays all 0.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return info;
        }
        info.bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

        // For example, 2,500,000 bytes gives 2.5, which is cut to 2.
        info.megasDownloaded = (int) (info.bytesDownloaded / 1000000d);

        info.bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        info.megasTotal = (int) (info.bytesTotal / 1000000d);

        int dl_progress = 0;
        if (info.bytesTotal > 0) {
            // The multiply is done in long so large byte counts cannot overflow int; for example,
            // 30,000,000 × 100 of 60,000,000 gives 50. The percent stays 0 while the total size is
            // not known yet.
            dl_progress = (int) (info.bytesDownloaded * 100L / info.bytesTotal);
        }

        info.percent = dl_progress;

        try {
            cursor.close();
        } catch (Exception e) {
            Log.e("download", "cursor.clsoe()" + e.getMessage(), e);
        }

        return info;
    }

    private static DownloadManager getDownloadManager() {
        return (DownloadManager) AndroidUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
