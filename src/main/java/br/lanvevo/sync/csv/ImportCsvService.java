/*
 * Downloads a CSV into the helper's file, then, if the file exists, clears old rows via the helper
 * and bulk-imports it into the domain class's table.
 */
package br.lanvevo.sync.csv;

import android.content.Context;

import br.lanvevo.BaseApplication;
import br.lanvevo.db.Entity;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.DownloadUtils;

import java.io.File;
import java.util.Map;

public final class ImportCsvService {
	public static final String TAG =  BaseApplication.getInstance().getTag() + "_csv";

	public static <T extends Entity> boolean importCsv(Context ctx,
			ImportCsvHelper helper, Map<String, Object> params, int idProgress) throws Exception {
		
		// Download CSV from WEB-Service
		File fileCsv = helper.getSdcardFile();
		Class<T> cls = helper.getDomainClass();
		
		DownloadUtils.download(ctx, helper.getUrlDownload(), fileCsv, idProgress);
		
		// import CSV to DB
		if(fileCsv == null || !fileCsv.exists()){
			return false;
		}
		
		// Clearing runs only once the file exists, so a failed download keeps existing rows.
		helper.clearDBBeforeImport(params);
		SqlUtils.importDataFromCSV(SqlUtils.toSQLName(cls), fileCsv);
		return true;
	}
}
