// Stand-in for TedPicker's com.gun0912.tedpicker.ImagePickerActivity (TedPicker is not served here).
// A small picker built in code: it lists the image files in the device's Pictures and DCIM folders and the
// app's own Pictures folder (newest first), lets the user tick between Config's minimum and limit, and on
// "Готово" returns the files as an ArrayList<Uri> (file:// URIs) under EXTRA_IMAGE_URIS with RESULT_OK.
// Back returns RESULT_CANCELED.
package com.gun0912.tedpicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_IMAGE_URIS = "image_uris";

    private static Config sConfig = new Config();

    private final List<File> mFiles = new ArrayList<>();
    private ListView mList;
    private Button mDone;

    public static void setConfig(Config config) {
        sConfig = config != null ? config : new Config();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only image files found within three folder levels under these three directories are
        // offered. There is no camera capture here, unlike TedPicker, which also lets the user
        // take a new photo.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 3);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 3);
        collect(getExternalFilesDir(Environment.DIRECTORY_PICTURES), 3);
        mFiles.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mList.getCheckedItemCount() > sConfig.selectionLimit) {
                mList.setItemChecked(position, false);
                Toast.makeText(this, "Не больше " + sConfig.selectionLimit, Toast.LENGTH_SHORT).show();
            }
            updateDone();
        });

        TextView empty = new TextView(this);
        empty.setText("Нет изображений");
        empty.setPadding(32, 32, 32, 32);
        mDone = new Button(this);
        mDone.setOnClickListener(v -> done());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(empty, new LinearLayout.LayoutParams(-1, -2));
        root.addView(mList, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(mDone, new LinearLayout.LayoutParams(-1, -2));
        mList.setEmptyView(empty);
        setContentView(root);
        updateDone();
    }

    private void collect(File dir, int depth) {
        File[] files = dir != null && depth > 0 ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, depth - 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                mFiles.add(file);
            }
        }
    }

    private void updateDone() {
        int count = mList.getCheckedItemCount();
        mDone.setText(String.format(Locale.ROOT, "Готово (%d)", count));
        mDone.setEnabled(count >= Math.max(1, sConfig.selectionMin));
    }

    private void done() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < mFiles.size(); i++) {
            if (mList.isItemChecked(i)) {
                uris.add(Uri.fromFile(mFiles.get(i)));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_IMAGE_URIS, uris));
        finish();
    }
}
