/*
 * Base request body for the login and registration inputs. The constructor takes a snapshot of the
 * OS version, device name, app version name and code, and always sets the OS name to Android.
 * toString renders the whole object as pretty-printed JSON. The setters let callers replace any
 * device or app field afterwards, but username has no setter and stays as given.
 */
package br.com.lanvevo.argumentarios.domain.input;

import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.JSONUtils;

public class ObjectInput {
    private String deviceSOVersion;
    private String deviceNome;
    private String deviceSO;
    private String appVersion;
    private String appVersionCode;
    private String username;

    /**
     * Package-private, so instances come only from subclasses or classes in this package.
     */
    ObjectInput(String username) {
        this.username = username;

        this.deviceSOVersion = AndroidUtils.getVersaoOS();
        this.deviceNome = AndroidUtils.getDeviceName();
        this.appVersion = AndroidUtils.getAppVersionName();
        // The numeric version code is kept as text, so it is written out as a string value.
        this.appVersionCode = String.valueOf(AndroidUtils.getAppVersionCode());
        this.deviceSO = "Android";
    }

    @Override
    public String toString() {
        return JSONUtils.toJSON(this, true);
    }

    public void setDeviceNome(String deviceNome) {
        this.deviceNome = deviceNome;
    }

    public void setDeviceSO(String deviceSO) {
        this.deviceSO = deviceSO;
    }

    public void setDeviceSOVersion(String deviceSOVersion) {
        this.deviceSOVersion = deviceSOVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
