package br.lanvevo.utils;

import android.util.Log;

import br.lanvevo.BaseApplication;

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

/**
 * Classe para expor métodos para tratar os arquivos zipados: descompactação do zip.
 * 
 */
public class ZipUtils {

	public static final boolean LOG_ON = false;
	/**
	 * Computed when the class loads, so BaseApplication must already have an instance the first
	 * time ZipUtils is used.
	 */
	private static final String TAG = BaseApplication.getInstance().getTag()+"_zip";

	/**
	 * Método para extrair o arquivo zip informado. Este método irá extrair o zip para o mesmo diretório
	 * pai onde o arquivo está localizado;
	 * 
	 * @param source
	 *            Arquivo .zip para ser descompactado.
	 * @return lista vazia.
	 * @throws IOException
	 */
	public static List<File> unzip(File source) throws IOException {
		return unzip(source, false);
	}

	/**
	 * Método para extrair o arquivo zip informado. Este método irá extrair o zip para o mesmo diretório
	 * pai onde o arquivo está localizado;
	 * <p/>
	 * Entradas que apontam para fora do diretório de destino (ZIP Path Traversal) são ignoradas.
	 * @param source
	 *            Arquivo .zip para ser descompactado.
	 * @param returnFiles
	 *            se true, os arquivos extraídos são retornados na lista.
	 * @return lista de Files unzipped.
	 * @throws IOException
	 */
	public static List<File> unzip(File source, boolean returnFiles) throws IOException {
		// Stays empty unless returnFiles is true.
		List<File> files = new ArrayList<File>();

		// Entries are extracted next to the archive, into its parent directory.
		File destDir = new File(source.getParent());
		ZipFile zipFile = null;
		try {
			if (!destDir.exists())
				destDir.mkdirs();

			// mkdirs can fail without throwing, so this check turns that case into an IOException.
			if (!destDir.exists() || !destDir.isDirectory())
				throw new IOException("Informe um diretório válido");

			zipFile = new ZipFile(source);

			@SuppressWarnings({ "rawtypes", "unchecked" })
			Enumeration e = zipFile.entries();

			while (e.hasMoreElements()) {

				try {
					ZipEntry entry = (ZipEntry) e.nextElement();

					String zipEntryName = entry.getName();
					File destFile = new File(destDir, zipEntryName);
					final String destinationDirCanonicalPath = destFile.getCanonicalPath();
					// The trailing separator stops a sibling such as "/data/out2" from passing a
					// prefix check against "/data/out". The exception is caught below, so only
					// that entry is skipped.
					if (!destinationDirCanonicalPath.startsWith(destDir.getCanonicalPath() + File.separator)) {
						throw new Exception(
								String.format("Found Zip Path Traversal Vulnerability with %s", destinationDirCanonicalPath)
						);
					}
					if (entry.isDirectory() && !destFile.exists()) {
						destFile.mkdirs();
						continue;
					} else {
						if (!destFile.getParentFile().exists()) {
							destFile.getParentFile().mkdirs();
						}
					}

					InputStream is = null;
					FileOutputStream fos = null;
					try {
						if (returnFiles) {
							// The file is added before copying, so an entry whose copy fails still
							// appears in the list.
							files.add(destFile);
						}
						fos = new FileOutputStream(destFile);
						is = zipFile.getInputStream(entry);
						IOUtils.copy(is, fos);
						IOUtils.closeQuietly(fos);
					} finally {
						IOUtils.closeQuietly(is);
						IOUtils.closeQuietly(fos);
					}
				} catch (Exception ex) {
					// A failure on one entry is printed, and the loop goes on with the next entry.
					ex.printStackTrace();
				}
			}

		}finally {
			try {
				zipFile.close();
			} catch (Exception e2) {
			}
		}

		return files;
	}

	private static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Uses mkdir, so the parent of targetDirectory must exist. Returns false on any exception and
	 * keeps the entries written up to that point.
	 */
	public static boolean unzip(File zipFile, File targetDirectory) {
		if (!targetDirectory.exists())
			targetDirectory.mkdir();
		try {
			FileInputStream fin = new FileInputStream(zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				// ignora entradas que apontam para fora do diretório de destino
				File entryFile = new File(targetDirectory, ze.getName());
				if (!entryFile.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
					// Entries that resolve outside targetDirectory are skipped without being
					// logged.
					continue;
				}
				if (ze.isDirectory()) {
					File f = new File(targetDirectory, ze.getName());
					if (!f.exists())
						f.mkdirs();
				} else {
					File f = new File(targetDirectory, ze.getName());
					// A missing parent folder is made, also when no directory entry came earlier.
					if (!f.getParentFile().exists())
						f.getParentFile().mkdirs();
					// An existing file is left untouched, because createNewFile returns false.
					if (f.createNewFile()) {
						FileOutputStream fout = new FileOutputStream(f);

						// Copies one byte at a time until read returns -1 at the end of the
						// current entry.
						for (int c = zin.read(); c != -1; c = zin.read())
							fout.write(c);

						zin.closeEntry();
						fout.close();
					}
				}
			}
			zin.close();
			return true;
		} catch (Exception e) {
			LogUtil.logError(TAG, e.getMessage(), e);
			return false;
		}
	}
}
