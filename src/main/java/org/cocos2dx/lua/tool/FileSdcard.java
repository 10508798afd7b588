/*
 * Stores one string as UTF-8 in a single file, where each write replaces the whole content and
 * each read returns all of it. The static accountFile, set by initialFileSdcard, is the only
 * shared state, and both other methods go through it.
 */
package org.cocos2dx.lua.tool;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the player's account in a file on the device's external storage, in the app's own folder
 * there. initialFileSdcard must run before the file is read or written.
 */
public class FileSdcard {
    private static final String ACCOUNT_FILENAME = "account.txt";
    /**
     * Null until initialFileSdcard runs, so reading or writing before that throws
     * NullPointerException.
     */
    private static File accountFile;

    public static void initialFileSdcard(Context context) {
        accountFile = new File(context.getExternalFilesDir(null), ACCOUNT_FILENAME);
    }

    /**
     * Throws when the file has not been written yet.
     */
    public static String readAccountFile() throws IOException {
        DataInputStream dis = new DataInputStream(new FileInputStream(accountFile));
        try {
            // The buffer is sized from the length taken before reading, so an empty file gives an
            // empty string.
            byte[] bytes = new byte[(int) accountFile.length()];
            dis.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } finally {
            dis.close();
        }
    }

    public static void writeAccountFile(String account) throws IOException {
        // mkdirs lets the first write succeed when the app folder does not exist yet.
        accountFile.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(accountFile);
        try {
            fos.write(account.getBytes(StandardCharsets.UTF_8));
        } finally {
            fos.close();
        }
    }
}
