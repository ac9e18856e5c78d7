/*
 * Holds one stored web request with its HTTP method, URL, parameters and sent flag, used to send
 * it later.
 */
package br.veltaren.service;

/**
 * A queued request, a row of HttpHelperDB's webservice table, sent later by WSService.
 */
public class WebServiceVO {
	/** Row id; 0 until saved. */
	public long id;
	/** "get" or "post". */
	public String tipo;
	public String url;
	/** Query-style parameters, e.g. "a=1&b=2". */
	public String param;
	/** 1 once sent, else 0. */
	public int enviado;
}
