/*
 * Maps each connectivity broadcast to a ConnectionSystem state. Airplane mode takes priority;
 * otherwise the state is CONNECTED when a network is available and DISCONNECTED when none is. The
 * setter is called on every broadcast, whether or not the state changed.
 */
package com.cyvotia.app708848.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.systems.ConnectionSystem;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();    	
    	// Airplane mode is checked first, so a network still reported as available in airplane
    	// mode never yields CONNECTED.
    	boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);
    	// Outside airplane mode the state follows the active network.
    	if (airplaneOn) {
    		LogSystem.getLogger().info("Airplane mode on");
    		connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
    	} else if (ConnectionUtils.isNetworkAvailable(context)) {
    		connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
    	} else {
    		connectionSystem.setConnectionState(ConnectionSystem.State.DISCONNECTED);
    	}
    }
}
