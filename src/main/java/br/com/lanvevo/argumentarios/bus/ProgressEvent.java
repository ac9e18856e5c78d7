/*
 * Carries a progress value and an int message; the one-argument constructor leaves message at 0.
 * toString renders it as JSON.
 */
package br.com.lanvevo.argumentarios.bus;

import br.lanvevo.utils.JSONUtils;

public class ProgressEvent {

	public int progress;
	public int message;

	public ProgressEvent(int progress, int message) {
		this.progress = progress;
		this.message = message;
	}

	public ProgressEvent(int progress) {
		this.progress = progress;
	}

	@Override
	public String toString() {
		return JSONUtils.toJSON(this);
	}
}
