/*
 * Exercises the design-file menu actions from the user's side. Export writes the serialized design
 * under a name in a fixed folder on external storage, and import reads a chosen file back into the
 * grid. Share hands the file out through a content provider, and delete removes it after
 * confirmation. Helpers fill in the export dialog and wait for file-chooser dialogs whose list is
 * filled by background work. Each test starts a fresh activity through Ui, with storage mounted
 * and permissions granted.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.pk.systemintegrations.panelscreendesign.MainActivityTest.BOX1_ROW0_COL7;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DesignFilesTest {

    private static File designFile(String name) {
        // A name maps to a .txt file in one folder under external storage, so "heart" becomes
        // heart.txt there.
        return new File(Environment.getExternalStorageDirectory(), "Panel Screen Designer/" + name + ".txt");
    }

    private static void export(MainActivity activity, String name) {
        Ui.menu(activity, R.id.option_export);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.export_dialog_name_etxt)).setText(name);
        dialog.findViewById(R.id.export_dialog_save_btn).performClick();
        // Idling the main looper lets the save and its toast or dialog dismissal run before the
        // test looks at them.
        ShadowLooper.idleMainLooper();
    }

    /** Opens a file chooser from the menu and waits for its search to list the files. */
    private static RecyclerView openChooser(MainActivity activity, int itemId, int files) throws Exception {
        Ui.menu(activity, itemId);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.file_dialog_rv);
        // The list counts as ready only when it is visible with exactly the expected number of
        // children, so a partly filled list is never read. waitFor gives up after 200 polls of 10
        // ms, about two seconds.
        Ui.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == files);
        return list;
    }

    @Test
    public void exportSavesTheDesignUnderItsName() throws Exception {
        MainActivity activity = Ui.start(null);
        Ui.touch(activity.findViewById(R.id.rv_template), BOX1_ROW0_COL7, false);
        export(activity, "heart");
        // The file must hold exactly what serializeDesign returns, and a successful save closes
        // the dialog.
        assertEquals(activity.serializeDesign(), new String(Files.readAllBytes(designFile("heart").toPath())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty name is refused with a toast instead of being saved.
        export(activity, "");
        assertEquals("Enter file name", ShadowToast.getTextOfLatestToast());

        // With storage unmounted, export fails with a toast and creates no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        export(activity, "lost");
        assertEquals("Storage unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(designFile("lost").exists());
    }

    @Test
    public void importLoadsAnExportedDesignBackEachTime() throws Exception {
        MainActivity activity = Ui.start(null);
        Ui.touch(activity.findViewById(R.id.rv_template), BOX1_ROW0_COL7, false);
        String design = activity.serializeDesign();
        export(activity, "saved");
        Ui.menu(activity, R.id.option_clear_all);
        // A second, all-off design is exported, so the chooser has two entries and the right one
        // has to be picked.
        export(activity, "blank");
        // Two passes show that import works again after a clear, not only the first time.
        for (int i = 0; i < 2; i++) {
            Ui.menu(activity, R.id.option_clear_all);
            RecyclerView list = openChooser(activity, R.id.option_import, 2);
            // The chooser's order is not assumed: index 0 is used if its text is saved.txt,
            // otherwise index 1.
            int saved = ((TextView) list.getChildAt(0)).getText().toString().equals("saved.txt") ? 0 : 1;
            Ui.touch(list, saved, false);
            assertEquals(design, activity.serializeDesign());
            assertTrue(activity.templateAdapter.getCell(BOX1_ROW0_COL7).isActivated());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        RecyclerView list = openChooser(activity, R.id.option_import, 2);
        // Both files are deleted while the chooser still lists them, so the tap hits a missing
        // file. Loading fails with errF02 and the grid keeps its previous design.
        assertTrue(designFile("saved").delete() && designFile("blank").delete());
        Ui.touch(list, 0, false);
        assertEquals("Unable to load file (errF02)", ShadowToast.getTextOfLatestToast());
        assertEquals(design, activity.serializeDesign());
    }

    @Test
    public void importWithNoDesignsShowsTheEmptyState() throws Exception {
        MainActivity activity = Ui.start(null);
        Ui.menu(activity, R.id.option_import);
        View empty = ShadowDialog.getLatestDialog().findViewById(R.id.file_dialog_txt);
        // With no files, the search shows the empty-state text instead of a list.
        Ui.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareSendsTheFileThroughTheProvider() throws Exception {
        MainActivity activity = Ui.start(null);
        export(activity, "shared");
        // One export gives exactly one entry, at index 0.
        Ui.touch(openChooser(activity, R.id.option_share, 1), 0, false);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus a fixed suffix, and the last path segment is the
        // file name with its .txt suffix.
        assertEquals(activity.getPackageName() + ".com.pk.systemintegrations.panelscreendesign.provider", stream.getAuthority());
        assertEquals("shared.txt", stream.getLastPathSegment());
    }

    @Test
    public void deleteAsksFirstAndYesDeletes() throws Exception {
        MainActivity activity = Ui.start(null);
        export(activity, "old");
        RecyclerView list = openChooser(activity, R.id.option_delete, 1);
        Ui.touch(list, 0, false);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the file in place. The same list is then tapped again to
        // bring the confirmation back.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(designFile("old").exists());

        Ui.touch(list, 0, false);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button deletes the file, and it reports the deletion with a toast.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(designFile("old").exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }
}
