/*
 * Holds what a loaded image gives: the GIF movie or the bitmap, whether it came from the cache,
 * and the file. The chained setters of f.b fill it and a() fixes it. The setters are overloads of
 * a told apart by argument type, so passing a bare null literal would not compile.
 */
package com.qq.e.comm.plugin.v;

import android.graphics.Bitmap;
import android.graphics.Movie;

import java.io.File;

/**
 * What the listener is told of a loaded image, built by f.b.
 */
final class f {
    final Movie movie;
    final Bitmap bitmap;
    final boolean fromCache;
    final File file;

    private f(b builder) {
        movie = builder.movie;
        bitmap = builder.bitmap;
        fromCache = builder.fromCache;
        file = builder.file;
    }

    static final class b {
        private Movie movie;
        private Bitmap bitmap;
        private boolean fromCache;
        private File file;

        b a(Movie movie) {
            this.movie = movie;
            return this;
        }

        b a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * fromCache stays false when it is never set.
         */
        b a(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        b a(File file) {
            this.file = file;
            return this;
        }

        f a() {
            return new f(this);
        }
    }
}
