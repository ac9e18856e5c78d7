/*
 * Extracts zip archives to disk in two ways: a stream-based unzip into a given folder that reports
 * failure as false, and a ZipFile-based unzip into the archive's own folder that can return the
 * written files and report progress in steps of five. Both resolve every entry to a canonical path
 * and refuse any entry that would land outside the target folder before writing it. Logging is
 * gated by LOG_ON and uses a tag taken from the running BaseApplication.
 */
package br.com.lanvevo.argumentarios.utils;

import android.util.Log;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.IOUtils;
import br.lanvevo.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * Evaluated when the class is first loaded, so using ZipUtils before the application's
     * onCreate has stored its instance makes getInstance throw and the class fails to initialize.
     */
    private static final String TAG = BaseApplication.getInstance().getTag() + "_zip";
    public static final boolean LOG_ON = true;

    /**
     * Creates destination if it is missing, one level only through mkdir, and returns true only
     * when every entry was read and written; any exception is logged and becomes false, and files
     * already extracted stay on disk.
     */
    public static boolean unzip(File zip, File destination) {
        if (!destination.exists())
            destination.mkdir();

        try {
            FileInputStream zipInputStream = new FileInputStream(zip);
            ZipInputStream zipInput = new ZipInputStream(zipInputStream);
            ZipEntry entry;
            // Canonical paths resolve ".." parts and links, so the containment test below compares
            // real locations rather than raw entry names.
            String destinationPath = destination.getCanonicalPath();
            while ((entry = zipInput.getNextEntry()) != null) {
                String checkPath = new File(destination, entry.getName()).getCanonicalPath();
                // Appending the separator stops a sibling such as /data/outdir from passing as
                // inside /data/out; an entry that fails throws, and the catch turns that into
                // false.
                if (!checkPath.equals(destinationPath) && !checkPath.startsWith(destinationPath + File.separator)) {
                    throw new IOException(String.format("Found Zip Path Traversal Vulnerability with dir %s, path %s", destination.getName(), checkPath));
                }
                if (entry.isDirectory()) {
                    File dir = new File(destination, entry.getName());
                    if (!dir.exists())
                        dir.mkdirs();
                } else {
                    File file = new File(destination, entry.getName());
                    file.getParentFile().mkdirs();
                    // Writes only when the path is a regular file, whether just created or already
                    // present; FileOutputStream truncates and overwrites an existing file.
                    if (file.createNewFile() || file.isFile()) {
                        FileOutputStream output = new FileOutputStream(file);
                        int c;
                        // Copies one byte at a time until read returns -1 at the end of the
                        // current entry.
                        while ((c = zipInput.read()) != -1) {
                            output.write(c);
                        }
                        zipInput.closeEntry();
                        output.close();
                    }
                }
            }
            zipInput.close();
            return true;
        } catch (Exception e) {
            LogUtil.logError(TAG, e.getMessage(), e);
            return false;
        }
    }

    public interface callbackProgress {
        void updateProgress(int value);
    }

    public callbackProgress callbackProgress;

    /**
     * Extracts into the zip's parent folder and, when retornarArquivos is true, returns every file
     * entry in archive order, folders excluded. A folder that cannot be created raises
     * IOException, while any error on an entry is logged and rethrown as a RuntimeException that
     * stops the extraction.
     */
    public static List<File> unzip(File zipFile, boolean retornarArquivos, callbackProgress callbackProgress) throws IOException {

        List<File> files = new ArrayList<>();

        File dir = new File(zipFile.getParent());

        if (LOG_ON) log("Unzip: " + zipFile);

        ZipFile zip = null;
        try {
            if(!dir.exists()){
                dir.mkdirs();
                if(LOG_ON) log("Diretório "+dir.getPath()+" criado");
            }
            if(!dir.exists() || !dir.isDirectory()){
                if(LOG_ON) log("Não foi possivel criar o diretório "+dir.getPath()+" - Informe um diretório válido");
                throw new IOException("Informe um diretório válido");
            }

            zip = new ZipFile(zipFile);

            Enumeration<? extends ZipEntry> entries = zip.entries();
            int total = zip.size();
            if(LOG_ON) log("Total arquivos do zip: "+ total);
            // o progresso avanca de 5 em 5 a cada bloco de arquivos extraidos
            int cinco_por_cento = (total * 5) / 50;
            // total counts folders too, but only written files advance cont; for example, 200 file
            // entries give a step of 20, so the callback receives 5, 10, … 50 at counts 20, 40, …
            // 200. Fewer than 10 entries give a step of 0 and no callbacks.
            if(LOG_ON) log("5% é: "+ cinco_por_cento);
            int cont = 0;
            int progress = 5;
            String dirCanonicalPath = dir.getCanonicalPath();
            while (entries.hasMoreElements()) {
                try {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (LOG_ON) log(">> Unzip " + name);

                    File f = new File(dir, name);

                    String checkPath = f.getCanonicalPath();
                    if (!checkPath.equals(dirCanonicalPath) && !checkPath.startsWith(dirCanonicalPath + File.separator)) {
                        throw new Exception(String.format("Found Zip Path Traversal Vulnerability with dir %s, path %s", dir.getName(), checkPath));
                    }

                    if (entry.isDirectory()) {
                        f.mkdirs();
                        continue;
                    }

                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }

                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        if (retornarArquivos) {
                            files.add(f);
                        }

                        os = new FileOutputStream(f);
                        is = zip.getInputStream(entry);

                        IOUtils.copy(is, os);

                        // Closing here flushes the file before progress is reported; the close in
                        // finally covers the path where the copy throws.
                        IOUtils.closeQuietly(os);

                        if (LOG_ON) log("   OK.");

                        cont++;

                        if(cinco_por_cento > 0 && (cont % cinco_por_cento) == 0){
                            if(callbackProgress != null) {
                                callbackProgress.updateProgress(progress);
                                progress += 5;
                            }
                        }

                    } finally {
                        IOUtils.closeQuietly(is);
                        IOUtils.closeQuietly(os);
                    }

                } catch (Exception e) {
                    LogUtil.logError(e.getMessage(), e);
                    throw new RuntimeException("Erro ao descompactar: " + e.getMessage(), e);
                }
            }

        } finally {
            if (zip != null) {
                try {
                    // Close errors are swallowed so they never replace the returned list or an
                    // exception already on its way out.
                    zip.close();
                } catch (Exception e) {
                }
            }
        }

        return files;
    }

    private static void log(String msg) {
        if (LOG_ON) {
            Log.d(TAG, msg);
        }
    }
}
