/*
 * Plays a GIF's Movie inside an ImageView. a hands in the movie and restarts the clock; onDraw
 * picks the frame from the time since then, scales it to the view and asks for the next frame.
 */
package com.qq.e.comm.plugin.I;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * An ImageView that plays a GIF's Movie, stretched to the view, looping.
 */
public class j extends ImageView {
    private Movie movie;
    private long startTime;

    public j(Context context) {
        super(context);
    }

    public void a(Movie movie) {
        this.movie = movie;
        this.startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration();
        // Elapsed time modulo the duration loops playback: 2500 ms into a 1000 ms movie draws the
        // frame at 500 ms. A zero duration holds the first frame.
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        canvas.save();
        // Math.max(1, …) keeps a movie that reports no size from dividing by zero.
        canvas.scale(getWidth() / (float) Math.max(1, movie.width()), getHeight() / (float) Math.max(1, movie.height()));
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
