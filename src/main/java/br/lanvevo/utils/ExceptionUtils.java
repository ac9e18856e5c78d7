/*
 * Turns a throwable into text, either as its full stack trace or as a one-line summary of a title,
 * the message and the class.
 */
package br.lanvevo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

	/**
	 * Retorna o stack trace da excecao como String.
	 */
	public static String getStackTrace(Throwable e) {
		try {
			StringWriter w = new StringWriter();
			PrintWriter p = new PrintWriter(w);
			e.printStackTrace(p);
			w.close();
			p.close();

			return w.toString();
		} catch (Exception e2) {
			System.err.println(e2.getMessage());
		}

		// An empty string is returned only when writing the trace failed; that error's message
		// goes to standard error.
		return "";
	}

	public static String getMessage(String titulo, Throwable e) {
		// For example, getMessage("Erro", new IOException("x")) gives "Erro: x -  class
		// java.io.IOException".
		return titulo + ": " + e.getMessage() + " -  " + e.getClass();
	}
}
