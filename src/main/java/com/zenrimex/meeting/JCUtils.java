/*
 * Static helpers for app metadata and files: the package version code, a storage directory,
 * checking, sizing, reading and writing files, unique file paths, and date formatting. Lookup and
 * I/O failures are printed and turned into fallback returns ("", null, false or 0) instead of
 * exceptions, so callers must check the result.
 */
package com.zenrimex.meeting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("unused")
public class JCUtils {

    /**
     * Returns the version code as text, such as "42", or "" when the package is not found.
     */
    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionCode = null;
        try {
            versionCode = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode == null ? "" : versionCode;
    }

    /**
     * Prefers the app-specific external directory, which getExternalFilesDir returns as null when
     * unavailable, and otherwise uses internal storage.
     */
    public static String getSdkInfoDir(Context context) {
        File appDir = context.getExternalFilesDir(null);
        if (appDir != null) {
            return appDir.getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * A null or empty path returns false without touching the file system.
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * A missing file and an empty file both give 0, so 0 does not prove the file exists.
     */
    public static long getFileSize(String path) {
        if (isFileExist(path)) {
            File file = new File(path);
            return file.length();
        }
        return 0;
    }

    /**
     * Loads the whole file into memory in 1000-byte chunks and returns null if it cannot be opened
     * or read.
     */
    public static byte[] getBytes(String imagePath) {
        byte[] bytes;
        try (FileInputStream inputStream = new FileInputStream(new File(imagePath))) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int len;
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
            bytes = outputStream.toByteArray();
            outputStream.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String genFilePath(String parentPath, String fileType) {
        File parentDir = new File(parentPath);
        // mkdirs returns false when the directory already exists, so isDirectory is checked as
        // well. Null comes back only when the directory is absent and cannot be created.
        if (!parentDir.mkdirs() && !parentDir.isDirectory()) {
            return null;
        }
        // For example, ("/a/b", "jpg") gives "/a/b/" plus a random UUID plus ".jpg".
        return String.format(Locale.getDefault(), "%s/%s.%s", parentPath, UUID.randomUUID().toString(), fileType);
    }

    /**
     * Truncates any existing file. Any exception, including one from null contents, makes the
     * method return false.
     */
    public static boolean writeToFile(final byte[] contents, final String filePath) {
        BufferedOutputStream buf = null;
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            buf = new BufferedOutputStream(fos);
            buf.write(contents);
            // Flushed here, so a failed write of buffered bytes returns false.
            buf.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * A null locale uses SimpleDateFormat's default locale. A new formatter is built on each call,
     * so no instance is shared between threads.
     */
    public static String formatDate(Date date, String pattern, Locale locale) {
        SimpleDateFormat dateFormat =
                locale == null ? new SimpleDateFormat(pattern) : new SimpleDateFormat(pattern, locale);
        return dateFormat.format(date);
    }
}
