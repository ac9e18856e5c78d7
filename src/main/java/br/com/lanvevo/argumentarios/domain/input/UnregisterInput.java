/*
 * Pairs the given username with the push registration id saved in preferences, or empty if none is
 * saved.
 */
package br.com.lanvevo.argumentarios.domain.input;

import br.lanvevo.utils.Pref;

public class UnregisterInput {
    private String username;
    private String deviceRegId;

    public UnregisterInput(String username) {
        this.username = username;

        this.deviceRegId = Pref.getString("reg_id", "");
    }
}
