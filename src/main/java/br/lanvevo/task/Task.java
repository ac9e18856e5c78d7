/*
 * Defines the stages of one unit of background work plus two error hooks. Only preExecute and
 * execute may throw, so failures come from those two stages.
 */
package br.lanvevo.task;

/**
 * Work run by BaseAsyncTask: preExecute on the calling thread, execute in the background,
 * then updateView or onError on the UI thread.
 */
public interface Task {

	void preExecute() throws Exception;

	void execute() throws Exception;

	void updateView();

	/**
	 * Returns true when the task handled the error itself, so no alert is shown.
	 */
	boolean onError(Throwable e);

	/**
	 * Returns true when the task handled the missing network itself, so no alert is shown.
	 */
	boolean onErrorNetworkUnavailable();
}
