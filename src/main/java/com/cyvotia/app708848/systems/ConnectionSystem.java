/*
 * Records the device's connection state once at creation and otherwise holds whatever
 * setConnectionState stores; it does not watch for later changes itself.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {

    public enum State {
        CONNECTED, AIRPLANE_MODE, DISCONNECTED,
    }

    /**
     * Reports CONNECTED until doOnCreate runs.
     */
    private State connectionState = State.CONNECTED;

    @Override
    protected synchronized boolean doOnCreate(Context sourceContext) throws Exception {
        // Airplane mode is checked first, so it is reported even when a network is available at
        // the same time.
        if (ConnectionUtils.isAirplaneModeOn(sourceContext)) {
            connectionState = State.AIRPLANE_MODE;
        } else if (ConnectionUtils.isNetworkAvailable(sourceContext)) {
            connectionState = State.CONNECTED;
        } else {
            connectionState = State.DISCONNECTED;
        }

        return true;
    }

    public final State getConnectionState() {
        return connectionState;
    }

    public final void setConnectionState(State connectionState) {
        this.connectionState = connectionState;
    }

}
