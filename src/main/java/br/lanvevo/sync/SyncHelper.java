/*
 * Declares everything SyncService needs for one entity type: its class and read mode, version
 * checks, reads from the server and the database, bulk clearing and saving, and posting pending
 * deletions and saves. Every data method may throw, so the caller handles failures.
 */
package br.lanvevo.sync;

import java.util.List;
import java.util.Map;

/**
 * Data source of one SyncEntity class for SyncService.
 */
public interface SyncHelper<T extends SyncEntity> {

	Class<T> getDomainClass();

	SyncMode getSyncMode();

	SyncUpdate hasUpdate() throws Exception;

	/** Records that the local data now has the version of update. */
	void setUpdated(SyncUpdate update) throws Exception;

	List<T> getListFromWS(Map<String, Object> params) throws Exception;

	List<T> getListFromDB(Map<String, Object> params) throws Exception;

	void deleteAllBeforeRefresh(Map<String, Object> params) throws Exception;

	void save(List<T> list, Map<String, Object> params) throws Exception;

	/** Deletes the rows on the server and returns the ids it deleted. */
	List<Long> postDeleteWs(List<T> list, Map<String, Object> params) throws Exception;

	/** Sends the rows to the server and returns the ids it saved. */
	List<Long> postSaveWs(List<T> list, Map<String, Object> params) throws Exception;
}
