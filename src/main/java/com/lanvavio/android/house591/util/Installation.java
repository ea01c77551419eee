/*
 * Gives the app a random UUID that persists in a file named INSTALLATION under the app's files
 * directory and is cached in sID after the first read. id creates the file on first use, then
 * reads it back. The synchronized method keeps concurrent first calls from writing two different
 * IDs.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static String sID = null;
    private static final String INSTALLATION = "INSTALLATION";

    public synchronized static String id(Context context) {
        try {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATION);
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            }
            return sID;
        } catch (Exception e) {
            // On an I/O failure the cached value is returned, which is null if no read has
            // succeeded yet.
            return sID;
        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file and decodes it with the platform default charset, the same charset
        // getBytes used when writing.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        try {
            out.write(id.getBytes());
            out.close();
        } catch (IOException e) {
            // A partly written file is removed so the next call writes a fresh ID instead of
            // reading a truncated one.
            installation.delete();
            throw e;
        }
    }


}
