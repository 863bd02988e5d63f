// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the album is opened for a result, and the
// picked pictures come back as Photo entities under RESULT_PHOTOS.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private int count = 1;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
        }

        public AlbumBuilder setCount(int selectorMaxCount) {
            count = selectorMaxCount;
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class).putExtra("count", count), requestCode);
        }
    }
}
