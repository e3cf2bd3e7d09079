// Stand-in for com.aditya.filebrowser.FileChooser (Android-FileBrowser-FilePicker), which no
// registry serves: the activity that SettingsActivity starts to pick the database file to import.
package com.aditya.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders and files of a folder, starting at external storage. Tapping a folder (or
 * "..") opens it; tapping a file finishes with RESULT_OK and the file's Uri as the result's data.
 * Back goes up a folder, and from the start folder cancels.
 */
public class FileChooser extends Activity {

    private static final String PARENT_ENTRY = "..";

    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File startFolder;
    private File currentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File chosen = entries.get(position);
                if (chosen.isDirectory()) {
                    showFolder(chosen);
                } else {
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
                    finish();
                }
            }
        });
        setContentView(listView);

        startFolder = Environment.getExternalStorageDirectory();
        showFolder(startFolder);
    }

    /**
     * Shows the given folder: ".." first when it has a parent, then its folders and files by name.
     */
    private void showFolder(File folder) {
        currentFolder = folder;
        setTitle(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add(PARENT_ENTRY);
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        File parent = currentFolder.getParentFile();
        if (currentFolder.equals(startFolder) || parent == null) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            showFolder(parent);
        }
    }
}
