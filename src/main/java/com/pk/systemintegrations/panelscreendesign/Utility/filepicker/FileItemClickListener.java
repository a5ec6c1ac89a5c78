/*
 * Links row taps in the file dialog to its selection callback: the file at the tapped position
 * goes to the dialog's listener, and long presses do nothing.
 */
package com.pk.systemintegrations.panelscreendesign.Utility.filepicker;

import android.view.View;

import com.pk.systemintegrations.panelscreendesign.Utility.RecyclerTouchListener;

import java.io.File;

class FileItemClickListener implements RecyclerTouchListener.OnItemClickListener {

    final FileDialog dialog;

    FileItemClickListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position) {

        File file = dialog.adapter.getFile(position);
        dialog.listener.onFileSelected(file);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
