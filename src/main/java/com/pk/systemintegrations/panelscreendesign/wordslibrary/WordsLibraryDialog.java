/*
 * Shows a title-less dialog listing the words from a string resource array and, when one is
 * tapped, passes the code at the same index in a second array to a listener. The constructor
 * builds the whole dialog, setListener must be called before any row is tapped, and show displays
 * it.
 */
package com.pk.systemintegrations.panelscreendesign.wordslibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pk.systemintegrations.panelscreendesign.R;

public class WordsLibraryDialog {

    private Dialog dialog;
    private ListView wordsListView;
    private WordSelectedListener listener;

    private String[] words;

    public WordsLibraryDialog(Context context) {
        dialog = new Dialog(context);

        if (dialog.getWindow() != null){
            // Feature requests must come before setContentView below, since Android rejects them
            // once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.dialog_words_library);

        wordsListView = dialog.findViewById(R.id.lv_words);
        words = context.getResources().getStringArray(R.array.array_words);
        // Each row inflates file_item and writes its word into that layout's text_file_name view.
        ArrayAdapter<String> wordsAdapter = new ArrayAdapter<>(dialog.getContext(), R.layout.file_item,
                R.id.text_file_name, words);
        wordsListView.setAdapter(wordsAdapter);

        wordsListView.setOnItemClickListener((parent, view, position, id) -> {
            // The codes array is parallel to the words array, matched by index
            String[] wordCodes = dialog.getContext().getResources().getStringArray(R.array.array_codes);
            String wordCode = wordCodes[position];
            listener.onWordSelected(wordCode);
        });
    }

    public void show() {
        dialog.show();
    }

    public void setListener(WordSelectedListener listener) {
        this.listener = listener;
    }

    public interface WordSelectedListener {
        void onWordSelected(String wordCode);
    }
}
