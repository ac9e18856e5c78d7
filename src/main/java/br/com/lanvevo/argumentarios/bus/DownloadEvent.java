/*
 * Carries a download outcome as three independent flags that the constructor sets as given, with
 * nothing forcing exactly one true; toString renders it as JSON.
 */
package br.com.lanvevo.argumentarios.bus;

import br.lanvevo.utils.JSONUtils;

public class DownloadEvent {

	public boolean downloadOK;
	public boolean downloadError;
	public boolean downloadCancel;

	public DownloadEvent(boolean downloadOK, boolean downloadError, boolean downloadCancel) {
		this.downloadOK = downloadOK;
		this.downloadError = downloadError;
		this.downloadCancel = downloadCancel;
	}

	@Override
	public String toString() {
		return JSONUtils.toJSON(this);
	}
}
