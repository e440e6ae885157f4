package com.finance.bird.ui.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text cached in files under the app's cache folder, optionally for a limited time. The first line
 * of a file holds the time it expires at (0 for never).
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        write(key, 0, value);
    }

    public void put(String key, String value, int saveTimeSeconds) {
        write(key, System.currentTimeMillis() + saveTimeSeconds * 1000L, value);
    }

    /**
     * The cached text, or null when there is none or it has expired.
     */
    public String getAsString(String key) {
        File file = new File(dir, key.hashCode() + "");
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            String text = new String(bytes, StandardCharsets.UTF_8);
            int line = text.indexOf('\n');
            long expires = Long.parseLong(text.substring(0, line));
            if (expires != 0 && expires < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return text.substring(line + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void write(String key, long expires, String value) {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, key.hashCode() + ""))) {
            out.write((expires + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.i("ACache: " + e);
        }
    }
}
