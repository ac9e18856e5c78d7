/*
 * Carries the id of one push message, which parsePush reads from the message Bundle; subclasses
 * extend parsePush to read their own keys.
 */
package br.lanvevo.push;

import android.os.Bundle;

import java.io.Serializable;

import org.json.JSONException;

/**
 * A push message handed to BaseApplication.onPushMessage; pushId is sent back as feedback to the
 * push server. Subclasses read their own keys in parsePush.
 */
public class PushNotificationVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pushId = "0";

	public void parsePush(Bundle data) throws JSONException {
		// A Bundle without a pushId key leaves the default "0", the same value a new object starts
		// with.
		pushId = data.getString("pushId", "0");
	}
}
