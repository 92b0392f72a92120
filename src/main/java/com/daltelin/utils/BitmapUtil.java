/*
 * Loads pictures from files at a requested size and saves bitmaps to files. getBitmapFromFile
 * decodes twice, first only the dimensions and then the pixels with the chosen sample size. Both
 * passes use the private decode helper, which opens and closes its own stream. Failures are
 * swallowed: loading returns null and saving only prints the stack trace.
 */
package com.daltelin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Decodes the picture at path, scaled down by a power of two until it fits width x height.
     * Returns null when there is no such picture.
     */
    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, and no pixels are allocated.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int inSampleSize = 1;
        // Doubles while one more halving still covers both sizes. Example: 4000x3000 asked for
        // 1000x750 goes to 2, then to 4 (exactly 1000x750), and stops before 8, so the result is
        // never smaller than requested.
        while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A file that cannot be opened yields null, just as a missing file does.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bitmap to path (PNG for a ".png" path, JPEG otherwise), making its folder first.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The extension check ignores case, so "a.PNG" is saved as PNG; the quality of 100 has
            // no effect on lossless PNG.
            if (path.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
