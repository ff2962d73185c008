/*
 * Lets the user pick a firmware file from the names that BinFileFilter accepts in the app's
 * files/firmware directory, shown in a list built in code above a confirm button. On confirm it
 * returns the directory path joined with the selected name under EXTRA_FILENAME. selectedFile
 * starts as the first listed name and is a package-visible field, and FileItemClickListener is
 * given this activity.
 */
package cn.tallerix.jieyan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择固件文件（.bin），确定后把完整路径返回给调用者
 */
public class FileListDialog extends Activity implements View.OnClickListener {
    public static final String EXTRA_FILENAME = "filename";
    String selectedFile;
    List<String> fileList = new ArrayList<String>();
    FileListAdapter adapter;
    private File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new File(getFilesDir(), "firmware");
        String[] names = dir.list(new BinFileFilter(this));
        // File.list returns null when the directory is missing or cannot be read, which leaves the
        // list empty.
        if (names != null)
            fileList.addAll(Arrays.asList(names));
        // Preselecting the first name lets a plain confirm return a file.
        if (!fileList.isEmpty())
            selectedFile = fileList.get(0);
        adapter = new FileListAdapter(this, this, fileList);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FileItemClickListener(this));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the list all the space left above the button.
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // With nothing selected no result is set, so the caller gets RESULT_CANCELED.
        if (selectedFile != null)
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILENAME, dir + "/" + selectedFile));
        finish();
    }
}
