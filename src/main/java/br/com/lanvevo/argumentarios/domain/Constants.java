/*
 * Key strings shared by the app for login, registration id, FCM project number and a chapters
 * flag.
 */
package br.com.lanvevo.argumentarios.domain;

public class Constants {
	public static final String LOGIN = "user_login";
	public static final String REG_ID_TAG = "reg_id";
	public static final String FCM_PROJECT_NUMBER = "fcm_project_number";
	public static final String HAS_CAPITULOS = "has_capituloas";
}
