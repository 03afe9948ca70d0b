/*
 * Holds fixed download settings copied from the builder c.b: cache use and the connect and read
 * timeouts in milliseconds.
 */
package com.qq.e.comm.plugin.n;

/**
 * Download settings, built by c.b.
 */
public class c {
    public final boolean useCaches;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;

    private c(b builder) {
        useCaches = builder.useCaches;
        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;
    }

    public static class b {
        private boolean useCaches;
        private int connectTimeoutMillis;
        private int readTimeoutMillis;

        public b a(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        /**
         * The a(int) overload sets the connect timeout and b(int) sets the read timeout. Fields
         * never set stay false and 0, and HttpURLConnection reads a 0 timeout as no timeout.
         */
        public b a(int connectTimeoutMillis) {
            this.connectTimeoutMillis = connectTimeoutMillis;
            return this;
        }

        public b b(int readTimeoutMillis) {
            this.readTimeoutMillis = readTimeoutMillis;
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
