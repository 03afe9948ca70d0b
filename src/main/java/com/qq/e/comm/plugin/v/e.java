/*
 * Loads one image url into an ImageView, or only fetches it to disk, as a Runnable task. The
 * constructor shows a placeholder bitmap, tags the view with the url and picks a file named from
 * the url under X.b(). run() first waits up to 5 seconds on a download of the same url. It then
 * tries the in-memory bitmap cache, then the file on disk, and only then downloads under a per-url
 * lock and decodes. Results and failures reach listener b through Runnables handed to M.a. The
 * view is held by a weak reference, and the lock map and bitmap cache are static, shared by all
 * tasks.
 */
package com.qq.e.comm.plugin.v;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.qq.e.R;
import com.qq.e.comm.plugin.D.v;
import com.qq.e.comm.plugin.I.j;
import com.qq.e.comm.plugin.util.M;
import com.qq.e.comm.plugin.util.X;
import com.qq.e.comm.plugin.util.p;
import com.qq.e.comm.util.FileUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

final class e implements Runnable {
    // One lock per url, so that concurrent tasks for the same url download only once
    private static final ConcurrentHashMap<String, Object> DOWNLOAD_LOCKS = new ConcurrentHashMap<String, Object>();
    private static final com.qq.e.comm.plugin.n.c DOWNLOAD_SETTINGS = new com.qq.e.comm.plugin.n.c.b().a(false).a(10000).b(10000).a();
    /**
     * Holds at most 5 bitmaps. Soft references let the VM reclaim them, and cachedBitmap() drops
     * entries that were cleared or recycled.
     */
    private static final LruCache<String, SoftReference<Bitmap>> BITMAP_CACHE = new LruCache<String, SoftReference<Bitmap>>(5);
    private final String url;
    private final b listener;
    private final WeakReference<ImageView> imageViewRef;
    private final File file;
    /**
     * When true, run() skips the memory cache and decodeAndReport skips decoding.
     */
    private final boolean onlyDownload;

    public e(@NonNull String url, ImageView imageView, b listener, boolean onlyDownload, Bitmap bitmap) {
        this.url = url;
        // url is assigned above because showPlaceholder compares the view's tag with it.
        showPlaceholder(imageView, bitmap);
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.listener = listener;
        this.file = new File(X.b(), FileUtil.getFileName(url));
        this.onlyDownload = onlyDownload;
    }

    private d decode() throws OutOfMemoryError {
        d result;
        // p.a(file) is tried first. A non-null Movie wins and is not cached, while the bitmap
        // fallback is cached under cacheKey().
        Movie gif = p.a(this.file);
        if (gif != null) {
            result = new d(gif);
        } else {
            Bitmap bitmap = p.a(this.file, this.imageViewRef.get());
            if (bitmap != null) {
                BITMAP_CACHE.put(this.cacheKey(), new SoftReference<Bitmap>(bitmap));
                result = new d(bitmap);
            } else {
                // The result is null when neither attempt gives one; the caller turns that into a
                // deleted cache file or error 102.
                result = null;
            }
        }
        return result;
    }

    /**
     * Error codes used in this class are 101 for OutOfMemoryError while decoding, 102 for a decode
     * failure, and the exception's own a() value for download failures.
     */
    private void reportFailure(final int error, final Exception exception) {
        M.a(new Runnable() {
            public void run() {
                if (e.this.listener != null) {
                    e.this.listener.a(e.this.url, error, exception);
                }
            }
        });
    }

    private void showPlaceholder(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            // The url tag under R.xml.gdt_file_path records which request the view belongs to.
            Object currentTag = imageView.getTag(R.xml.gdt_file_path);
            // A view already tagged with this url keeps its image, so a repeat request does not
            // put the placeholder back over it.
            if (currentTag == null || !currentTag.equals(this.url)) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(R.xml.gdt_file_path, this.url);
            }
        }
    }

    private void applyImage(ImageView imageView, d imageTaskResult) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (imageTaskResult.c() && imageView instanceof j) {
                j gifView = (j) imageView;
                gifView.a(imageTaskResult.b());
            } else if (imageTaskResult.a() != null) {
                // The bitmap is applied only if the view still carries this url's tag; a view
                // retagged by a later task keeps that task's image.
                Object currentTag = imageView.getTag(R.xml.gdt_file_path);
                if (currentTag != null && currentTag.equals(this.url)) {
                    imageView.setImageBitmap(imageTaskResult.a());
                }
            }
        }
    }

    private void reportSuccess(final d imageTaskResult, final boolean isCache) {
        M.a(new Runnable() {
            public void run() {
                // The view is read again here, so it is null if it was collected in the meantime.
                // applyImage then does nothing, but the listener is still told.
                ImageView imageView = e.this.imageViewRef.get();
                e.this.applyImage(imageView, imageTaskResult);
                if (e.this.listener != null) {
                    f imageInfo = new f.b().a(imageTaskResult.b()).a(imageTaskResult.a())
                            .a(isCache).a(e.this.file).a();
                    e.this.listener.a(e.this.url, imageView, imageInfo);
                }
            }
        });
    }

    // Returns false only when a cached file could not be decoded and was deleted
    private boolean decodeAndReport(boolean isCache) {
        // With onlyDownload set nothing is decoded. An empty result only tells the listener the file
        // is present.
        if (this.onlyDownload) {
            this.reportSuccess(new d(), isCache);
            return true;
        } else {
            try {
                d imageTaskResult = this.decode();
                if (imageTaskResult != null) {
                    this.reportSuccess(imageTaskResult, isCache);
                    return true;
                }

                // A cached file that yields nothing is deleted so run() downloads it again. A
                // freshly downloaded file that fails is reported as 102 instead.
                if (isCache) {
                    this.file.delete();
                    return false;
                } else {
                    this.reportFailure(102, new Exception("DecodeFailed"));
                }
            } catch (OutOfMemoryError oom) {
                this.reportFailure(101, new Exception(oom));
            } catch (Exception ex) {
                this.reportFailure(102, new Exception("DecodeFailed"));
            }

            return true;
        }
    }

    private void download() throws com.qq.e.comm.plugin.n.d {
        com.qq.e.comm.plugin.n.j.f task = new com.qq.e.comm.plugin.n.j.f(this.url, this.file, 1, DOWNLOAD_SETTINGS);
        v.a(1402201, null);
        // On failure, task.b() goes to v.b along with the url under "rs", then travels with
        // task.a() in the thrown n.d, which run() reports to the listener.
        if (!task.d()) {
            com.qq.e.comm.plugin.D.f customParams = new com.qq.e.comm.plugin.D.f();
            customParams.a("rs", this.url);
            v.b(1402202, null, task.b(), customParams);
            throw new com.qq.e.comm.plugin.n.d(task.b(), task.a());
        }
    }

    private String cacheKey() {
        // The same url at different sizes gets separate entries: with b() 300 and a() 150 the key
        // is url_300_150.
        p.a imageSize = p.a(this.imageViewRef.get(), 0, 0);
        return this.url + "_" + imageSize.b() + "_" + imageSize.a();
    }

    private Bitmap cachedBitmap() {
        String bitmapKey = this.cacheKey();
        SoftReference<Bitmap> ref = BITMAP_CACHE.get(bitmapKey);
        Bitmap bitmap = null;
        if (ref != null) {
            bitmap = ref.get();
        }

        // Returning null sends run() on to the file on disk.
        if (bitmap == null || bitmap.isRecycled()) {
            BITMAP_CACHE.remove(bitmapKey);
            bitmap = null;
        }

        return bitmap;
    }

    // Waits for a download of the same url that is already running
    private void waitForRunningDownload() {
        Object lock = DOWNLOAD_LOCKS.get(this.url);
        if (lock != null) {
            synchronized (lock) {
                // Reading again under the lock matters. The downloader removes the entry and
                // notifies while holding this lock, so a task that arrives after that sees null
                // and skips a 5-second wait for a notify that already happened.
                lock = DOWNLOAD_LOCKS.get(this.url);
                if (lock != null) {
                    try {
                        // The wait lasts at most 5000 ms. On timeout or interrupt the task goes on
                        // anyway and may find the file still missing.
                        lock.wait(5000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    public void run() {
        // This stays null unless this task ends up downloading.
        Object lock = null;
        waitForRunningDownload();
        Bitmap bitmap;

        if (!onlyDownload) {
            bitmap = cachedBitmap();
            if (bitmap != null) {
                reportSuccess(new d(bitmap), true);
                return;
            }
        }

        // A file already on disk is decoded first. A download happens only when the file is
        // missing or decodeAndReport(true) deleted it as undecodable.
        if (!file.exists() || !decodeAndReport(true)) {
            // putIfAbsent's answer makes every task for this url lock on whichever object was
            // stored first, or on its own when the entry is gone.
            Object fresh = new Object();
            lock = DOWNLOAD_LOCKS.putIfAbsent(this.url, fresh);
            if (lock == null) {
                lock = fresh;
            }
            synchronized (lock) {
                try {
                    download();
                    // With isCache false, a file that fails to decode now is reported as 102
                    // rather than deleted.
                    decodeAndReport(false);
                } catch (com.qq.e.comm.plugin.n.d e) {
                    // The download's own error code goes to the listener.
                    reportFailure(e.a(), e);
                } finally {
                    // The entry is removed before notifyAll, so woken waiters and later callers of
                    // waitForRunningDownload() see no running download and go on to read the file.
                    DOWNLOAD_LOCKS.remove(this.url);
                    lock.notifyAll();
                }
            }
        }
    }
}
