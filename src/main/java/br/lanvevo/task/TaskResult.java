/*
 * Carries a failure from one background run back to the UI thread.
 */
package br.lanvevo.task;

/**
 * Outcome of BaseAsyncTask.doInBackground: exception stays null on success.
 */
public class TaskResult {
	public Throwable exception;
}
