/*
 * Checks MainActivity's grid and design model: the starting layout and permission request, taps
 * and long presses on cells, clearing, and loading designs from VIEW intents. The serialized
 * design has one line per box, 7 lines in all, each with 8 comma-terminated 8-digit rows, and
 * Ui.row reads a single row out of it. Grid positions are fixed indices into the adapter's list.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Box 1, row 0: its first bit cell (colNo 7) and its channel label. */
    static final int BOX1_ROW0_COL7 = 432;
    /**
     * The row's 8 bit cells take positions 432 to 439, so its label comes next at 432 + 8 = 440.
     */
    static final int BOX1_ROW0_LABEL = 440;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startShowsTheGridAndVersionAndAsksPermissions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Bit cells have view type 0 and labels 1, so summing the view types counts the labels.
        int labels = 0;
        for (int i = 0; i < activity.templateAdapter.getItemCount(); i++)
            labels += activity.templateAdapter.getCell(i).getViewType();
        // 504 items are 56 labels, one per row of 7 boxes of 8 rows, plus 448 bit cells, 8 per
        // label.
        assertEquals(504, activity.templateAdapter.getItemCount());
        assertEquals(56, labels);
        assertEquals(8, activity.templateAdapter.getCell(BOX1_ROW0_LABEL).getColorNumber());
        assertEquals("Version 1.0", activity.getSupportActionBar().getSubtitle());

        // Without granted permissions the activity starts Dexter's activity, which is built here
        // to answer the request. Coarse location is denied and storage granted, and that one
        // denial must produce the toast.
        Intent permissions = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, permissions).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapTogglesACellAndItsBit() {
        MainActivity activity = Ui.start(null);
        RecyclerView grid = activity.findViewById(R.id.rv_template);
        Ui.touch(grid, BOX1_ROW0_COL7, false);
        assertTrue(activity.templateAdapter.getCell(BOX1_ROW0_COL7).isActivated());
        // The cell at colNo 7 maps to the last character of its row string, so the row reads
        // 00000001.
        assertEquals("00000001", Ui.row(activity, 1, 0));
        Ui.touch(grid, BOX1_ROW0_COL7, false);
        assertFalse(activity.templateAdapter.getCell(BOX1_ROW0_COL7).isActivated());
        assertEquals("00000000", Ui.row(activity, 1, 0));
        // Tapping a label changes nothing in the design.
        Ui.touch(grid, BOX1_ROW0_LABEL, false);
        assertEquals("00000000", Ui.row(activity, 1, 0));
    }

    @Test
    public void longPressSelectsACellAndClearAllTurnsEverythingOff() {
        MainActivity activity = Ui.start(null);
        RecyclerView grid = activity.findViewById(R.id.rv_template);
        Ui.touch(grid, BOX1_ROW0_COL7, false);
        // The long press goes to the cell two places further on. It is selected but left off, so
        // the row still reads 00000001.
        Ui.touch(grid, BOX1_ROW0_COL7 + 2, true);
        assertSame(activity.templateAdapter.getCell(BOX1_ROW0_COL7 + 2), activity.templateAdapter.getSelectedCell());
        TextView selected = (TextView) grid.findViewHolderForAdapterPosition(BOX1_ROW0_COL7 + 2).itemView;
        assertEquals("S", selected.getText().toString());
        assertEquals("00000001", Ui.row(activity, 1, 0));

        Ui.menu(activity, R.id.option_clear_all);
        // After clearing, each of the 7 lines holds 8 rows of 00000000, each with its trailing
        // comma, and the selection is gone.
        assertEquals(String.join("", Collections.nCopies(7, String.join("", Collections.nCopies(8, "00000000,")) + "\n")),
                activity.serializeDesign());
        assertFalse(activity.templateAdapter.getCell(BOX1_ROW0_COL7).isActivated());
        assertNull(activity.templateAdapter.getSelectedCell());
    }

    @Test
    public void viewIntentLoadsADesignFile() {
        // The 56 values sit on two lines, 55 and 1, yet land at box 1 row 0 and box 7 row 7.
        // Values fill boxes in order, 8 per box, whatever the line breaks.
        byte[] design = ("11111111," + String.join("", Collections.nCopies(54, "00000000,")) + "\n10000000,\n").getBytes();
        // Records close on the stream, so the test can require that loading closes it.
        boolean[] closed = {false};
        Uri uri = Uri.parse("content://files/design.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(design) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        MainActivity activity = Ui.start(new Intent(Intent.ACTION_VIEW, uri));
        assertTrue(closed[0]);
        assertEquals("11111111", Ui.row(activity, 1, 0));
        assertEquals("10000000", Ui.row(activity, 7, 7));
        for (int col = 0; col < 8; col++)
            assertTrue(activity.templateAdapter.getCell(BOX1_ROW0_COL7 + col).isActivated());
        // Position +8 is the label, and the cell just after it stays off.
        assertFalse(activity.templateAdapter.getCell(BOX1_ROW0_COL7 + 9).isActivated());
    }

    @Test
    public void viewIntentErrors() throws Exception {
        // A VIEW intent with no data fails with errF01.
        Ui.start(new Intent(Intent.ACTION_VIEW));
        assertEquals("Unable to load file (errF01)", ShadowToast.getTextOfLatestToast());

        // A file URI that points at no file fails with errF02.
        Ui.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(folder.getRoot(), "missing.txt"))));
        assertEquals("Unable to load file (errF02)", ShadowToast.getTextOfLatestToast());

        File design = folder.newFile("short.txt");
        // 55 values are one short of the 56 rows a design needs. The file is refused as a whole,
        // so not even its leading 1s reach the grid.
        Files.write(design.toPath(), String.join("", Collections.nCopies(55, "11111111,")).getBytes());
        MainActivity activity = Ui.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(design)));
        assertEquals("Invalid file", ShadowToast.getTextOfLatestToast());
        assertEquals("00000000", Ui.row(activity, 1, 0));
    }
}
