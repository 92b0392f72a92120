package com.daltelin.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.daltelin.monitor.Monitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder path under external storage (e.g. "ObbetiaZx/capture"), made when missing.
     */
    public static File mkdirsOnSDCard(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Adds one Monitor for each file of dir ending in suffix (".mp4" or ".jpg"). Names are those
     * WatchActivity gives: a yyyyMMddHHmmss stamp, and for recordings "_HHmmss", the duration.
     */
    public static void getFileList(List<Monitor> list, String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (!file.isFile() || !fileName.endsWith(suffix)) {
                continue;
            }
            String name = fileName.substring(0, fileName.length() - suffix.length());
            String duration = "";
            int i = name.lastIndexOf('_');
            if (i >= 0 && name.length() - i == 7) {
                String d = name.substring(i + 1);
                duration = d.substring(0, 2) + ":" + d.substring(2, 4) + ":" + d.substring(4, 6);
            }
            Monitor monitor = new Monitor();
            monitor.setName(name);
            monitor.setPath(file.getAbsolutePath());
            monitor.setType(suffix);
            monitor.setSize(formatSize(file.length()));
            monitor.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(file.lastModified())));
            monitor.setDateTime(file.lastModified());
            monitor.setDuration(duration);
            list.add(monitor);
        }
    }

    private static String formatSize(long length) {
        if (length >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", length / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fKB", length / 1024f);
    }

    /**
     * A frame of the video, scaled to width x height; kind is a MediaStore thumbnail kind
     * (3 = MICRO_KIND). Null when no frame can be read.
     */
    public static Bitmap getVideoBitmap(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
