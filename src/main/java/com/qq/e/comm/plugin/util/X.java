package com.qq.e.comm.plugin.util;

import java.io.File;

public class X {
    /**
     * The image cache folder, made when missing. Android points java.io.tmpdir at the app's cache
     * folder.
     */
    public static File b() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "image_cache");
        dir.mkdirs();
        return dir;
    }
}
