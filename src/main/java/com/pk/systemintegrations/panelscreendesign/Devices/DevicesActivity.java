/*
 * Lists the adapter's bonded devices as name over address and, on a tap, opens an RFCOMM socket to
 * the chosen device. On success the socket goes into BluetoothController for other screens to
 * reuse, the byte array from the starting intent is written once, and the activity finishes. On
 * failure the list stays open and a toast is shown.
 */
package com.pk.systemintegrations.panelscreendesign.Devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pk.systemintegrations.panelscreendesign.Bluetooth.BluetoothController;
import com.pk.systemintegrations.panelscreendesign.Bluetooth.ConnectedThread;
import com.pk.systemintegrations.panelscreendesign.R;
import com.pk.systemintegrations.panelscreendesign.model.StringPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the paired devices by name and address. A tap connects to the device, sends the frame
 * given as the extra "HexCode" and returns.
 */
public class DevicesActivity extends AppCompatActivity {

    // Serial Port Profile
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);

        List<StringPair> devices = new ArrayList<>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter the list stays empty, so no row exists to be tapped.
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices())
                devices.add(new StringPair(device.getName(), device.getAddress()));
        }

        ListView devicesListView = findViewById(R.id.lv_devices);
        devicesListView.setAdapter(new ArrayAdapter<StringPair>(this, android.R.layout.simple_list_item_2, android.R.id.text1, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass inflates or reuses the row. Both text views are then set from the
                // pair: name in text1, address in text2.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getFirst());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getSecond());
                return view;
            }
        });
        // The device is looked up again by its stored address rather than kept from the bonded
        // set.
        devicesListView.setOnItemClickListener((parent, view, position, id) ->
                connect(bluetoothAdapter.getRemoteDevice(devices.get(position).getSecond())));
    }

    private void connect(BluetoothDevice device) {
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            // The socket is stored before the write, so it stays reachable through the controller
            // even if the write fails and is only logged.
            BluetoothController.getInstance().setSocket(socket);
            new ConnectedThread(socket).write(getIntent().getByteArrayExtra("HexCode"));
            // Reached only when connect did not throw, so the caller gets control back with the
            // connection in place.
            finish();
        } catch (IOException e) {
            Toast.makeText(this, R.string.unable_to_connect, Toast.LENGTH_SHORT).show();
        }
    }
}
