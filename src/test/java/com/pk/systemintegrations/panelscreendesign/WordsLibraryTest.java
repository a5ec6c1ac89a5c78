/*
 * Robolectric tests checking how a word picked from the words library dialog, or design text
 * passed to importDesignText, is written into the template boxes as 8-bit row strings. Placement
 * starts at box 1 when no cell is touched, or flows on from a touched cell. Each test starts a
 * fresh activity, optionally touches a cell, then loads a word or text and reads rows back by box
 * and row index.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.pk.systemintegrations.panelscreendesign.MainActivityTest.BOX1_ROW0_COL7;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordsLibraryTest {

    /**
     * Clicks every list position whose item equals the word; if none matches, nothing is clicked
     * and the rows stay unchanged.
     */
    private static void pickWord(MainActivity activity, String word) {
        Ui.menu(activity, R.id.option_words_library);
        ListView words = ShadowDialog.getLatestDialog().findViewById(R.id.lv_words);
        for (int i = 0; i < words.getCount(); i++)
            if (words.getItemAtPosition(i).equals(word))
                shadowOf(words).performItemClick(i);
        // Idling runs work posted by the click, so callers can read rows right after this returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWordFillsBoxesFromBoxOne() {
        MainActivity activity = Ui.start(null);
        pickWord(activity, "HI");
        // Expected rows are the comma-split first ';' field of the first array_codes entry; i/8
        // picks the box and i%8 the row, so i=9 checks box 2, row 1.
        String[] rows = activity.getResources().getStringArray(R.array.array_codes)[0].split(";")[0].split(",");
        for (int i = 0; i < 16; i++)
            assertEquals(rows[i], Ui.row(activity, 1 + i / 8, i % 8));
        // An all-zero row in box 3 shows the two letters filled only boxes 1 and 2.
        assertEquals("00000000", Ui.row(activity, 3, 0));
        // H's left column: colNo 7 lit, colNo 6 not
        assertTrue(activity.templateAdapter.getCell(BOX1_ROW0_COL7 + 1).isActivated());
        assertFalse(activity.templateAdapter.getCell(BOX1_ROW0_COL7).isActivated());
    }

    @Test
    public void aWordFlowsOnFromTheSelectedCell() {
        MainActivity activity = Ui.start(null);
        // colNo 3 of box 1, row 0: two columns of each row land in box 1
        Ui.touch(activity.findViewById(R.id.rv_template), BOX1_ROW0_COL7 + 4, true);
        pickWord(activity, "OK");
        assertEquals("10000000", Ui.row(activity, 1, 1));
        assertEquals("10011001", Ui.row(activity, 2, 1));
        assertEquals("00001101", Ui.row(activity, 3, 1));
        // Even with an offset start, every serialized row must keep exactly 8 bits.
        for (String row : activity.serializeDesign().replace("\n", "").split(","))
            assertEquals(8, row.length());
    }

    @Test
    public void importedTextWithSpacedOrLongRowsLoads() {
        MainActivity activity = Ui.start(null);
        String ok = activity.getResources().getStringArray(R.array.array_codes)[1];
        Ui.touch(activity.findViewById(R.id.rv_template), BOX1_ROW0_COL7 + 4, true);
        // Spaces around the commas must give the same rows as picking "OK" in the previous test.
        activity.importDesignText(ok.replace(",", " , "));
        assertEquals("10000000", Ui.row(activity, 1, 1));
        assertEquals("10011001", Ui.row(activity, 2, 1));
        assertEquals("00001101", Ui.row(activity, 3, 1));

        ShadowLooper.idleMainLooper();
        // colNo 1: the rows start in box 2 as they stand, and box 3's last row is 9 bits long
        Ui.touch(activity.findViewById(R.id.rv_template), BOX1_ROW0_COL7 + 6, true);
        // The extra '1' lengthens the row just before ";2;0"; the asserted rows show the import
        // still loads.
        activity.importDesignText(ok.replace(";2;0", "1;2;0"));
        assertEquals("00111100", Ui.row(activity, 2, 0));
        assertEquals("01100110", Ui.row(activity, 3, 0));
    }
}
