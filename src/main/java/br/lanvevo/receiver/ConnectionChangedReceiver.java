/*
 * Tracks whether the active network is WiFi or mobile and notifies a delegate only when that pair
 * of flags changes. The constructor seeds the last-known flags from AndroidUtils. On each
 * connectivity broadcast, onReceive recomputes the flags from ConnectivityManager, compares them
 * with the stored ones, calls onConnectionChanged, and then stores the new values. setDelegate
 * both assigns the delegate and registers the receiver with the given Context for a non-null
 * delegate, or unregisters it for null.
 */
package br.lanvevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;

public class ConnectionChangedReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectionChangedReceiver.class.getSimpleName();
    public static boolean LOG_ON = false;

    private ConnectionChangedReceiverDelegate connectionChangedReceiverDelegate;

    /**
     * Last-known state that each broadcast is compared against; it is updated only after a change
     * has been reported.
     */
    boolean currentCel3gOn = false;
    boolean currentWifiOn = false;

    public ConnectionChangedReceiver() {
    		AndroidUtils.getContext();
    		// Seeding from the current state means a broadcast reports a change only if the
    		// network differs from what it was at construction.
    		currentCel3gOn = AndroidUtils.isNetworkAvailable3G();
    		currentWifiOn = AndroidUtils.isNetworkAvailableWifi();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Other actions are ignored; the filter registered in setDelegate admits only this one.
        if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // If there are no aNetworkInfo values there is no network available
        boolean isConnected = 
        		networkInfo != null && networkInfo.isConnectedOrConnecting();
                
        if(LOG_ON) {
        		LogUtil.logI("ConnectMonitorReceiver", "_____");
        		LogUtil.logI("ConnectMonitorReceiver", "NEW WAY: ");
        		LogUtil.logI("ConnectMonitorReceiver", "isConnected: " + isConnected);
        }
        
        // The active network is either WiFi or, for any other type, mobile
        boolean wifiOn = false;
        boolean cel3gOn = false;
        if(isConnected) {
        		// Any connected type other than TYPE_WIFI counts as mobile, e.g. TYPE_MOBILE gives
        		// cel3gOn=true, wifiOn=false; when disconnected both stay false.
        		if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) wifiOn = true;
            else cel3gOn = true;
        }
        
        // Example: stored wifi=true, cel3g=false and the new network is mobile, so both flags
        // differ and the callback gets (true, false).
        boolean connectionChanged = currentWifiOn != wifiOn || currentCel3gOn != cel3gOn;
        if(connectionChanged) {
        		onConnectionChanged(cel3gOn, wifiOn);
        		// The fields are written after the callback, so during the callback they still
        		// hold the previous state.
        		currentWifiOn = wifiOn;
	        currentCel3gOn = cel3gOn;
        }
    }

    
    /**
     * Subclasses can override this hook to react to changes without a delegate.
     */
    protected void onConnectionChanged(boolean cel3gOn, boolean wifiOn) {
    		if(connectionChangedReceiverDelegate != null) {
    			connectionChangedReceiverDelegate.onConnectionChanged(cel3gOn, wifiOn);
    		}
    }
    
    public interface ConnectionChangedReceiverDelegate {
    		void onConnectionChanged(boolean cel3gOn, boolean wifiOn);
    }
    
    public void setDelegate(Context c,ConnectionChangedReceiverDelegate connectionChangedReceiverDelegate) {
        try {
        		// The delegate is stored before registering, so a broadcast arriving at
        		// registration already finds it.
        		this.connectionChangedReceiverDelegate = connectionChangedReceiverDelegate;
            if (connectionChangedReceiverDelegate != null) {
                c.registerReceiver(this,
                                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } else {
                // Unregistering a receiver that was never registered throws, and that exception is
                // logged and swallowed below.
                c.unregisterReceiver(this);
            }
        } catch (Exception e) {
        		LogUtil.logError(TAG, "ConnectionMonitorReceiver: " + e.getMessage());
        }
    }
}
