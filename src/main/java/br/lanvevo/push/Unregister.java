/*
 * Holds the three values the push server needs to drop one registration.
 */
package br.lanvevo.push;

/**
 * JSON body of the push server's unregister call.
 */
public class Unregister {
	public String projectCode;
	public String registrationId;
	public String userCode;
}
