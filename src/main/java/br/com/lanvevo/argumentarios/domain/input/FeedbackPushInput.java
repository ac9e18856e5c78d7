/*
 * Holds the login name and push registration id, both read from preferences at construction and
 * defaulting to empty text.
 */
package br.com.lanvevo.argumentarios.domain.input;

import br.lanvevo.utils.Pref;

public class FeedbackPushInput {
    private String username;
    private String deviceRegId;

    public FeedbackPushInput() {
        this.username = Pref.getString("user_login", "");
        this.deviceRegId = Pref.getString("reg_id", "");
    }
}
