/*
 * Fetches a url into a file with HttpURLConnection under the settings of c, retrying from d. Each
 * attempt writes to a sibling .tmp file and renames it onto the target only after the whole body
 * has arrived. A failure keeps its status code and message for b and a.
 */
package com.qq.e.comm.plugin.n.j;

import com.qq.e.comm.plugin.n.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into a file over HttpURLConnection. The body goes to a temporary file first, so
 * the file appears only whole.
 */
public class f {
    /** The code of a download that got no HTTP answer. */
    public static final int NO_RESPONSE = -1;

    private final String url;
    private final File file;
    private final int attempts;
    private final c settings;
    private int code;
    private String message;

    public f(String url, File file, int attempts, c settings) {
        this.url = url;
        this.file = file;
        this.attempts = attempts;
        this.settings = settings;
    }

    /**
     * Tries up to the given number of attempts; true once the file holds the body.
     */
    public boolean d() {
        // At least one attempt runs even when attempts is 0 or negative. The loop stops at the
        // first success: with attempts 3 and only the first one failing, two downloads run.
        for (int i = 0; i < Math.max(1, attempts); i++) {
            if (download()) {
                return true;
            }
        }
        return false;
    }

    private boolean download() {
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(settings.useCaches);
            connection.setConnectTimeout(settings.connectTimeoutMillis);
            connection.setReadTimeout(settings.readTimeoutMillis);
            // When no answer comes, getResponseCode throws IOException, which the catch records as
            // NO_RESPONSE.
            int status = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, fails with the status as the
            // code.
            if (status != HttpURLConnection.HTTP_OK) {
                code = status;
                message = "HTTP " + status + " " + connection.getResponseMessage();
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo returns false rather than throwing. Turning that into an IOException sends
            // it through the same cleanup.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot move the download to " + file);
            }
            return true;
        } catch (IOException e) {
            // Deleting the partial .tmp file keeps a cut-off body from staying on disk, so the
            // next attempt starts fresh.
            temp.delete();
            code = NO_RESPONSE;
            message = e.toString();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * b and a report the latest failure. A success does not reset them, so they can still hold an
     * earlier attempt's values.
     */
    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
