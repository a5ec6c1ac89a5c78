/*
 * Drives the Bluetooth flow against Robolectric's shadow adapter and sockets: pairing a device
 * named Panel, connecting through DevicesActivity from MainActivity's menu, then sending and
 * disconnecting. The controller's shared socket carries state between activities and across
 * MainActivity's stop and restart, so each test first clears it. Frames are read back from the
 * shadow socket's output sink as 58 bytes: an opening brace, 56 row bytes and a closing brace.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pk.systemintegrations.panelscreendesign.Bluetooth.BluetoothController;
import com.pk.systemintegrations.panelscreendesign.Devices.DevicesActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import static com.pk.systemintegrations.panelscreendesign.MainActivityTest.BOX1_ROW0_COL7;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelBluetoothTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void noConnectionYet() {
        // The controller is process-wide, so without this a socket from an earlier test would
        // still look like a live connection.
        BluetoothController.getInstance().setSocket(null);
    }

    private void pairPanel() {
        BluetoothDevice panel = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(panel).setName("Panel");
        // Only bonded devices are listed, so the panel is registered as the single bonded device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(panel));
    }

    /** Connect from the menu: MainActivity stops while DevicesActivity lists the devices. */
    private DevicesActivity openDevices(ActivityController<MainActivity> main) {
        Ui.menu(main.get(), R.id.option_connect);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused and stopped as it would be behind the device list, and every
        // caller must bring it back afterwards.
        main.pause().stop();
        return Robolectric.buildActivity(DevicesActivity.class, intent).setup().get();
    }

    /** Connects to the first device and comes back; answers the frame that the connection sent. */
    private byte[] connect(ActivityController<MainActivity> main) throws Exception {
        DevicesActivity devices = openDevices(main);
        // The click runs connect, which on success finishes the device list. MainActivity is then
        // brought back to the front.
        shadowOf((ListView) devices.findViewById(R.id.lv_devices)).performItemClick(0);
        assertTrue(devices.isFinishing());
        main.restart().start().resume();
        return frame();
    }

    private static InputStream sink() {
        return shadowOf(BluetoothController.getInstance().getSocket()).getOutputStreamSink();
    }

    private static byte[] frame() throws Exception {
        byte[] frame = new byte[58];
        // Exactly 58 bytes must be waiting and nothing after them, so each connect or send writes
        // one frame and no more.
        assertEquals(58, sink().read(frame));
        assertEquals(0, sink().available());
        return frame;
    }

    private static int barColor(MainActivity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Samples the pixel 4 down at the horizontal middle, inside the bar whose colour shows the
        // connection state.
        return bitmap.getPixel(window.getWidth() / 2, 4);
    }

    @Test
    public void connectListsPairedDevicesSendsTheFrameAndTurnsTheBarGreen() throws Exception {
        pairPanel();
        ActivityController<MainActivity> main = Ui.open(null);
        MainActivity activity = main.get();
        // Before any connection, the bar is red.
        assertEquals(activity.getResources().getColor(R.color.colorDisconnectedRed), barColor(activity));
        Ui.touch(activity.findViewById(R.id.rv_template), BOX1_ROW0_COL7, false);

        DevicesActivity devices = openDevices(main);
        ListView list = devices.findViewById(R.id.lv_devices);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Panel", ((TextView) item.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("00:11:22:33:44:55", ((TextView) item.findViewById(android.R.id.text2)).getText().toString());
        // This first visit only checks the row texts and closes the list without a tap.
        devices.finish();
        main.restart().start().resume();

        byte[] frame = connect(main);
        // The touched cell is box 1 row 0. It lands at byte 1 + (7 - 0) * 7 + 0 = 50 with value 1,
        // and every other row byte is 0.
        assertEquals('{', frame[0]);
        assertEquals('}', frame[57]);
        for (int i = 1; i < 57; i++)
            assertEquals(i == 50 ? 1 : 0, frame[i]);
        assertTrue(BluetoothController.getInstance().getSocket().isConnected());
        assertEquals(activity.getResources().getColor(R.color.colorConnectedGreen), barColor(activity));
    }

    @Test
    public void sendWritesRowsSevenToZeroOfBoxesOneToSevenAndSurvivesLeaving() throws Exception {
        pairPanel();
        // row r of box b holds the value 8(b - 1) + r + 1
        StringBuilder design = new StringBuilder();
        // Each value is written as 8 zero-padded binary digits with a comma, so 10 becomes
        // 00001010, and lands in box 2 row 1.
        for (int value = 1; value <= 56; value++)
            design.append(String.format("%8s,", Integer.toBinaryString(value)).replace(' ', '0'));
        File file = folder.newFile("numbered.txt");
        Files.write(file.toPath(), design.toString().getBytes());
        ActivityController<MainActivity> main = Ui.open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        connect(main);

        // A stop and restart after connecting must leave the socket usable for sending.
        main.pause().stop().restart().start().resume();
        Ui.menu(main.get(), R.id.option_send);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        byte[] frame = frame();
        // Rows go out from row 7 down to row 0, boxes 1 to 7 within each row, so box b row r is
        // byte 1 + (7 - r) * 7 + (b - 1). Box 2 row 1 is byte 1 + 42 + 1 = 44 and holds 10.
        for (int b = 1; b <= 7; b++)
            for (int r = 0; r < 8; r++)
                assertEquals(8 * (b - 1) + r + 1, frame[1 + (7 - r) * 7 + (b - 1)]);
    }

    @Test
    public void disconnectClosesTheSocketAndSendThenFails() throws Exception {
        pairPanel();
        ActivityController<MainActivity> main = Ui.open(null);
        MainActivity activity = main.get();
        connect(main);
        BluetoothSocket socket = BluetoothController.getInstance().getSocket();

        // Disconnect closes the socket, clears the controller and turns the bar red again. Send
        // then fails with a toast.
        Ui.menu(activity, R.id.option_disconnect);
        assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
        assertFalse(socket.isConnected());
        assertNull(BluetoothController.getInstance().getSocket());
        assertEquals(activity.getResources().getColor(R.color.colorDisconnectedRed), barColor(activity));
        Ui.menu(activity, R.id.option_send);
        assertEquals(activity.getString(R.string.unable_to_send_error), ShadowToast.getTextOfLatestToast());

        // After a restart, send still fails and writes nothing to the old socket. A second
        // disconnect shows the same error toast as send.
        main.pause().stop().restart().start().resume();
        Ui.menu(activity, R.id.option_send);
        assertEquals(activity.getString(R.string.unable_to_send_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
        Ui.menu(activity, R.id.option_disconnect);
        assertEquals(activity.getString(R.string.unable_to_send_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoPairedDeviceTheListIsEmptyAndSendFails() {
        ActivityController<MainActivity> main = Ui.open(null);
        // With no bonded device the list has no rows, and send finds no connection and fails.
        assertEquals(0, ((ListView) openDevices(main).findViewById(R.id.lv_devices)).getCount());
        main.restart().start().resume();
        Ui.menu(main.get(), R.id.option_send);
        assertEquals(main.get().getString(R.string.unable_to_send_error), ShadowToast.getTextOfLatestToast());
    }
}
