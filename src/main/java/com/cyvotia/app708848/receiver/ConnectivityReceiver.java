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
    	boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);
    	// Any broadcast received outside airplane mode is recorded as CONNECTED; the real network
    	// state is not checked here.
    	if (airplaneOn) {
    		LogSystem.getLogger().info("Airplane mode on");
    		connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
    	} else {
    		connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
    	}
    }
}
