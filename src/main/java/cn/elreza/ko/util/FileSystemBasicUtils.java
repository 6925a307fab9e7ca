/*
 * Builds paths on external storage and creates, reads and writes UTF-8 files there, logging
 * failures and reporting them as null or false instead of throwing. config must run before
 * getAppSDCardRootPath for the path to carry the real product id and channel; until then they are
 * 0 and Default.
 */
package cn.elreza.ko.util;

import android.content.Context;
import android.os.Environment;

import cn.elreza.ko.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SD卡与文件读写工具
 */
public class FileSystemBasicUtils {

    private static final Logger LOG = Logger.getLogger(FileSystemBasicUtils.class);

    private static int sPid;
    private static String sChannel = "Default";

    /**
     * The product id and channel name the app's folder on the SD card.
     */
    public static void config(int pPid, String pChannel) {
        // Example: config(12, "store") makes the app root <card>/KOGameBox/12/store.
        sPid = pPid;
        sChannel = pChannel;
    }

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Empty when no SD card is mounted.
     */
    public static String getSDCardPath(Context pContext) {
        if (!checkSDCard()) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getAppSDCardRootPath(Context pContext) {
        // With no card mounted the prefix is empty, so the result starts at /KOGameBox.
        return getSDCardPath(pContext) + "/KOGameBox/" + sPid + "/" + sChannel;
    }

    /**
     * Creates the file and its folders when missing; null when that fails.
     */
    public static File createFile(String pPath) {
        File file = new File(pPath);
        try {
            File parent = file.getParentFile();
            // A bare name has no parent, so only the file itself is created; a failing mkdirs ends
            // in null.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            // An existing file is returned as it is, not emptied.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            LOG.e("createFile failed: " + pPath, e);
            return null;
        }
    }

    /**
     * Null when the file is missing or unreadable.
     */
    public static String readFile(String pDir, String pName) {
        File file = new File(pDir, pName);
        // isFile is false for directories too, so those also give null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.e("readFile failed: " + file, e);
            return null;
        }
    }

    public static boolean writeFile(String pContent, String pDir, String pName, boolean pAppend) {
        File dir = new File(pDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // pAppend false replaces the file's content; try-with-resources closes the stream on
        // success and on failure.
        try (OutputStream out = new FileOutputStream(new File(dir, pName), pAppend)) {
            out.write(pContent.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LOG.e("writeFile failed: " + pName, e);
            return false;
        }
    }
}
