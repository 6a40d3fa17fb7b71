/*
 * Draws the source bitmap through a clamped shader into a rounded rectangle on a pooled bitmap of
 * the same size. Radius, margin and corner type decide the output and also make up the cache key,
 * equality and hash. Glide needs these three to agree so that differently rounded results are
 * cached apart.
 */
package com.project.buxiaosheng.Widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners by radius pixels, inset by margin.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.project.buxiaosheng.Widget.RoundedCornersTransform";
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public enum CornerType {
        ALL
    }

    public RoundedCornersTransform(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Same size as the source and taken from Glide's pool; alpha is on so the cut corners can
        // be transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader maps the image at its own origin, so the margin crops the image rather than
        // shrinking it: a 100 by 100 image with margin 4 shows its pixels 4 to 96.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + margin + cornerType).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).margin == margin && ((RoundedCornersTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + margin + cornerType).hashCode();
    }
}
