/*
 * Thin static front that hands analytics events, the current screen name and the user id to
 * ArgumentariosApplication.
 */
package br.com.lanvevo.argumentarios.utils;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.lanvevo.utils.Pref;

import java.util.Map;

public class FirebaseUtils {

    public static void logEvent(String eventName, Map<String, String> params) {
       ArgumentariosApplication.getInstance().logEvent(eventName,params);
    }

    /**
     * Puts the login of the "User" stored in preferences into params under "usuario", which
     * changes the caller's map, so that map must accept put. With no stored user, params are
     * passed on unchanged.
     */
    public static void logEventWithUser(String eventName, Map<String, String> params) {
        Usuario usuario = Pref.getJson("User",Usuario.class);
        if (usuario != null){
            params.put("usuario", usuario.login);
        }

        logEvent(eventName, params);
    }

    public static void setCurrentScreen(String screenName) {
        ArgumentariosApplication.getInstance().setCurrentScreen(screenName);
    }

    public static void setUserId(String login) {
        ArgumentariosApplication.getInstance().setUser(login);
    }
}
