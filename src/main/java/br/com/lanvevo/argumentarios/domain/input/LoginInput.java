/*
 * Builds the login request body, adding the password and a push registration id to the device and
 * app fields set by the base class.
 */
package br.com.lanvevo.argumentarios.domain.input;

import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.google.firebase.iid.FirebaseInstanceId;

public class LoginInput extends ObjectInput {
    private String password;
    private String deviceRegId;
    private int push_version = 2;

    public LoginInput(String username, String password) {
        super(username);
        this.password = password;
        String regId = FirebaseInstanceId.getInstance().getToken();
        // Uses the Firebase token when it is non-empty and otherwise the saved reg_id, then writes
        // the chosen value back so later inputs read the same id.
        this.deviceRegId = StringUtils.isNotEmpty(regId) ? regId : Pref.getString("reg_id", "");
        Pref.setString("reg_id", this.deviceRegId);
    }
}
