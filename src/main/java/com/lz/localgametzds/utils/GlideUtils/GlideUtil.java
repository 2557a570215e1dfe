/*
 * Loads a url into an ImageView through Glide, decoding it as a bitmap and passing it through
 * CircleTransform, which draws the middle square of the image as an anti-aliased circle.
 */
package com.lz.localgametzds.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Image loading with Glide 3.
 */
public class GlideUtil {

    /**
     * Loads url into imageView, centre-cropped to a circle.
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).asBitmap().transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * Crops the bitmap's centre square to a circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The side is the shorter edge. For example, a 300x200 image gives size 200, x 50 and
            // y 0, which keeps the middle 200x200.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Reuses a pooled bitmap of the square's size when one is free, and otherwise
            // allocates a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP only matters outside the square; the circle lies within it, so the edges are
            // never stretched.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The radius is half the side and the centre is in the middle, so the circle touches
            // all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 uses this id in the cache key; results with the same id count as the same,
            // so the id must change if the drawing does.
            return "GlideUtil.CircleTransform";
        }
    }
}
