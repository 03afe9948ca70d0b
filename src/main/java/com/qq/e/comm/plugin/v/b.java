package com.qq.e.comm.plugin.v;

import android.widget.ImageView;

/**
 * Hears an image task's result, on the main thread.
 */
interface b {
    void a(String url, ImageView imageView, f info);

    /**
     * @param errorCode the download's code, 101 out of memory or 102 decode failed
     */
    void a(String url, int errorCode, Exception exception);
}
