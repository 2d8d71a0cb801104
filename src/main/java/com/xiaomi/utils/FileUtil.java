/*
 * Static helpers for local file handling on Android: pruning stale files in one directory,
 * measuring free space, checking external storage and file presence, writing and reading whole
 * files as text, copying a stream to a file, and Java object serialization over streams. Each
 * method stands alone with no shared state and catches its own exceptions, signalling failure by
 * returning null, false or zero instead of throwing. The three methods that take a stream close it
 * before returning, so the caller cannot reuse it afterwards.
 */
package com.xiaomi.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 删除过期文件
     *
     * @param dirPath  文件路径
     * @param filesDue 文件时长
     */
    public static void removeExpiredFilesInDirectory(File dirPath, long filesDue) {

        // Null, missing or plain-file arguments are ignored, and only the directory's direct
        // children are examined, without recursing.
        if (dirPath == null || !dirPath.exists() || dirPath.isFile()) {
            return;
        }

        File[] files = dirPath.listFiles();

        if (files == null) {
            return;
        }

        for (File file : files) {

            // Age is in milliseconds since last modification: with filesDue 60000, a file touched
            // 90000 ms ago is deleted and one touched exactly 60000 ms ago is kept. A lastModified
            // of 0, returned when it cannot be read, makes a file look very old.
            if (!(System.currentTimeMillis() - file.lastModified() > filesDue)) {
                continue;
            }

            // A failed delete, such as on a non-empty subdirectory, is silently ignored.
            file.delete();
        }
    }

    public static long diskFreeSize(File file) {
        long freeSize = 0;
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            long blockSize = 0;
            long availableBlocks = 0;
            // Before API 18 only the int getters exist. Both branches store into longs so the
            // product cannot overflow int: 4096-byte blocks times 1,000,000 free blocks gives
            // 4,096,000,000 bytes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            } else {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            }
            freeSize = blockSize * availableBlocks;
        } catch (IllegalArgumentException e) {
            // StatFs throws for an unusable path, which leaves the result at 0.
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return freeSize;
    }

    /**
     * 判断是否存在sdcard
     */
    public static boolean isExistSdcard() {
        boolean exists = false;
        // A read-only mount reports a different state, so it counts as absent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            exists = true;
        }
        return exists;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String path) {
        boolean exists = false;

        if (!TextUtils.isEmpty(path)) {
            File dirFile = new File(path);
            // Directories give false, as do null or empty paths.
            if (dirFile.exists() && !dirFile.isDirectory()) {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * 将string数据写进文件里
     */
    public static String saveStringToFile(String path, String content) {
        String filepath = null;
        FileOutputStream fos = null;

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(content)) {
            return filepath;
        }

        File file = new File(path);
        // If the old file cannot be removed, the content goes to a sibling named with the current
        // milliseconds appended. The returned path tells the caller where it actually went.
        if (file.exists()) {
            boolean delete = file.delete();
            if (!delete) {
                file = new File(path + System.currentTimeMillis());
            }
        }

        try {

            fos = new FileOutputStream(file);
            // Encodes with the platform default charset, which readStringFromFile also uses to
            // decode.
            fos.write(content.getBytes());
            fos.flush();
            // Set only after a successful write, so null means nothing was saved.
            filepath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filepath;
    }

    /**
     * 将文件里内容读出到string里
     */
    public static String readStringFromFile(File file) {
        if (null == file || !file.exists() || file.isDirectory()) {
            return null;
        }

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            long length = file.length();

            // The whole file goes into one array, so its length must fit an int; empty files also
            // give null.
            if (length > Integer.MAX_VALUE) {
                return null;
            }

            if (length <= 0) {
                return null;
            }

            byte[] buffer = new byte[(int) length];
            int readCount = fin.read(buffer);
            return new String(buffer, 0, readCount);

        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            closeInputStream(fin);
        }

        return null;
    }

    /**
     * 将inputstream数据写进文件里
     */
    public static void saveInputStreamToFile(InputStream is, File file) {

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(file);

            byte[] buffer = new byte[8192];
            int count = 0;

            // Copies in 8192-byte chunks until end of stream; on error the file may be left partly
            // written.
            while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeInputStream(is);
            closeOutputStream(fos);
        }
    }

    private static void closeInputStream(InputStream is) {
        if (null != is) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeOutputStream(OutputStream os) {
        if (null != os) {
            try {
                os.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 序列化一个对象到指定的OutputStream对象里
     */
    public static boolean serialize(Object target, OutputStream byteArrayOutputStream) {
        boolean isSuccess = true;

        ObjectOutputStream oos = null;

        try {

            // Wraps the caller's stream, which the finally block closes; a ByteArrayOutputStream
            // still holds its bytes after closing.
            oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(target);
            oos.flush();

        } catch (Exception e) {
            // Any failure, such as a non-Serializable target, is reported only through the false
            // return.
            isSuccess = false;
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (Exception ignore) {
                }
            }

            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception ignore) {
                }
            }
        }

        return isSuccess;
    }

    //---------------------------------------------反序列化--------------------------------------------------

    public static Object deserialize(InputStream is) {

        // Stays null on any failure, so a null result cannot be told apart from a serialized null.
        Object targetObject = null;

        ObjectInputStream ois = null;

        try {

            ois = new ObjectInputStream(is);

            targetObject = ois.readObject();

        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException ignore) {
                }
            }

            if (null != is) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }

        return targetObject;
    }

}
