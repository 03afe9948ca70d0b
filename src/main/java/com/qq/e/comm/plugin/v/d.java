package com.qq.e.comm.plugin.v;

import android.graphics.Bitmap;
import android.graphics.Movie;

/**
 * What a decode gave: a bitmap, a GIF's movie, or nothing (the file was only downloaded).
 */
final class d {
    private final Bitmap bitmap;
    private final Movie movie;

    d(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.movie = null;
    }

    d(Movie movie) {
        this.bitmap = null;
        this.movie = movie;
    }

    d() {
        this.bitmap = null;
        this.movie = null;
    }

    Bitmap a() {
        return bitmap;
    }

    Movie b() {
        return movie;
    }

    boolean c() {
        return movie != null;
    }
}
