/*
 * Edits a design of seven boxes, each kept as eight strings of eight '0' or '1' characters, shows
 * it as a 9-column grid of cells and sends it as a braced byte frame. applyCellState writes one
 * cell's state into the row lists. Loads, imports and the clear option rewrite the lists, and
 * refreshCellStates copies them back onto the adapter's cells. Designs arrive from a VIEW intent,
 * a file chooser or the words-library dialog, and are saved, shared or deleted through dialogs
 * built once in onCreate. A Bluetooth writer is created in onStart when the shared socket is
 * connected and cancelled in onStop; the send option writes the frame through it.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.pk.systemintegrations.panelscreendesign.Bluetooth.BluetoothController;
import com.pk.systemintegrations.panelscreendesign.Bluetooth.ConnectedThread;
import com.pk.systemintegrations.panelscreendesign.Devices.DevicesActivity;
import com.pk.systemintegrations.panelscreendesign.Utility.FileUtils;
import com.pk.systemintegrations.panelscreendesign.Utility.RecyclerTouchListener;
import com.pk.systemintegrations.panelscreendesign.Utility.filepicker.FileDialog;
import com.pk.systemintegrations.panelscreendesign.model.Pixel;
import com.pk.systemintegrations.panelscreendesign.wordslibrary.WordsLibraryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Arrays.copyOf;
import static java.util.Arrays.copyOfRange;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in initRecyclerView over cells, and used by clearAllRows, resetAllRows,
     * importDesignText and refreshCellStates, so none of those may run before it exists.
     */
    ChannelAdapter templateAdapter;
    /**
     * Filled once by buildCells in display order: 7 boxes × 8 rows × 9 cells gives 504 cells, or
     * 56 grid rows of nine.
     */
    private ArrayList<Pixel> cells = new ArrayList<>();
    /**
     * Cancelled and set to null both in onStop and by the disconnect option.
     */
    private ConnectedThread bluetoothWriter;
    private FileDialog importChooser;
    private FileDialog shareChooser;
    private FileDialog deleteChooser;
    private WordsLibraryDialog wordsLibraryDialog;
    private Dialog exportDialog;

    /**
     * Each box list holds eight strings indexed by row number, and each string holds one '0' or
     * '1' per column index. refreshCellStates, setCellBit and buildHexCode all index them this
     * way, so every list must keep eight rows of eight characters.
     */
    private List<String> firstBoxRows = new ArrayList<>();
    private List<String> secondBoxRows = new ArrayList<>();
    private List<String> thirdBoxRows = new ArrayList<>();
    private List<String> fourthBoxRows = new ArrayList<>();
    private List<String> fifthBoxRows = new ArrayList<>();
    private List<String> sixthBoxRows = new ArrayList<>();
    private List<String> seventhBoxRows = new ArrayList<>();

    /**
     * Decremented before each use in buildCells, so the 56 label cells get ids 56 down to 1.
     */
    private int nextId = 57;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setVersionSubtitle();
        requestPermissions();
        initExportDialog();
        initImportChooser();
        initShareChooser();
        initDeleteChooser();
        initWordsLibraryDialog();
        // Must come before initRecyclerView, because the adapter is built over the cells list.
        buildCells();
        // Gives each box eight zero rows, so refreshCellStates and setCellBit have rows to index
        // before any design is loaded.
        padAllRows();
        initRecyclerView();
        // A file opened from another app arrives as a VIEW intent. It is handled only after the
        // adapter exists, because loadDesign clears the adapter's cells.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String content = FileUtils.getInstance().readLinesFromUri(uri, getApplicationContext());
                if (content != null) {
                    Log.d("MainActivity", "Intent Data:\n" + content);
                    loadDesign(content);
                } else
                    Toast.makeText(getApplicationContext(), "Unable to load file (errF02)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Unable to load file (errF01)", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void loadDesign(String design) {
        Log.d("MainActivity", design);
        // String.split drops trailing empty parts, so a final comma adds no part. Any count other
        // than exactly 56 is rejected and the current design is left unchanged.
        String[] rows = design.split(",");
        if (rows.length != 56)
            Toast.makeText(getApplicationContext(), "Invalid file", Toast.LENGTH_SHORT).show();
        else {
            // The lists are emptied rather than zeroed, so the addAll calls below leave exactly
            // eight rows per box: parts 0-7 go to box 1, 8-15 to box 2, and so on up to parts
            // 48-55 for box 7.
            clearAllRows();
            firstBoxRows.addAll(asList(copyOfRange(rows, 0, 8)));
            secondBoxRows.addAll(asList(copyOfRange(rows, 8, 16)));
            thirdBoxRows.addAll(asList(copyOfRange(rows, 16, 24)));
            fourthBoxRows.addAll(asList(copyOfRange(rows, 24, 32)));
            fifthBoxRows.addAll(asList(copyOfRange(rows, 32, 40)));
            sixthBoxRows.addAll(asList(copyOfRange(rows, 40, 48)));
            seventhBoxRows.addAll(asList(copyOfRange(rows, 48, 56)));
            refreshCellStates();
        }
    }

    /**
     * Applies text chosen in the words-library dialog, either from the first box or starting at
     * the selected cell.
     */
    public void importDesignText(String design) {
        Pixel selectedCell = templateAdapter.getSelectedCell();
        // Expected form is "rows;box;col" with the rows comma-separated; spaces around a row are
        // dropped.
        String[] import_design = design.split(";");
        String[] rows = import_design[0].trim().split("\\s*,\\s*");
        int start_box = Integer.parseInt(import_design[1].trim());
        int start_col = Integer.parseInt(import_design[2].trim());
        // With no cell selected, the middle field counts boxes: a value of 2 loads parts 0-7 into
        // box 1 and parts 8-15 into box 2, and the third field is ignored.
        if (selectedCell == null) {
            for (int i = 1; i <= start_box; i++) {
                loadBoxRows(rows, i);
            }
        } else {
            // The selected cell's column minus one becomes the count of columns to fill in its
            // box. Example: a cell at column 3 of box 2 fills 2 columns of box 2. Column 0 gives
            // -1, which is treated as 6 columns of the following box.
            int col = selectedCell.getColNo() - 1;
            int box = selectedCell.getBoxNo();
            if (col < 0) {
                col = 6;
                box += 1;
            }
            loadBoxFromRows(box, col, rows);
        }
        refreshCellStates();
    }

    /**
     * Writes boxes 1 to 7 in order, putting a comma after every row and a newline after each box's
     * eight rows.
     */
    public String serializeDesign() {
        StringBuilder serializedDesign = new StringBuilder();
        for (String line : firstBoxRows) {
            serializedDesign.append(line);
            serializedDesign.append(",");
        }
        serializedDesign.append("\n");
        for (String line : secondBoxRows) {
            serializedDesign.append(line);
            serializedDesign.append(",");
        }
        serializedDesign.append("\n");
        for (String line : thirdBoxRows) {
            serializedDesign.append(line);
            serializedDesign.append(",");
        }
        serializedDesign.append("\n");
        for (String line : fourthBoxRows) {
            serializedDesign.append(line);
            serializedDesign.append(",");
        }
        serializedDesign.append("\n");
        for (String line : fifthBoxRows) {
            serializedDesign.append(line);
            serializedDesign.append(",");
        }
        serializedDesign.append("\n");
        for (String line : sixthBoxRows) {
            serializedDesign.append(line);
            serializedDesign.append(",");
        }
        serializedDesign.append("\n");
        for (String line : seventhBoxRows) {
            serializedDesign.append(line);
            serializedDesign.append(",");
        }
        serializedDesign.append("\n");
        return serializedDesign.toString();
    }

    private void initImportChooser() {
        importChooser = new FileDialog(this, FileDialog.TYPE_LOAD);

        importChooser.setListener(file -> {
            String design = FileUtils.getInstance().readFile(file);
            if (design != null)
                loadDesign(design);
            else
                Toast.makeText(getApplicationContext(), "Unable to load file (errF02)", Toast.LENGTH_SHORT).show();
            // The chooser is dismissed whether or not the file could be read.
            importChooser.dismiss();
        });
    }

    private void initShareChooser() {
        shareChooser = new FileDialog(this, FileDialog.TYPE_SHARE);

        shareChooser.setListener(file -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the one declared for the app's FileProvider, or
            // getUriForFile throws IllegalArgumentException.
            Uri data = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".com.pk.systemintegrations.panelscreendesign.provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, data);
            startActivity(Intent.createChooser(intent, "Share file with"));
        });
    }

    private void initDeleteChooser() {
        deleteChooser = new FileDialog(this, FileDialog.TYPE_DELETE);

        // Deletion goes through a Yes/No confirmation, and the chooser closes only after a
        // successful delete.
        deleteChooser.setListener(this::confirmDelete);
    }

    private void initWordsLibraryDialog() {
        wordsLibraryDialog = new WordsLibraryDialog(this);

        // The chosen text is expected in the "rows;box;col" form parsed by importDesignText.
        wordsLibraryDialog.setListener(this::importDesignText);
    }

    private void initExportDialog() {
        exportDialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView; requesting it after
        // content has been added throws.
        if (exportDialog.getWindow() != null)
            exportDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setContentView(R.layout.dialog_export);

        Button saveButton = exportDialog.findViewById(R.id.export_dialog_save_btn);
        EditText nameEditText = exportDialog.findViewById(R.id.export_dialog_name_etxt);

        saveButton.setOnClickListener(v -> {
            // An empty name only shows a prompt and keeps the dialog open. Otherwise the current
            // serialized design is saved under the typed name.
            if (nameEditText.getText().toString().isEmpty() || nameEditText.getText() == null)
                Toast.makeText(getApplicationContext(), "Enter file name", Toast.LENGTH_SHORT).show();
            else if (FileUtils.getInstance().isExternalStorageWritable()) {
                String data = serializeDesign();
                FileUtils.getInstance().saveToSdCard(getApplicationContext(), nameEditText.getText().toString(), data);
                exportDialog.dismiss();
            } else {
                exportDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Storage unavailable", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView templateRv = findViewById(R.id.rv_template);
        // Nine spans match the nine cells buildCells adds per design row, so each grid row shows
        // eight bits followed by one label.
        templateRv.setLayoutManager(new GridLayoutManager(this, 9));
        templateAdapter = new ChannelAdapter(cells);
        templateRv.setAdapter(templateAdapter);
        templateRv.addOnItemTouchListener(new RecyclerTouchListener(this, templateRv, new MainItemClickListener(this)));
        // Starts at the bottom of the grid, where box 1 sits, since buildCells adds boxes from 7
        // down to 1.
        templateRv.scrollToPosition(templateAdapter.getItemCount() - 1);
    }

    // Rows shorter than 8 bits borrow their missing leading bits from the same row of the next box
    private List<String> decode_rows(String[] rows) {
        // Works on a copy, so the caller's array keeps its entries, though loadBoxFromRows has
        // already shortened the first eight of them.
        String[] decodedRows = copyOf(rows, rows.length);
        for (int i = 0; i < decodedRows.length; i++) {
            // Example: with row 0 "10110" and row 8 "11100011", row 0 becomes "011" + "10110" =
            // "01110110". Row 8 keeps "11100" and is handled in turn when the loop reaches index
            // 8.
            if (decodedRows[i].length() != 8) {
                // When no row lies eight places later, the short row is left-padded with zeros
                // instead.
                if ((i + 8) >= decodedRows.length) {
                    decodedRows[i] = padToEightBits(decodedRows[i]);
                } else {
                    int reqdIndex = decodedRows[i].length();
                    decodedRows[i] = decodedRows[i + 8].substring(reqdIndex) + decodedRows[i];
                    decodedRows[i + 8] = decodedRows[i + 8].substring(0, reqdIndex);
                }
            }
        }
        // asList returns a fixed-size list backed by the copied array.
        return asList(decodedRows);
    }

    /**
     * Replaces one box with the eight parts starting at 8 × (box − 1); for example, box 3 takes
     * parts 16-23. Box numbers outside 1-7 change nothing.
     */
    private void loadBoxRows(String[] lines, int box) {
        List<String> target = null;
        String[] source = null;
        switch (box) {
            case 1: {
                firstBoxRows.clear();
                target = firstBoxRows;
                source = copyOfRange(lines, 0, 8);
            }
            break;
            case 2: {
                secondBoxRows.clear();
                target = secondBoxRows;
                source = copyOfRange(lines, 8, 16);
            }
            break;
            case 3: {
                thirdBoxRows.clear();
                target = thirdBoxRows;
                source = copyOfRange(lines, 16, 24);
            }
            break;
            case 4: {
                fourthBoxRows.clear();
                target = fourthBoxRows;
                source = copyOfRange(lines, 24, 32);
            }
            break;
            case 5: {
                fifthBoxRows.clear();
                target = fifthBoxRows;
                source = copyOfRange(lines, 32, 40);
            }
            break;
            case 6: {
                sixthBoxRows.clear();
                target = sixthBoxRows;
                source = copyOfRange(lines, 40, 48);
            }
            break;
            case 7: {
                seventhBoxRows.clear();
                target = seventhBoxRows;
                source = copyOfRange(lines, 48, 56);
            }
            break;
        }
        if (target != null)
            target.addAll(asList(source));
    }

    /**
     * Places an import that starts part-way through start_box. The last start_col characters of
     * each of the first eight rows overwrite the first start_col characters of that box's rows.
     * What is left of every row is then repaired by decode_rows and goes, eight rows at a time,
     * into the boxes after it.
     */
    private void loadBoxFromRows(int start_box, int start_col, String[] rows) {
        List<String> target = null;
        switch (start_box) {
            case 1: {
                target = firstBoxRows;
            }
            break;
            case 2: {
                target = secondBoxRows;
            }
            break;
            case 3: {
                target = thirdBoxRows;
            }
            break;
            case 4: {
                target = fourthBoxRows;
            }
            break;
            case 5: {
                target = fifthBoxRows;
            }
            break;
            case 6: {
                target = sixthBoxRows;
            }
            break;
            case 7: {
                target = seventhBoxRows;
            }
            break;
        }
        if (target == null)
            return;
        // Fill the available columns of the start box from the tail of each row
        for (int i = 0; i < 8; i++) {
            String row = rows[i];
            // importDesignText has already trimmed the rows, so trim changes nothing here.
            // Example: row "1011001" with start_col 2 gives bits "01" and newRow "10110", and a
            // box row "00000000" becomes "01000000".
            String bits = row.trim().substring(row.length() - start_col, row.length());
            String newRow = row.substring(0, row.length() - start_col);
            Log.d("MainActivity", "Row No = " + i + "\n Available cols = " + start_col + "\nRow= " + row + "\nNeededCode= " + bits + "\n newRow= " + newRow + "\n-----------------------------------");
            char[] prevVal = target.get(i).toCharArray();
            for (int j = 0; j < bits.length(); j++) {
                prevVal[j] = bits.charAt(j);
            }
            target.set(i, String.valueOf(prevVal));
            // The shortened row is stored back into the array so decode_rows can fill its missing
            // leading bits from row i + 8.
            rows[i] = newRow;
        }
        Log.d("MainActivity", target.toString());
        Log.d("MainActivity", Arrays.toString(rows));
        List<String> decoded_rows = decode_rows(rows);
        // Each full group of eight decoded rows replaces the next box in turn. replaceBoxRows
        // ignores groups past box 7, and a final group of fewer than eight rows is never written.
        int new_box = start_box + 1;
        List<String> box_rows = new ArrayList<>();
        for (int i = 0; i < decoded_rows.size(); i++) {
            box_rows.add(decoded_rows.get(i));
            if ((i + 1) % 8 == 0) {
                // addAll copies the elements into the box list, so clearing box_rows on the next
                // line leaves the box intact.
                replaceBoxRows(new_box, box_rows);
                box_rows.clear();
                new_box++;
            }
        }
    }

    /**
     * Replaces the contents of one box list with the given rows; box numbers outside 1-7 are
     * ignored.
     */
    private void replaceBoxRows(int box_num, List<String> rows) {
        switch (box_num) {
            case 1: {
                this.firstBoxRows.clear();
                this.firstBoxRows.addAll(rows);
                break;
            }

            case 2: {
                this.secondBoxRows.clear();
                this.secondBoxRows.addAll(rows);
                break;
            }

            case 3: {
                this.thirdBoxRows.clear();
                this.thirdBoxRows.addAll(rows);
                break;
            }

            case 4: {
                this.fourthBoxRows.clear();
                this.fourthBoxRows.addAll(rows);
                break;
            }

            case 5: {
                this.fifthBoxRows.clear();
                this.fifthBoxRows.addAll(rows);
                break;
            }

            case 6: {
                this.sixthBoxRows.clear();
                this.sixthBoxRows.addAll(rows);
                break;
            }

            case 7: {
                this.seventhBoxRows.clear();
                this.seventhBoxRows.addAll(rows);
                break;
            }
        }
    }

    /**
     * For each box from 7 down to 1 and each of its rows 0-7, adds nine cells. The first eight are
     * plain cells whose second argument runs from 7 down to 0. The ninth is a cell of the second
     * kind that carries the next id and the colour at index box − 1 of the colors array, which
     * therefore needs at least seven entries.
     */
    private void buildCells() {
        String[] colors = getResources().getStringArray(R.array.colors);
        for (int i = 7; i >= 1; i--) {
            for (int j = 0; j < 8; j++) {
                for (int k = 8; k >= 0; k--) {
                    if (k == 0) {
                        cells.add(new Pixel(i, k, j, false, 1, --nextId, colors[i - 1]));
                    } else {
                        cells.add(new Pixel(i, k - 1, j, false, 0));
                    }
                }
            }
        }
    }

    /**
     * A cell is activated when the character at its column, in its row of its box's list, is '1'.
     * Every box list must hold eight rows of at least eight characters by the time this runs.
     */
    private void refreshCellStates() {
        for (int index = 0; index < templateAdapter.getItemCount(); index++) {
            Pixel cell = templateAdapter.getCell(index);
            switch (cell.getBoxNo()) {
                case 1:
                    templateAdapter.setCellActivated(index, firstBoxRows.get(cell.getRowNo()).charAt(cell.getColNo()) == '1');
                    break;
                case 2:
                    templateAdapter.setCellActivated(index, secondBoxRows.get(cell.getRowNo()).charAt(cell.getColNo()) == '1');
                    break;
                case 3:
                    templateAdapter.setCellActivated(index, thirdBoxRows.get(cell.getRowNo()).charAt(cell.getColNo()) == '1');
                    break;
                case 4:
                    templateAdapter.setCellActivated(index, fourthBoxRows.get(cell.getRowNo()).charAt(cell.getColNo()) == '1');
                    break;
                case 5:
                    templateAdapter.setCellActivated(index, fifthBoxRows.get(cell.getRowNo()).charAt(cell.getColNo()) == '1');
                    break;
                case 6:
                    templateAdapter.setCellActivated(index, sixthBoxRows.get(cell.getRowNo()).charAt(cell.getColNo()) == '1');
                    break;
                case 7:
                    templateAdapter.setCellActivated(index, seventhBoxRows.get(cell.getRowNo()).charAt(cell.getColNo()) == '1');
                    break;
            }
        }
        // A single full refresh after all 504 flags are set, rather than one notification per
        // cell.
        templateAdapter.notifyDataSetChanged();
    }

    /**
     * Does the reverse of refreshCellStates for one cell, writing the cell's activated flag into
     * its box's row. Cells with a box number outside 1-7 change nothing.
     */
    void applyCellState(Pixel p) {
        switch (p.getBoxNo()) {
            case 1:
                Log.v("BoxNo:", "FirstBox");
                setCellBit(p, firstBoxRows);
                break;
            case 2:
                Log.v("BoxNo:", "SecondBox");
                setCellBit(p, secondBoxRows);
                break;
            case 3:
                Log.v("BoxNo:", "ThirdBox");
                setCellBit(p, thirdBoxRows);
                break;
            case 4:
                Log.v("BoxNo:", "FourthBox");
                setCellBit(p, fourthBoxRows);
                break;
            case 5:
                Log.v("BoxNo:", "FifthBox");
                setCellBit(p, fifthBoxRows);
                break;
            case 6:
                Log.v("BoxNo:", "SixthBox");
                setCellBit(p, sixthBoxRows);
                break;
            case 7:
                Log.v("BoxNo:", "SeventhBox");
                setCellBit(p, seventhBoxRows);
                break;
        }
    }

    private void setCellBit(Pixel p, List<String> design) {
        // Strings are immutable, so the row is edited as a char array and stored back with set.
        char[] rowVal = design.get(p.getRowNo()).toCharArray();
        if (p.isActivated())
            rowVal[p.getColNo()] = '1';
        else {
            rowVal[p.getColNo()] = '0';
            Log.v("ValueAfterChecked", String.valueOf(rowVal) + "-Row and Col and type : " + p.getRowNo() + " " + p.getColNo() + "  " + p.getViewType());
        }
        design.set(p.getRowNo(), String.valueOf(rowVal));
    }

    /**
     * Zeroes the rows in place and keeps the list's size, unlike clearAllRows, which empties the
     * lists.
     */
    private void clearRows(List<String> rows) {
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, "00000000");
        }
    }

    public Byte parseBinary(String byteString) {
        // Parses base 2 and then narrows to a byte, so "11111111" (255) becomes -1 and "00000101"
        // becomes 5. Any character other than '0' or '1' throws NumberFormatException.
        return (byte) Integer.parseInt(byteString, 2);
    }

    private void padAllRows() {
        addEmptyRow(firstBoxRows);
        addEmptyRow(secondBoxRows);
        addEmptyRow(thirdBoxRows);
        addEmptyRow(fourthBoxRows);
        addEmptyRow(fifthBoxRows);
        addEmptyRow(sixthBoxRows);
        addEmptyRow(seventhBoxRows);
    }

    private void addEmptyRow(List<String> rows) {
        // Appends rather than replaces; it is reached only from padAllRows in onCreate, before
        // anything reads the rows.
        for (int i = 0; i < 8; i++)
            rows.add("00000000");
    }

    /**
     * "101" becomes "00000101"; s of 8 or more characters is returned unchanged.
     */
    private String padToEightBits(String s) {
        int totalPadding = 8 - s.length();
        StringBuilder paddingBuilder = new StringBuilder(s);
        while (totalPadding > 0) {
            paddingBuilder.insert(0, "0");
            totalPadding--;
        }
        return paddingBuilder.toString();
    }

    /**
     * Asks before deleting. On success the delete chooser is dismissed; on failure it stays open
     * and a message is shown.
     */
    void confirmDelete(File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        builder.setTitle("Delete Design");
        builder.setMessage("Are you sure, you want to delete this design ?");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            if (file.delete()) {
                deleteChooser.dismiss();
                Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getApplicationContext(), "Not deleted", Toast.LENGTH_SHORT).show();
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        builder.create().show();
    }

    private void requestPermissions() {
        // Requests coarse location and external-storage write together, and hands the result to
        // MainPermissionListener.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MainPermissionListener(this)).check();
    }

    /**
     * Leaves every box list empty. Callers must add eight rows per box before refreshCellStates or
     * setCellBit indexes them, as loadDesign does straight after calling this.
     */
    private void clearAllRows() {
        templateAdapter.resetCells();
        firstBoxRows.clear();
        secondBoxRows.clear();
        thirdBoxRows.clear();
        fourthBoxRows.clear();
        fifthBoxRows.clear();
        sixthBoxRows.clear();
        seventhBoxRows.clear();
    }

    /**
     * Backs the clear option: every bit becomes '0' while each box keeps its eight rows.
     */
    private void resetAllRows() {
        templateAdapter.resetCells();
        clearRows(firstBoxRows);
        clearRows(secondBoxRows);
        clearRows(thirdBoxRows);
        clearRows(fourthBoxRows);
        clearRows(fifthBoxRows);
        clearRows(sixthBoxRows);
        clearRows(seventhBoxRows);
    }

    // Frame of '{', 56 row bytes (rows 7..0, boxes 1..7 each), '}'
    private byte[] buildHexCode() {
        // Rows run from 7 down to 0 and, within a row, boxes run from 1 to 7, so row r of box b
        // lands at index 1 + (7 − r) × 7 + (b − 1). For example, row 7 of box 1 is at index 1 and
        // row 0 of box 7 is at index 56.
        byte[] hexCode = new byte[58];
        // The braces are ASCII, so each encodes to a single byte.
        hexCode[0] = "{".getBytes()[0];
        int hexStringPos = 1;
        for (int i = 7; i >= 0; i--) {
            for (int j = 1; j <= 7; j++) {
                switch (j) {
                    case 1:
                        hexCode[hexStringPos] = parseBinary(firstBoxRows.get(i));
                        break;
                    case 2:
                        hexCode[hexStringPos] = parseBinary(secondBoxRows.get(i));
                        break;
                    case 3:
                        hexCode[hexStringPos] = parseBinary(thirdBoxRows.get(i));
                        break;
                    case 4:
                        hexCode[hexStringPos] = parseBinary(fourthBoxRows.get(i));
                        break;
                    case 5:
                        hexCode[hexStringPos] = parseBinary(fifthBoxRows.get(i));
                        break;
                    case 6:
                        hexCode[hexStringPos] = parseBinary(sixthBoxRows.get(i));
                        break;
                    case 7:
                        hexCode[hexStringPos] = parseBinary(seventhBoxRows.get(i));
                        break;
                }

                hexStringPos++;
            }
        }
        hexCode[57] = "}".getBytes()[0];
        return hexCode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.option_connect: {
                Intent intent = new Intent(this, DevicesActivity.class);
                // The device screen receives the current frame under the "HexCode" extra.
                intent.putExtra("HexCode", buildHexCode());
                startActivity(intent);
                return true;
            }
            case R.id.option_disconnect: {
                Toast message;
                if (BluetoothController.getInstance().getSocket() != null) {
                    // The socket is closed and cleared on the shared controller, so the next
                    // onStart finds no socket and shows the red bar.
                    BluetoothController.getInstance().closeSocket();
                    BluetoothController.getInstance().setSocket(null);
                    bluetoothWriter = null;
                    setActionBarColor(R.color.colorDisconnectedRed);
                    message = Toast.makeText(this, R.string.disconnected, Toast.LENGTH_SHORT);
                } else {
                    message = Toast.makeText(this, R.string.unable_to_send_error, Toast.LENGTH_SHORT);
                }
                message.show();
                return true;
            }
            case R.id.option_send: {
                Toast message;
                // bluetoothWriter exists only between an onStart that found a connected socket and
                // the next onStop or disconnect.
                if (bluetoothWriter != null) {
                    // The frame is rebuilt from the current rows at every send, so edits made
                    // since connecting are included.
                    bluetoothWriter.write(buildHexCode());
                    message = Toast.makeText(this, R.string.sent, Toast.LENGTH_SHORT);
                } else {
                    message = Toast.makeText(this, R.string.unable_to_send_error, Toast.LENGTH_SHORT);
                }
                message.show();
                return true;
            }
            case R.id.option_clear_all: {
                // Zeroes all rows and resets the adapter's cells.
                resetAllRows();
                return true;
            }
            case R.id.option_import: {
                importChooser.open();
                return true;
            }
            case R.id.option_export: {
                exportDialog.show();
                return true;
            }
            case R.id.option_share: {
                shareChooser.open();
                return true;
            }
            case R.id.option_delete: {
                deleteChooser.open();
                return true;
            }
            case R.id.option_words_library: {
                wordsLibraryDialog.show();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The controller may hold a socket that is not connected; that case counts as disconnected
        // here.
        if (BluetoothController.getInstance().getSocket() != null && BluetoothController.getInstance().getSocket().isConnected()) {
            setActionBarColor(R.color.colorConnectedGreen);
            // A new writer is created on each start over the shared socket and cancelled by
            // onStop.
            bluetoothWriter = new ConnectedThread(BluetoothController.getInstance().getSocket());
        } else
            setActionBarColor(R.color.colorDisconnectedRed);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bluetoothWriter != null) {
            // Cancelling on stop means a writer never outlives the visible activity; the send
            // option then reports that it cannot send until the next start.
            bluetoothWriter.cancel();
            bluetoothWriter = null;
        }
    }

    private void setActionBarColor(int resourceId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(resourceId)));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    private void setVersionSubtitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(R.string.version);
        }
    }
}
