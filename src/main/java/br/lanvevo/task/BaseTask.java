package br.lanvevo.task;

import java.io.InterruptedIOException;

public abstract class BaseTask implements Task {

	public void preExecute() throws Exception {
	}

	public abstract void execute() throws Exception;

	/**
	 * Deve conter os métodos que atualizam a UI
	 */
	public abstract void updateView();

	/**
	 * Deve conter os métodos que lidam com os erros
	 */
	@Override
	public boolean onError(Throwable e) {

		// InterruptedIOException is reported as handled, so no alert is shown for an interrupted
		// read.
		if (e instanceof InterruptedIOException) {
			// Nao faz nada.
			return true;
		}

		return false;
	}

	@Override
	public boolean onErrorNetworkUnavailable(){
	    // By default a missing network is not handled by the task.
	    return false;
    }
}
