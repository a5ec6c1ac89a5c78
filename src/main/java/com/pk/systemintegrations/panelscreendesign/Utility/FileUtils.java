/*
 * Provides one shared helper that reads design text from a content Uri or a File, writes an
 * exported design as a .txt file into a folder on external storage, and scans external storage for
 * .txt files. The scan runs as an AsyncTask: findTextFiles starts it, doInBackground walks the
 * directory tree on a worker thread, and onPostExecute hands the collected list to the
 * FileSearchListener on the main thread, then drops its reference to that listener. The read
 * methods return null on failure instead of throwing, so callers must check for null.
 */
package com.pk.systemintegrations.panelscreendesign.Utility;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {


    /**
     * Created lazily by getInstance, which is synchronized so that two threads calling at once
     * cannot each build their own instance.
     */
    private static FileUtils instance;
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private FileUtils(){}

       //Method to get the instance of the singleton class

    public static synchronized FileUtils getInstance(){
        if(null == instance){
            instance = new FileUtils();
        }
        return instance;
    }


    //Reads at most the first seven lines of the content behind the uri into one string
    public  String readLinesFromUri(Uri uri, Context context) {
        String line;
        StringBuilder stringBuilder = new StringBuilder();

        // Try-with-resources closes the stream on every exit path, including the early null
        // return.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // A null stream is treated like a read failure, and the caller gets null.
            if(inputStream == null)
                return null;

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            // The count is checked after readLine, so once it reaches zero one more line has been
            // read and is dropped; lines are joined with no separator, so "ab" and "cd" give
            // "abcd".
            int countLines = 7;
            while (((line = reader.readLine()) != null) && (countLines != 0)) {
                stringBuilder.append(line);
                countLines--;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return stringBuilder.toString();
    }


    //Method to read the whole file and join its lines into one string; null if it can't be read
    public String readFile(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        BufferedReader reader ;

          try {

              reader = new BufferedReader(new FileReader(file));

              // readLine strips line breaks and none are added back, so the result is one unbroken
              // string.
              while ((line = reader.readLine()) != null)
                  stringBuilder.append(line);

              reader.close();

          }
          catch (IOException ioe){
              // FileNotFoundException is a subclass of IOException, so a missing file also returns
              // null.
              return null;
          }


        return stringBuilder.toString();

    }
   //Method to save the file on SdCard for exporting from the App.

     public void saveToSdCard(Context context, String layoutName, String data){
          try {
              // Exports always go to the fixed folder "Panel Screen Designer" at the root of
              // external storage.
              File root = new File(Environment.getExternalStorageDirectory(), "Panel Screen Designer");
              if (!root.exists()) {
                  // The mkdirs result is only logged; if the folder is still missing, the
                  // FileWriter below throws and the failure toast is shown.
                  boolean directoryCreated = root.mkdirs();
                  Log.d("FileUtils", "generateFileOnSD....Root Exists...DirectoryCreated?= "+directoryCreated);
              }
              // The layout name plus ".txt" becomes the file name, and FileWriter without append
              // truncates, so an earlier export with the same name is overwritten.
              File designFile = new File(root, layoutName+".txt");
              try (FileWriter writer = new FileWriter(designFile)) {
                  writer.write(data);
                  writer.flush();
              }
              // Both outcomes are shown to the user as a short toast, so the context must be able
              // to show UI.
              Toast.makeText(context, "Successfully Exported", Toast.LENGTH_SHORT).show();
          } catch(IOException e) {
              e.printStackTrace();
              Toast.makeText(context, "Not exported", Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Called on the main thread when a scan finishes; each scan calls exactly one of the two
      * methods.
      */
     public interface FileSearchListener{
         void onFilesFound(List<File> files);
         void onNoFilesFound();
     }
    /**
     * Each call starts a new task with its own result list, so separate scans never share results.
     */
    public void findTextFiles(FileSearchListener listener) {
        new FindTextFilesTask(listener).execute();
    }

     //Method to search any txt file from the phone's external storage
     static class FindTextFilesTask extends AsyncTask<Void, Void, Void> {

         /**
          * The suffix match is case-sensitive, so "NOTES.TXT" is not found.
          */
         private String extension = ".txt";
         /**
          * Filled only by doInBackground and read by onPostExecute, which AsyncTask runs after the
          * background work has finished.
          */
         List<File> foundFiles ;
        private FileSearchListener listener;


        FindTextFilesTask(FileSearchListener listener) {
            this.listener = listener;
             foundFiles = new ArrayList<File>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            searchDirectory(Environment.getExternalStorageDirectory());

            return null;
        }

        /**
         * Depth-first recursion: each subdirectory is searched completely before the next sibling
         * entry.
         */
        void searchDirectory(File dir) {
            // listFiles returns null for unreadable paths, and those are skipped silently.
            File[] childFiles = dir.listFiles();

            if (childFiles != null) {

                for (final File childFile : childFiles) {
                    if (childFile.isDirectory()) {
                        searchDirectory(childFile);
                    } else {
                        if (childFile.getName().endsWith(extension)) {
                            Log.d("FileUtils", "findTextFiles...FileFound its name is: " + childFile.getName());

                            foundFiles.add(childFile.getAbsoluteFile());
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final Void v) {

            // An empty list goes to onNoFilesFound; otherwise the task's own list is passed, not a
            // copy.
            if (foundFiles.isEmpty()) {
                Log.d("FileUtils", "onPostExecute...FileList Empty");
                listener.onNoFilesFound();
            }
            else{
                Log.d("FileUtils", "onPostExecute...FilesList Size:"+foundFiles.size());
                listener.onFilesFound(foundFiles);
            }
            super.onPostExecute(v);
            // Cleared so that the finished task no longer holds the caller, such as a dialog.
            listener = null; // Release listener
        }
    }



    //This Helper Method used to check iff external storage is writable or not


    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable, so read-only mounts and missing media return
        // false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            Log.d("FileUtils", "isExternalStorageWritable... is Writable");
            return true;

        }

        Log.d("FileUtils", "isExternalStorageWritable... is Not Writable");
        return false;
    }






}
