// Stand-in for Luban (top.zibin.luban) image compression: with(context).load(paths).get()
// decodes each image at a sample size, scales its long side down to at most 1280 px and writes it
// as a JPEG (quality 60) into the app's cache dir, returning the files in the order given.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        /** Compresses synchronously; call it off the main thread. */
        public List<File> get() throws IOException {
            File dir = new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            List<File> files = new ArrayList<>();
            // Every path is compressed, small files too, whereas Luban by default returns files
            // under 100 KB unchanged.
            for (String path : paths) files.add(compress(path, dir));
            return files;
        }

        private static File compress(String path, File dir) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (side / (sample * 2) >= MAX_SIDE) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // The image is decoded as stored and never rotated, unlike Luban, which turns a JPEG
            // by its EXIF orientation.
            Bitmap bitmap = decode(path, options);
            if (bitmap == null) throw new IOException("not an image: " + path);
            float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            File out = File.createTempFile("luban_", ".jpg", dir);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, jpeg);
            bitmap.recycle();
            try (OutputStream os = new FileOutputStream(out)) {
                jpeg.writeTo(os);
            }
            return out;
        }

        private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
