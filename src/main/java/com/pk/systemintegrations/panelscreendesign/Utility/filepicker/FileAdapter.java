/*
 * RecyclerView adapter that shows one row per file, with only the file name, over a list it keeps
 * and changes in place. replaceFiles swaps the whole content using separate remove and insert
 * notifications so the view can animate the change, and getFile maps a row position back to its
 * File when a row is clicked.
 */
package com.pk.systemintegrations.panelscreendesign.Utility.filepicker;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pk.systemintegrations.panelscreendesign.R;

import java.io.File;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {


    /**
     * Held by reference, so clearing it in replaceFiles also empties the list that was passed to
     * the constructor.
     */
    List<File> files;


    public FileAdapter(List<File> files) {
        this.files = files;
    }


    static class FileViewHolder extends RecyclerView.ViewHolder {

        TextView fileNameView;

        public FileViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only has to set the text.
            fileNameView = itemView.findViewById(R.id.text_file_name);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        Log.d("FileAdaptor", "onBindViewHolder invoked");
        // Only the name is shown: "/storage/emulated/0/a/b.txt" appears as "b.txt".
        holder.fileNameView.setText(getFile(position).getName());

    }

    /**
     * Clears the current list, reporting the files it held as removed, before adding the new files.
     */
    void replaceFiles(List<File> files) {
        Log.d("FileAdaptor", "addAllFiles invoked");
        // The size is captured before the clear so that the removal range covers the old rows;
        // with 3 old files, positions 0 to 2 are reported as removed.
        int removed = this.files.size();
        this.files.clear();
        notifyItemRangeRemoved(0, removed);

        this.files.addAll(files);
        notifyItemRangeInserted(0, files.size());
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("FileAdaptor", "onCreateViewHolder invoked");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_item, parent, false);
        return new FileViewHolder(view);
    }

    public File getFile(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, such as -1.
        return files.get(position);
    }
}
