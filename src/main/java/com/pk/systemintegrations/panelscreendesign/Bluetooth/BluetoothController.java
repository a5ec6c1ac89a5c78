/*
 * Keeps one process-wide holder for the panel's Bluetooth socket, so a connection made in one
 * activity stays reachable after that activity finishes. DevicesActivity stores the socket after
 * connecting, and other code reads or closes it through the same instance.
 */
package com.pk.systemintegrations.panelscreendesign.Bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * Singleton holding the socket to the panel, shared by the activities.
 */
public class BluetoothController {

    private static BluetoothController instance;
    private BluetoothSocket socket;

    private BluetoothController() {
    }

    public static synchronized BluetoothController getInstance() {
        if (instance == null)
            instance = new BluetoothController();
        return instance;
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    public void setSocket(BluetoothSocket socket) {
        this.socket = socket;
    }

    /**
     * Closing leaves the field pointing at the closed socket. A null field makes this do nothing,
     * and a failed close is logged rather than thrown.
     */
    public void closeSocket() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            Log.e("BluetoothController", "closeSocket", e);
        }
    }
}
