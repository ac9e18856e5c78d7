/*
 * Result of a version check: YES sets hasUpdate with both versions, NO only clears hasUpdate,
 * leaving versions zero.
 */
package br.lanvevo.sync;

public class SyncUpdate {

	public boolean hasUpdate;
	public int appVersion;
	public int serverVersion;

	public static SyncUpdate NO() {
		SyncUpdate update = new SyncUpdate();
		update.hasUpdate = false;
		return update;
	}
	
	public static SyncUpdate YES(int appVersion, int serverVersion) {
		SyncUpdate update = new SyncUpdate();
		update.hasUpdate = true;
		update.appVersion = appVersion;
		update.serverVersion = serverVersion;
		return update;
	}
	
}
