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
    private static final ConcurrentHashMap<String, Object> h = new ConcurrentHashMap<String, Object>();
    private static final com.qq.e.comm.plugin.n.c i = new com.qq.e.comm.plugin.n.c.b().a(false).a(10000).b(10000).a();
    /**
     * Holds at most 5 bitmaps. Soft references let the VM reclaim them, and d() drops entries that
     * were cleared or recycled.
     */
    private static final LruCache<String, SoftReference<Bitmap>> j = new LruCache<String, SoftReference<Bitmap>>(5);
    private final String c;
    private final b e_3;
    private final WeakReference<ImageView> d;
    private final File f;
    private final boolean g;

    public e(@NonNull String url, ImageView imageView, b listener, boolean onlyDownloadOnly, Bitmap bitmap) {
        this.c = url;
        // Shows the placeholder unless the view is already tagged with this url. The tag later
        // gates which bitmap may be applied.
        a(imageView, bitmap);
        this.d = new WeakReference<ImageView>(imageView);
        this.e_3 = listener;
        // The file name depends only on the url, so all tasks for one url share one file.
        this.f = new File(X.b(), FileUtil.getFileName(url));
        this.g = onlyDownloadOnly;
    }

    private d a() throws OutOfMemoryError {
        d imageView;
        // A GIF is tried first. Only a non-animated bitmap enters the memory cache.
        Movie gif = p.a(this.f);
        if (gif != null) {
            imageView = new d(gif);
        } else {
            Bitmap bitmap = p.a(this.f, this.d.get());
            if (bitmap != null) {
                j.put(this.c(), new SoftReference<Bitmap>(bitmap));
                imageView = new d(bitmap);
            } else {
                imageView = null;
            }
        }
        return imageView;
    }

    private void a(final int error, final Exception exception) {
        M.a(new Runnable() {
            public void run() {
                if (e.this.e_3 != null) {
                    e.this.e_3.a(e.this.c, error, exception);
                }
            }
        });
    }

    private void a(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            Object currentTag = imageView.getTag(R.xml.gdt_file_path);
            if (currentTag == null || !currentTag.equals(this.c)) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(R.xml.gdt_file_path, this.c);
            }
        }
    }

    private void a(ImageView imageView, d imageTaskResult) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (imageTaskResult.c() && imageView instanceof j) {
                j gifView = (j) imageView;
                gifView.a(imageTaskResult.b());
            } else if (imageTaskResult.a() != null) {
                Object currentTag = imageView.getTag(R.xml.gdt_file_path);
                // The bitmap is set only if the view still carries this url's tag.
                if (currentTag != null && currentTag.equals(this.c)) {
                    imageView.setImageBitmap(imageTaskResult.a());
                }
            }
        }
    }

    private void a(final d imageTaskResult, boolean isCache) {
        final boolean isCacheFinal = isCache;
        M.a(new Runnable() {
            public void run() {
                ImageView imageView = e.this.d.get();
                e.this.a(imageView, imageTaskResult);
                if (e.this.e_3 != null) {
                    f imageInfo = new f.b().a(imageTaskResult.b()).a(imageTaskResult.a())
                            .a(isCacheFinal).a(e.this.f).a();
                    e.this.e_3.a(e.this.c, imageView, imageInfo);
                }
            }
        });
    }

    // Returns false only when a cached file could not be decoded and was deleted
    private boolean a(boolean isCache) {
        // With g set nothing is decoded. An empty result only tells the listener the file is
        // present.
        if (this.g) {
            this.a(new d(), isCache);
            return true;
        } else {
            try {
                d imageTaskResult = this.a();
                if (imageTaskResult != null) {
                    this.a(imageTaskResult, isCache);
                    return true;
                }

                // An undecodable cached file is deleted and false is returned so run() downloads
                // it again. A fresh download that still fails is reported as error 102.
                if (isCache) {
                    this.f.delete();
                    return false;
                } else {
                    this.a(102, new Exception("DecodeFailed"));
                }
            } catch (OutOfMemoryError oom) {
                // Out-of-memory and other failures still return true, so they never trigger a
                // re-download.
                this.a(101, new Exception(oom));
            } catch (Exception ex) {
                this.a(102, new Exception("DecodeFailed"));
            }

            return true;
        }
    }

    private void b() throws com.qq.e.comm.plugin.n.d {
        com.qq.e.comm.plugin.n.j.f task = new com.qq.e.comm.plugin.n.j.f(this.c, this.f, 1, i);
        v.a(1402201, null);
        if (!task.d()) {
            com.qq.e.comm.plugin.D.f customParams = new com.qq.e.comm.plugin.D.f();
            customParams.a("rs", this.c);
            v.b(1402202, null, task.b(), customParams);
            throw new com.qq.e.comm.plugin.n.d(task.b(), task.a());
        }
    }

    /**
     * The key is the url plus both dimensions reported for the target view, as in "url_300_150",
     * so one url shown at different sizes gets separate entries.
     */
    private String c() {
        p.a_2 imageSize = p.a(this.d.get(), 0, 0);
        return this.c + "_" + imageSize.b() + "_" + imageSize.a();
    }

    private Bitmap d() {
        String bitmapKey = this.c();
        SoftReference<Bitmap> ref = j.get(bitmapKey);
        Bitmap bitmap = null;
        if (ref != null) {
            bitmap = ref.get();
        }

        if (bitmap == null || bitmap.isRecycled()) {
            j.remove(bitmapKey);
            bitmap = null;
        }

        return bitmap;
    }

    // Waits for a download of the same url that is already running
    private void e() {
        // Waits at most 5 seconds for a running download of the same url. The entry is looked up
        // again under the lock because the downloader removes it before notifyAll, and the timeout
        // limits the wait if that notify was missed.
        Object lock = h.get(this.c);
        if (lock != null) {
            synchronized (lock) {
                lock = h.get(this.c);
                if (lock != null) {
                    try {
                        lock.wait(5000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    public void run() {
        Object lock = null;
        e();
        Bitmap bitmap;

        if (!g) {
            bitmap = d();
            if (bitmap != null) {
                a(new d(bitmap), true);
                return;
            }
        }

        // A file already on disk is decoded first. A download happens only when the file is
        // missing or a(true) deleted it as undecodable.
        if (!f.exists() || !a(true)) {
            // putIfAbsent's answer makes every task for this url lock on whichever object was
            // stored first, or on its own when the entry is gone.
            Object fresh = new Object();
            lock = h.putIfAbsent(this.c, fresh);
            if (lock == null) {
                lock = fresh;
            }
            synchronized (lock) {
                try {
                    b();
                    a(false);
                } catch (com.qq.e.comm.plugin.n.d e) {
                    a(e.a(), e);
                } finally {
                    // The entry is removed before notifyAll, so woken waiters and later callers of
                    // e() see no running download and go on to read the file.
                    h.remove(this.c);
                    lock.notifyAll();
                }
            }
        }
    }
}
