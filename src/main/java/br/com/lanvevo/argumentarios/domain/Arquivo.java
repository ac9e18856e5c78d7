/*
 * Describes a downloadable file tied to an argumentario. It builds local names from nome or the
 * url plus extensao, and guesses from the size text whether the file exceeds 15 MB. It resolves
 * the local copy under "arquivos" through Utils.getFile, using the name derived from the url.
 */
package br.com.lanvevo.argumentarios.domain;

import android.webkit.MimeTypeMap;

import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.db.Entity;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.StringUtils;

import java.io.File;
import java.io.Serializable;

public class Arquivo extends Entity implements Serializable {

	public static final String KEY = Arquivo.class.getSimpleName();

	public Long id;
	public String url;
	public String nome;
	public String extensao;
	public Long argumentario_id;
	public String size;
	public String sizeBytes;

	public String getNomeComExtensao() {
		// MimeTypeMap gives an empty extension when nome has none, so "manual" with extensao "pdf"
		// becomes "manual.pdf", while "manual.pdf" is returned unchanged.
		String ext = MimeTypeMap.getFileExtensionFromUrl(nome);
		if(StringUtils.isNotEmpty(ext)) {
			return nome;
		}
		return nome + "." + extensao;
	}

	public String getUrlName() {
		String name = FileUtils.getFileNameFromURL(url);

		String extension = MimeTypeMap.getFileExtensionFromUrl(name);
		if(StringUtils.isNotEmpty(extension)) {
			return name;
		}
		return name + "." + extensao;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public boolean isPdf() {
		return StringUtils.equalsIgnoreCase(extensao, "pdf");
	}

	/**
	 * retorna true se o arquivo for maior que 15mb
	 */
	public boolean isBigFile() {
		try {
			if(StringUtils.isNotEmpty(size)) {
				// Splits e.g. "1,5 MB" into "1,5" and "MB"; the comma becomes a dot, giving 1.5,
				// which is not above 15. "20 MB" gives true, and "900 KB" falls to false.
				String numberStr = size.replaceAll("[^0-9.,]+", "");
				String unity = size.replaceAll("[0-9., ]", "");

				float number = Float.parseFloat(numberStr.replaceAll(",", "."));

				if(StringUtils.equalsIgnoreCase(unity.toUpperCase(), "MB")) {
					return number > 15f;
				}
				if(StringUtils.equalsIgnoreCase(unity, "GB") || StringUtils.equalsIgnoreCase(unity, "TB")) {
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for an empty size or a parse failure, such as "MB" with no digits, so unknown
		// sizes count as big.
		return true;
	}

	public File getFile() {
		try {
			// Any exception becomes a null return, so callers must handle null.
			return Utils.getFile("arquivos", getUrlName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
