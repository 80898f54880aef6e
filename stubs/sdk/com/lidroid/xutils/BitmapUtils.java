// Stand-in for xUtils 2 (not served by any registry): downloads a picture off the main thread,
// keeps it in the disk cache folder and shows it in an ImageView on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File diskCacheDir;

    public BitmapUtils(Context context, String diskCachePath) {
        diskCacheDir = new File(diskCachePath == null ? context.getCacheDir().getPath() : diskCachePath);
    }

    public void display(final ImageView container, final String uri) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            container.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private Bitmap load(String uri) {
        File cached = new File(diskCacheDir, Integer.toHexString(uri.hashCode()));
        try {
            if (!cached.exists()) {
                diskCacheDir.mkdirs();
                InputStream in = new URL(uri).openStream();
                OutputStream out = new FileOutputStream(cached);
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
            // Unlike the library's BitmapUtils, which keeps a memory cache by default, this one
            // has none, so each display reads and decodes the cached file again.
            return BitmapFactory.decodeFile(cached.getPath());
        } catch (IOException e) {
            cached.delete();
            return null;
        }
    }
}
