// Stand-in for Luban (top.zibin.luban, not served): only the members this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression: each image of at least ignoreBy KB is decoded at a reduced size (longest
 * side at most 1280 px) and saved as a JPEG in the cache folder; smaller ones are passed on as
 * they are. Work runs in the background; onStart, then onSuccess or onError per image, arrive on
 * the main thread.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<File> files = new ArrayList<>();
    private int ignoreSizeKb = 100;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    public Luban load(List<String> paths) {
        for (String path : paths) {
            files.add(new File(path));
        }
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        ignoreSizeKb = sizeKb;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<File> inputs = new ArrayList<>(files);
        main.post(() -> {
            if (listener != null) {
                listener.onStart();
            }
        });
        new Thread(() -> {
            for (File file : inputs) {
                try {
                    final File result = compress(file);
                    main.post(() -> {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(() -> {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "luban").start();
    }

    private File compress(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("no such image: " + file);
        }
        if (file.length() < ignoreSizeKb * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // This decode ignores the image's EXIF orientation, so a rotated photo is saved as stored,
        // unlike Luban, which turns a JPEG upright by its EXIF orientation before compressing it.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
