/*
 * Builds a file-picker dialog that lists the .txt files found on external storage and reports the
 * tapped file to a FileSelectListener. open starts the background scan through FileUtils, shows a
 * progress bar and displays the dialog. The result arrives through onFilesFound or onNoFilesFound,
 * which replace the progress bar with the list or with the status text. Here the type only chooses
 * the title.
 */
package com.pk.systemintegrations.panelscreendesign.Utility.filepicker;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pk.systemintegrations.panelscreendesign.R;
import com.pk.systemintegrations.panelscreendesign.Utility.FileUtils;
import com.pk.systemintegrations.panelscreendesign.Utility.RecyclerTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDialog implements FileUtils.FileSearchListener{

    /**
     * Compared with the constructor's type argument only to pick the title text.
     */
    public static int TYPE_LOAD = 0;
    public static int TYPE_SHARE = 1;
    public static int TYPE_DELETE = 2;

    private Dialog dialog;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView statusText;

    FileAdapter adapter;
    /**
     * Must be set through setListener before a row is tapped, because FileItemClickListener calls
     * it directly.
     */
    FileSelectListener listener;

    public FileDialog(Context context, int type) {

        dialog = new Dialog(context);
        // requestFeature has to come before setContentView, or Android throws.
        if(dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.dialog_file);

        recyclerView = dialog.findViewById(R.id.file_dialog_rv);
        adapter = new FileAdapter(new ArrayList<File>());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        progressBar = dialog.findViewById(R.id.file_dialog_pb);
        statusText = dialog.findViewById(R.id.file_dialog_txt);

        final TextView dialogTitle = dialog.findViewById(R.id.file_dialog_title);
        // Any type other than TYPE_SHARE or TYPE_LOAD, such as 5, shows "Delete Design".
        dialogTitle.setText((type == TYPE_SHARE) ? "Share Design" : (type== TYPE_LOAD)? "Load Design":"Delete Design");

      // Taps go through FileItemClickListener, which reads this dialog's adapter and listener
      // fields.
      recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context,recyclerView, new FileItemClickListener(this)));

    }



    private void registerWithFileUtils() {

        // This dialog is the scan callback, and the task keeps it until the scan finishes.
        FileUtils.getInstance().findTextFiles(this);
    }

    private void showProgress() {
        recyclerView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoFilesFound() {
      showEmptyState();
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFilesFound(List<File> files) {
        Log.d("FileDialog", "onFilesFound...FileList Size: " + files.size());
        // The adapter's list is replaced in place, then the list is shown instead of the progress
        // bar.
        adapter.replaceFiles(files);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    public interface FileSelectListener {
        void onFileSelected(File file);
    }

    public void dismiss(){

        dialog.dismiss();
    }

    public void open() {
        // The scan's callbacks run later on the main thread, so the progress state set next stays
        // visible until results arrive.
        registerWithFileUtils();
        showProgress();
        dialog.show();
    }
}
