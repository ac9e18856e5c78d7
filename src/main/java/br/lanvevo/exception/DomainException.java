package br.lanvevo.exception;

import br.lanvevo.BaseApplication;

/**
 * Built from a resource ID, getMessage() returns that string; built from a String, getMessageRes()
 * stays 0.
 */
public class DomainException extends Exception {

	private static final long serialVersionUID = 7419997425845289500L;
	private int messageRes;

	/** Construtor para mensagens de erro apenas pelo res ID. */
	public DomainException(int messageRes) {
		this.messageRes = messageRes;
	}

	@Override
	public String getMessage() {
		return messageRes != 0 ? BaseApplication.getInstance().getString(messageRes) : super.getMessage();
	}

	public int getMessageRes() {
		return messageRes;
	}

	public DomainException(String msg) {
		super(msg);
	}

	public DomainException(String msg, Throwable e) {
		super(msg, e);
	}
}
