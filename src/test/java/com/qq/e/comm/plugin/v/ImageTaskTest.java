/*
 * Tests the image task against a local HttpServer started before each test on a free port. The
 * server counts requests and answers .png paths with a 40 by 20 PNG drawn here, .txt paths with
 * plain text bytes, and anything else with 404. Each test runs the task through run, and the
 * shared listener keeps the last image info or error code in fields the assertions read. The
 * request counter tells a network fetch apart from an answer served without the network.
 */
package com.qq.e.comm.plugin.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.qq.e.R;
import com.qq.e.comm.plugin.util.X;
import com.qq.e.comm.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** The image task against an HTTP server on 127.0.0.1 that serves an image made here. */
@RunWith(RobolectricTestRunner.class)
public class ImageTaskTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String base;
    /**
     * Bytes no image decoder accepts, served for .txt paths and written over a cached file.
     */
    private static final byte[] TEXT = "not an image".getBytes();

    /** The listener's last answer. */
    private f info;
    /**
     * JUnit makes a new test instance per test method, so info and errorCode start as null and 0
     * in every test.
     */
    private int errorCode;

    /**
     * Success keeps the info and failure keeps the code, and neither clears the other. That is why
     * a test sets info to null before a run that is expected to fail.
     */
    private final b listener = new b() {
        @Override
        public void a(String url, ImageView imageView, f imageInfo) {
            info = imageInfo;
        }

        @Override
        public void a(String url, int code, Exception exception) {
            errorCode = code;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Robolectric's decoder makes a bitmap of any bytes unless told to refuse them, as a device does.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // The path suffix picks the body. A null body is sent as 404 with length -1, which
            // HttpServer takes as no body.
            byte[] body = path.endsWith(".png") ? png.toByteArray() : path.endsWith(".txt") ? TEXT : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ImageView run(String url, boolean onlyDownload) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The task's run is called on the test thread, and the assertions read the listener's
        // fields right after it returns.
        new e(url, view, listener, onlyDownload, null).run();
        return view;
    }

    @Test
    public void downloadsOnceShowsAndReportsThenServesFromMemory() {
        String url = base + "a.png";
        // The first run asks the server once, tags the view with the URL, shows the 40-pixel-wide
        // bitmap it reports, and reports a file on disk with fromCache false.
        ImageView view = run(url, false);
        assertEquals(url, view.getTag(R.xml.gdt_file_path));
        assertEquals(40, info.bitmap.getWidth());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertSame(info.bitmap, shown);
        assertFalse(info.fromCache);
        assertTrue(info.file.isFile());
        assertEquals(1, requests.get());

        // The same URL again must not reach the server: fromCache is true, the bitmap is the same
        // object and the count stays 1.
        run(url, false);
        assertTrue(info.fromCache);
        assertSame(shown, info.bitmap);
        assertEquals(1, requests.get());
    }

    @Test
    public void missingUrlReportsTheDownloadsCode() {
        // The server's 404 reaches the listener as the code, and no info is reported.
        run(base + "missing.gif", false);
        assertNull(info);
        assertEquals(404, errorCode);
    }

    @Test
    public void undecodableDownloadReports102AndCachedOneIsFetchedAgain() throws Exception {
        String url = base + "b.png";
        // Text bytes are written to the file path the test builds for this URL, so that cached
        // copy can't be decoded.
        File cached = new File(X.b(), FileUtil.getFileName(url));
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(TEXT);
        }
        // The unreadable cached copy is not shown. The run fetches once from the server and yields
        // the real 40-pixel image.
        run(url, false);
        assertEquals(1, requests.get());
        assertEquals(40, info.bitmap.getWidth());

        // info is cleared so that a null afterwards shows this run reported no image. The text
        // download, which can't be decoded, gives code 102.
        info = null;
        run(base + "d.txt", false);
        assertNull(info);
        assertEquals(102, errorCode);
    }

    @Test
    public void onlyDownloadReportsTheFileWithoutDecoding() {
        // With onlyDownload true the file is reported but no bitmap is made.
        run(base + "c.png", true);
        assertNotNull(info.file);
        assertTrue(info.file.isFile());
        assertNull(info.bitmap);
    }
}
