/*
 * Finds the app's storage directory and files inside it. It prefers an existing private
 * "argumentario" directory on external storage, falls back to an internal one, and throws when
 * neither exists. It also sets the default font through Calligraphy and ViewPump, decides from its
 * message whether an error was a full disk, and checks whether a running task belongs to this
 * package. It also builds a Picasso Target that saves a loaded bitmap as a JPEG in the storage
 * directory, then passes the bitmap to a callback. Path logging depends on the application's log
 * flag.
 */
package br.com.lanvevo.argumentarios.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.lanvevo.BaseApplication;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.FileInternalUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.SDCardUtil;
import br.lanvevo.utils.StringUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class Utils {

    public static final String FILE_ASSETS = "Assets.zip";
    public static final String ARQUIVOS_DIR = "arquivos";
    public static final String NOT_FOUND_HTML = "file:///android_asset/notFound.html";
    public static final String TAG = BaseApplication.getInstance().getTag() +"_file";

    /**
     * Read once when the class loads, so later changes to the application's log setting are not
     * seen here.
     */
    private static final boolean LOG_ON = ArgumentariosApplication.getInstance().isLogOn();

    /** Diretório do arquivo do aplicativo (Temp, Assets e etc) */
    public static File getDir(Context context) {
        if(SDCardUtil.isExternalStorageAvailable()){
            File dirResult = SDCardUtil.getPrivateDir(context, "argumentario");
            if(dirResult != null && dirResult.exists()) return dirResult;
        }
        File dirResult = FileInternalUtils.getDir(context,"argumentario");
        if(dirResult!=null && dirResult.exists()){
            return dirResult;
        }

        throw new RuntimeException(context.getString(R.string.msg_error_sdcard));
    }

    /** Dado um nome do sub-diretório e seu arquivo, gerar o caminho do arquivo */
    public static File getFile(String dirName, String fileName) {
        // For example, getFile("arquivos", "a.pdf") gives <app dir>/arquivos/a.pdf and creates the
        // subfolder if needed, but not the file.
        File dirArquivo = getDir(dirName);
        File file = new File(dirArquivo, fileName);
        return file;
    }

    /** Dado um nome do sub-diretório, retornar o sub-diretório, criando-o se necessário */
    private static File getDir(String dirName) {
        File dir = getDir(AndroidUtils.getContext());
        File subDir = new File(dir, dirName);
        if (!subDir.exists()) {
            // mkdir makes just this one level, which is enough because getDir has just confirmed
            // that the parent exists.
            subDir.mkdir();
        }
        return subDir;
    }

    /**
     * Cria o File no Diretório Privado
     *
     * @param fileName o nome do arquivo a ser salvo
     */
    public static File getFile(Context context, String fileName) {
        // Builds only the path and creates no file; a null name gives null.
        if(fileName == null){
            return null;
        }
        File dir = getDir(context);

        File file =  new File(dir, fileName);

        if(LOG_ON){
            LogUtil.log(TAG,"< file: " +file);
        }
        return file;
    }

    public static String getFilePath (Context context, String fileName) {
        // A null or empty name gives null. The path is joined with "/" as plain text, so the
        // directory is not created or checked beyond what getDir does.
        if(StringUtils.isEmpty(fileName)){
            return null;
        }

        File dir = getDir(context);

        String path = dir+"/"+fileName;
        if(LOG_ON){
            LogUtil.log(TAG,"getFilePath: "+ fileName);
        }

        return path;
    }

    /**
     * Decides only from the message text, so any Throwable of any type whose message contains
     * "ENOSPC" or the no-space wording counts as a full disk.
     */
    public static boolean checkDiskFull(Throwable e) {
        String msg = e.getMessage();
        // java.io.IOException: Unable to write: open failed: ENOSPC (No space left on device)
        boolean diskIsFull = StringUtils.contains(msg,"ENOSPC") || StringUtils.contains(msg, "No space left on device");
        return diskIsFull;
    }

    public static void init() {
        try {
            // Makes fonts/brown_regular.ttf the default and reads per-view fonts from the fontPath
            // attribute. Errors are printed and not rethrown.
            CalligraphyConfig config = new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/brown_regular.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build();

            ViewPump viewPump = ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(config))
                    .build();

            ViewPump.init(viewPump);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first running task whose base activity belongs to this package, and
     * false when the list is null or empty.
     */
    public static boolean isMyApplicationTaskOpen(Context context) {
        String myPackage = context.getPackageName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
        if (runningTaskInfo != null && runningTaskInfo.size()>0) {
            for (ActivityManager.RunningTaskInfo info : runningTaskInfo) {
                if (info.baseActivity.getPackageName().equals(myPackage)) {
                    return true;
                }
            }
        } return false;
    }

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold the returned object
     * until loading ends. The save and the success callback run on a new background thread. The
     * file goes to getFilePath(context, nameFile) as a JPEG at quality 80.
     */
    public static Target getPodcastImageTarget(Context context, String nameFile, Consumer<Bitmap> callback) {
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = getFilePath(context,nameFile);
                        File file = new File(filePath);
                        try {
                            File dirs = new File(file.getParent());
                            // mkdir creates a single missing level.
                            if (!dirs.exists())
                                dirs.mkdir();
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                            // The callback runs on the background thread, so any UI work it does
                            // must be posted to the main thread. It is not reached when writing
                            // fails, because the catch only logs.
                            callback.accept(bitmap);
                        } catch (Exception e) {
                            Log.e("podcastLog", e.toString());
                        }

                    }
                })).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.e("podcastLog", "onBitmapFailed");
                try {
                    // null tells the callback that loading failed, and anything the callback
                    // throws is swallowed.
                    callback.accept(null);
                }catch (Exception ignored){}
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.e("podcastLog", "onPrepareLoad");
            }
        };
    }
}
