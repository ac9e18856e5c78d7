/*
 * Checked exception for XML errors; it either wraps another exception and keeps its message, or
 * holds a message.
 */
package br.lanvevo.xml;

public class XMLException extends Exception {
	private static final long serialVersionUID = -286867190032984134L;

	public XMLException(Exception e) {
		super(e.getMessage(),e);
	}
	public XMLException(String msg) {
		super(msg);
	}
}
