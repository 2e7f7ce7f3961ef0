/*
 * Computes CRC-32 checksums of files on disk or in the app's assets, and logs three asset
 * checksums for checking. checksumBufferedInputStream returns the raw numeric value. getFileCRC32
 * and getAssetsFileCRC32 read through a CheckedInputStream and return the value as lowercase hex.
 * test chains the asset variant over fixed paths.
 */
package com.drarotia.game.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class CrcTest {

    static String TAG = "CrcTest";

    /**
     * Reads in 1024-byte chunks and returns the unsigned 32-bit value as a long, from 0 to
     * 4294967295.
     */
    private static long checksumBufferedInputStream(String filename) throws IOException {

        final InputStream inputStream = new BufferedInputStream(new FileInputStream(filename));
        final CRC32 crc = new CRC32();
        int cnt;

        byte[] bytes = new byte[1024];
        while ((cnt = inputStream.read(bytes)) != -1) {
            // Only the first cnt bytes are fed, because the last read can fill the buffer partly;
            // a 2500-byte file is read as 1024, 1024 and 452.
            crc.update(bytes, 0, cnt);
        }

        inputStream.close();
        return crc.getValue();
    }

    /**
     * Reads one byte at a time; the CheckedInputStream updates crc on each read, so the loop needs
     * no body.
     */
    public static String getFileCRC32(String file) throws IOException {
        CRC32 crc = new CRC32();
        FileInputStream fi = new FileInputStream(new File(file));
        CheckedInputStream checksum = new CheckedInputStream(fi, crc);

        while (checksum.read() != -1) {
        }
        checksum.close();
        // Long.toHexString drops leading zeros, so a checksum of 0x0000ABCD comes back as "abcd",
        // not "0000abcd".
        return Long.toHexString(crc.getValue());
    }

    public static String getAssetsFileCRC32(Context context, String file) throws IOException {
        AssetManager asset = context.getAssets();
        CRC32 crc = new CRC32();
        // The path is relative to the assets root, so "game/index.html" means
        // assets/game/index.html.
        InputStream fi = asset.open(file);
        CheckedInputStream checksum = new CheckedInputStream(fi, crc);

        while (checksum.read() != -1) {
        }
        checksum.close();
        return Long.toHexString(crc.getValue());
    }

    public static void test(Context context) {
        // Any failure aborts the remaining lookups, and the later lines are then never logged.
        try {
            Log.d(TAG, "CRC_TEST_ASSETS|index.html|" + getAssetsFileCRC32(context, "game/index.html"));
            Log.d(TAG, "CRC_TEST_ASSETS|version.json|" +
                    getAssetsFileCRC32(context, "game/resource/version.json"));
            Log.d(TAG, "CRC_TEST_ASSETS|manifest.html|" +
                    getAssetsFileCRC32(context, "game/manifest.json"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "CRC_TEST_ASSETS|err|");
        }
    }
}
