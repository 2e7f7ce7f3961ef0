// Replacement for MMKV's JVM side (com.tencent.mmkv; the served library is native only): a key-value store kept in a properties file.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    private static File rootDir;
    private static MMKV defaultInstance;
    private final Properties values = new Properties();
    private final File file;

    private MMKV(File file) {
        this.file = file;
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Keeps the stores under files/mmkv of the app; returns that folder. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        defaultInstance = null;
        return rootDir.getAbsolutePath();
    }

    /** The default store; before initialize it lives in memory only. */
    public static synchronized MMKV defaultMMKV() {
        // Before initialize this stub keeps the store in memory only, unlike MMKV, which throws
        // IllegalStateException.
        if (defaultInstance == null) {
            defaultInstance = new MMKV(rootDir == null ? null : new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    public synchronized String decodeString(String key) {
        return values.getProperty(key);
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        if (file == null) {
            return true;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
