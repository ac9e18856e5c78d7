/*
 * Plain class, not an Entity, so it has no table. Jackson reads it with unknown keys ignored, and
 * get() loads it back from preferences.
 */
package br.com.lanvevo.argumentarios.domain;

import br.lanvevo.utils.Pref;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Logged-in user, from the login response. Kept as JSON in the "User" preference, with the typed
 * login and password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Usuario {

	public String login;
	public String senha;
	public String nome;
	public String email;

	/**
	 * The stored user, or null when nobody is logged in.
	 */
	public static Usuario get() {
		return Pref.getJson("User", Usuario.class);
	}
}
