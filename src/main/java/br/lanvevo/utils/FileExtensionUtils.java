/*
 * Classifies file names and paths by their endings and splits names at their last dot.
 * getMimeType, isImage and isVideo look only at the suffix. getExtensao and getNome divide a name
 * into the part after the last dot and the part before it. getFileNameFixed uses both to build a
 * name with one dot and underscores. getExtensionsByTipo turns category keywords into upper-case
 * type strings.
 */
package br.lanvevo.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileExtensionUtils {

	/**
	 * The suffix test is case-sensitive, so "FOTO.JPG" gets the text/plain fallback, as do null
	 * and any unlisted ending.
	 */
	public static String getMimeType(String path) {
		if (path == null) {
			return "text/plain";
		}

		if (path.endsWith(".txt")) {
			return "text/plain";
		} else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (path.endsWith(".gif")) {
			return "image/gif";
		} else if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".csv")) {
			return "application/csv";
		} else if (path.endsWith(".pdf")) {
			return "application/pdf";
		} else if (path.endsWith(".xls")) {
			return "application/excel";
		} else if (path.endsWith(".doc")) {
			return "application/doc";
		}

		return "text/plain";
	}

	public static String getMimeType(File path) {
		return getMimeType(path.getName());
	}

	public static String getExtensao(final File file) {
		return getExtensao(file.getName());
	}

	public static String getExtensao(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}

		// The split is at the last dot: "a.tar.gz" gives "gz". A name without a dot, or a null or
		// empty name, gives an empty string.
		int pos = fileName.lastIndexOf(".");
		if (pos == -1) {
			return "";
		}
		fileName = fileName.substring(pos + 1);
		return fileName;
	}

	public static String getNome(String fileName) {

		if (StringUtils.isEmpty(fileName)) {
			return "";
		}

		// Keeps everything before the last dot: "a.tar.gz" gives "a.tar". With no dot the result
		// is empty, not the whole name.
		int pos = fileName.lastIndexOf(".");
		if (pos == -1) {
			return "";
		}
		fileName = fileName.substring(0, pos);
		return fileName;
	}

	public static String getFileNameFixed(String arquivo) {
		// Drops everything up to the last backslash, so "C:\docs\my file.v2.pdf" becomes "my
		// file.v2.pdf" and then, after the space is replaced, "my_file.v2.pdf".
		int pos2 = arquivo.lastIndexOf("\\");
		if (pos2 != -1) {
			arquivo = arquivo.substring(pos2 + 1);
		}

		arquivo = StringUtils.replace(arquivo, " ", "_");
		String nome = getNome(arquivo);
		String ext = getExtensao(arquivo);

		if (StringUtils.isEmpty(ext)) {
			throw new RuntimeException("Extens\u00c3\u00a3o do arquivo n\u00c3\u00a3o reconhecida [" + arquivo + "]");
		}

		// Inner dots become underscores so only the extension dot is left: the example ends as
		// "my_file_v2.pdf". A name with no dot was already rejected above.
		nome = StringUtils.replace(nome, ".", "_");

		return nome + "." + ext;
	}

	public static boolean isImage(String path) {
		if (path == null) {
			return false;
		}

		// Lower-casing makes the suffix test case-insensitive; the suffix is matched without a
		// leading dot.
		path = path.toLowerCase();
		if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("gif") || path.endsWith("png")) {
			return true;
		}

		return false;
	}
	
	public static boolean isVideo(String path) {
		if (path == null) {
			return false;
		}
		
		path = path.toLowerCase();
		if (path.endsWith("mp4") || path.endsWith("3gp") || path.endsWith("mov") || path.endsWith("mpeg")) {
			return true;
		}
		
		return false;
	}

	public static String[] getExtensionsByTipo(String[] tipos) {
		List<String> list = new ArrayList<String>();
		String[] extensoes = null;

		// An empty keyword array gives null rather than an empty array.
		if (tipos.length <= 0) {
			return null;
		}

		// Each keyword appends its whole group in order, so repeated keywords add the same entries
		// again.
		for (String tipo : tipos) {
			switch (tipo) {
			case "imagem":
				extensoes = new String[] { "IMAGE/JPG", "IMAGE/JPEG", "IMAGE/GIF", "IMAGE/PNG", "IMAGE/PSD" };
				list.addAll(Arrays.asList(extensoes));
				break;
			case "video":
				extensoes = new String[] { "VIDEO/MP4", "VIDEO/3GP", "VIDEO/MPEG", "VIDEO/AVI" };
				list.addAll(Arrays.asList(extensoes));
				break;
			case "documento":
				extensoes = new String[] { "APPLICATION/DOC", "APPLICATION/DOCX", "APPLICATION/PDF", "APPLICATION/PPT", "APPLICATION/PPTX", "APPLICATION/XLS",
						"APPLICATION/CSV" };
				list.addAll(Arrays.asList(extensoes));
				break;
			// Any other keyword adds all the image and video types together with bare document
			// extensions.
			default:
				extensoes = new String[] { "IMAGE/JPG", "IMAGE/JPEG", "IMAGE/GIF", "IMAGE/PNG", "IMAGE/PSD", "VIDEO/MP4", "VIDEO/3GP", "VIDEO/MPEG",
						"VIDEO/AVI", "DOC", "DOCX", "PDF", "PPT", "PPTX", "XLS", "CSV" };
				list.addAll(Arrays.asList(extensoes));
				break;
			}
		}

		// The empty array only fixes the element type; toArray allocates an array of the list's
		// size.
		String[] all = new String[] {};
		return list.toArray(all);
	}

}
