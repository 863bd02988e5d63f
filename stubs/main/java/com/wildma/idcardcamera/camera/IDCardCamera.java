// Stand-in for IDCardCamera (com.wildma.idcardcamera): opens the ID card camera and reads its picture.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

public final class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int RESULT_CODE = 0x11;
    static final String TAKE_TYPE = "take_type";
    static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /** The picture comes back to onActivityResult with RESULT_CODE and the type as request code. */
    public void openCamera(int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    public static String getImagePath(Intent data) {
        return data == null ? "" : data.getStringExtra(IMAGE_PATH);
    }
}
