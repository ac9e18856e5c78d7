/*
 * Names the download URL, the local file and the entity class for one CSV import, plus a hook that
 * clears database data using the import parameters.
 */
package br.lanvevo.sync.csv;

import br.lanvevo.db.Entity;

import java.io.File;
import java.util.Map;

/**
 * Source of a CSV import into the table of one Entity class, for ImportCsvService.
 */
public interface ImportCsvHelper<T extends Entity> {

	/** Where the downloaded CSV is saved. */
	File getSdcardFile();

	String getUrlDownload();

	Class<T> getDomainClass();

	void clearDBBeforeImport(Map<String, Object> params) throws Exception;
}
