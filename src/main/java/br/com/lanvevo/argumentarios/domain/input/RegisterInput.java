/*
 * Builds the registration request body: the base device and app fields plus a push registration
 * id, resolved the same way as in the login input.
 */
package br.com.lanvevo.argumentarios.domain.input;

import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegisterInput extends ObjectInput {
    private String deviceRegId;
    private int push_version = 2;

    public RegisterInput(String username) {
        super(username);
        String regId = FirebaseInstanceId.getInstance().getToken();
        // Prefers a non-empty Firebase token, else the saved reg_id (empty if none), and persists
        // the result under reg_id.
        this.deviceRegId = StringUtils.isNotEmpty(regId) ? regId : Pref.getString("reg_id", "");
        Pref.setString("reg_id", this.deviceRegId);
    }
}
