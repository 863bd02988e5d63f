/*
 * Glide transformation that centre-crops a bitmap to the requested size and then rounds its
 * corners. Equality, hash and the disk cache key all depend on the pixel radius, so Glide reuses
 * cached results only for the same radius.
 */
package com.syrino.ecs_c04.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角图片：按目标尺寸居中裁剪后再切圆角，圆角半径以 dp 计
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.syrino.ecs_c04.view.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // Converted to pixels once: 8 dp at density 3 gives 24 px.
        radius = Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius goes in as four big-endian bytes, so keys for different radii differ.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
