package com.qq.e.comm.plugin.n;

/**
 * A failed download, with the download's code.
 */
public class d extends Exception {
    private final int code;

    public d(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
