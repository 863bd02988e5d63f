// Stand-in for EasyPhotos' album screen (com.huantansheng.easyphotos): the pictures of the device's
// Pictures folder in a list (a device with none gets one drawn there first); tapping one hands it back.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> pictures = pictures();
        List<String> names = new ArrayList<>();
        for (File f : pictures) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The stub hands back one picture on the first tap and ignores the count extra, while the
        // EasyPhotos album lets up to count pictures be picked before confirming.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(new Photo(Uri.fromFile(pictures.get(position))));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
            finish();
        });
        setContentView(list);
    }

    private List<File> pictures() {
        // The stub lists only .jpg and .png files directly in the public Pictures folder, while
        // EasyPhotos gathers images from the media store.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                found.add(files[i]);
            }
        }
        if (found.isEmpty() && (dir.isDirectory() || dir.mkdirs())) {
            File sample = new File(dir, "IMG_0001.jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(70, 130, 180));
            try (FileOutputStream out = new FileOutputStream(sample)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                found.add(sample);
            } catch (IOException ignored) {
            }
        }
        return found;
    }
}
