/*
 * Notification built from an incoming push message. parsePush reads a Bundle and fills pushId, the
 * numeric id, and the title, body and text from the gcm.notification keys. parse takes a Map
 * instead, copies only pushId and logs every entry. toString renders the object as pretty-printed
 * JSON.
 */
package br.com.lanvevo.argumentarios.domain.service.vo;

import android.os.Bundle;
import android.util.Log;

import br.lanvevo.push.PushNotificationVO;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.NumberUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;

public class NotificationVO extends PushNotificationVO implements Serializable {

    public static final String KEY = NotificationVO.class.getSimpleName();
    public static final int DOWNLOAD_ID = 1;

    public Long id;
    public String titleNot;
    public String subTitleNot;
    public String texto;


    public void parse(Map<String, String> push) {
        // A null map leaves every field unchanged.
        if (push != null) {
            pushId = push.get("pushId");
            for (Map.Entry<String, String> entry : push.entrySet()) {
                // Each key/value pair is logged at error level.
                Log.e(KEY, ">> " + entry.getKey() + "/" + entry.getValue());
            }
        }
    }

    /**
     * Entry point for Bundle payloads; all the work is done in parseFirebase.
     */
    public void parsePush(Bundle data) throws JSONException {
        parseFirebase(data);
    }

    private void parseFirebase(Bundle data) {
        // pushId defaults to "0" when the Bundle has no pushId key.
        pushId = data.getString("pushId", "0");
        String notificationId = data.getString("notificationId");
        // The notification id arrives as text and is converted with NumberUtils.toLong.
        this.id = NumberUtils.toLong(notificationId);
        this.titleNot = data.getString("gcm.notification.title");
        // The body key fills subTitleNot, while texto comes from a separate text key.
        this.subTitleNot = data.getString("gcm.notification.body");
        this.texto = data.getString("gcm.notification.text");
    }

    @Override
    public String toString() {
        return JSONUtils.toJSON(this, true);
    }
}
