/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), which no registry serves.
 * A plain start-up call: it logs the kits it is given through android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
    }
}
