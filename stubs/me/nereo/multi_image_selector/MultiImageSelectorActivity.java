// Stand-in for multi-image-selector (me.nereo.multi_image_selector, not served): lists the device's pictures
// (MediaStore, else the external Pictures and DCIM folders), lets the user pick up to max_select_count of them
// (when only one may be picked, a tap returns it at once) or take one with the camera (show_camera), and returns
// the paths as "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private static final String EXTRA_RESULT = "select_result";
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;
    private static final String CAMERA_ROW = "拍照";

    private final ArrayList<String> rows = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        final boolean multi = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI && maxCount > 1;
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);

        if (showCamera) rows.add(CAMERA_ROW);
        rows.addAll(loadImages());

        // The screen is a plain text list of file paths built in code, unlike the library, which
        // shows a grid of thumbnails with a folder picker.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<>(this,
                multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, rows));
        if (multi && defaults != null) {
            for (String path : defaults) {
                int i = rows.indexOf(path);
                if (i >= 0) listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CAMERA_ROW.equals(rows.get(position))) {
                    listView.setItemChecked(position, false);
                    openCamera();
                } else if (!multi) {
                    finishWith(single(rows.get(position)));
                } else if (checked().size() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择 " + maxCount + " 张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (multi) {
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(checked());
                }
            });
            root.addView(done);
        }
        setContentView(root);
    }

    private ArrayList<String> loadImages() {
        ArrayList<String> images = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) images.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        // The scan of the public Pictures and DCIM folders runs only when MediaStore gives no
        // existing file; the library reads MediaStore alone.
        if (images.isEmpty()) {
            addFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
            addFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        }
        return images;
    }

    private static void addFiles(File dir, ArrayList<String> images) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addFiles(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file.getPath());
            }
        }
    }

    private ArrayList<String> checked() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; positions != null && i < positions.size(); i++) {
            if (positions.valueAt(i) && !CAMERA_ROW.equals(rows.get(positions.keyAt(i)))) {
                paths.add(rows.get(positions.keyAt(i)));
            }
        }
        return paths;
    }

    private static ArrayList<String> single(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        return paths;
    }

    /**
     * The file saved later is only the small preview Bitmap that the camera returns in "data",
     * whereas the library passes EXTRA_OUTPUT pointing at a file of its own and so gets the
     * full-size photo.
     */
    private void openCamera() {
        // 不给 EXTRA_OUTPUT：相机把照片放在结果的 "data" 里，由本页存成文件
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(cameraFile)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        finishWith(single(cameraFile.getPath()));
    }

    private void finishWith(ArrayList<String> paths) {
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, result);
        finish();
    }
}
