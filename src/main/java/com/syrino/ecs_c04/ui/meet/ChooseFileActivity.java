/*
 * Builds its list view in code, without a layout file, from a flat list of every file found by
 * walking three directories depth-first. Names and files are kept in the same order, so a tapped
 * position indexes straight into files.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrino.ecs_c04.constants.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择要在庭审聊天中发送的文件：列出下载、文档目录和本应用外部存储中的文件，
 * 选中后以 UPLOAD_FILE_RESULT 返回，extra "path" 为文件路径
 */
public class ChooseFileActivity extends Activity {

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择文件");
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
        // getExternalFilesDir can return null when storage is unavailable, and collect treats a
        // null directory as empty.
        collect(getExternalFilesDir(null));
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The result code is UPLOAD_FILE_RESULT rather than RESULT_OK, so the caller must
            // check for that code.
            setResult(Constants.UPLOAD_FILE_RESULT, new Intent().putExtra("path", files.get(position).getAbsolutePath()));
            finish();
        });
        setContentView(list);
    }

    private void collect(File dir) {
        // listFiles returns null for missing or unreadable directories, which the loop condition
        // treats as empty.
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                collect(children[i]);
            } else {
                files.add(children[i]);
            }
        }
    }
}
