package com.qq.e.comm.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Image decoding for the image task.
 */
public class p {
    /**
     * The Movie of a GIF file, or null for any other file.
     */
    public static Movie a(File file) {
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            if (in.read(header) != header.length || !"GIF8".equals(new String(header, StandardCharsets.US_ASCII))) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return Movie.decodeFile(file.getPath());
    }

    /**
     * The file's bitmap for the view's size: sampled down by powers of two while it stays at least
     * that size. Null when the file can't be decoded.
     */
    public static Bitmap a(File file, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        a size = a(imageView, 0, 0);
        int sampleSize = 1;
        while (size.b() > 0 && size.a() > 0
                && options.outWidth / (sampleSize * 2) >= size.b()
                && options.outHeight / (sampleSize * 2) >= size.a()) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * The view's size, or the given width and height where the view has none or is null.
     */
    public static a a(ImageView imageView, int width, int height) {
        int viewWidth = imageView == null ? 0 : imageView.getWidth();
        int viewHeight = imageView == null ? 0 : imageView.getHeight();
        return new a(viewWidth > 0 ? viewWidth : width, viewHeight > 0 ? viewHeight : height);
    }

    public static class a {
        private final int width;
        private final int height;

        a(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int b() {
            return width;
        }

        public int a() {
            return height;
        }
    }
}
