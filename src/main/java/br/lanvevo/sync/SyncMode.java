package br.lanvevo.sync;

/**
 * Where SyncService.list reads from.
 */
public enum SyncMode {
	/** The server list when hasUpdate() reports a newer version, else the database. */
	VERSION,
	/** The server list when online, else the database. */
	ONLINE_FIRST,
	/** The database, or the server list when the table is empty or a refresh is asked. */
	OFFLINE_FIRST
}
