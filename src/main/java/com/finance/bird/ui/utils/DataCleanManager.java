/*
 * Reports the size of the internal and external cache folders together and clears them. The size
 * walks both trees adding up file lengths; clearing empties both trees but keeps the two folders.
 */
package com.finance.bird.ui.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders: their size and clearing them.
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // 1536 bytes gives 1.5KB; the MB case divides by 1024 twice in the same way.
            return String.format("%.1fKB", size / 1024.0);
        }
        return String.format("%.1fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        // A missing external cache folder (null) counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /**
     * Deletes what a folder holds and keeps the folder.
     */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents go first, because a folder must be empty before File.delete can remove it.
            delete(child);
            child.delete();
        }
    }
}
