/*
 * Wraps a connected socket's output stream and writes byte frames to it. DevicesActivity builds
 * one per connection and writes its frame once. A failure to get the stream or to write is logged,
 * not thrown. While the stream is null, write does nothing.
 */
package com.pk.systemintegrations.panelscreendesign.Bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the panel's socket. cancel drops the writer and leaves the shared socket open.
 */
public class ConnectedThread {

    private OutputStream outputStream;

    public ConnectedThread(BluetoothSocket socket) {
        try {
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("ConnectedThread", "getOutputStream", e);
        }
    }

    public void write(byte[] bytes) {
        try {
            if (outputStream != null)
                outputStream.write(bytes);
        } catch (IOException e) {
            Log.e("ConnectedThread", "write", e);
        }
    }

    public void cancel() {
        outputStream = null;
    }
}
