/*
 * Gathers static file helpers: existence checks, external-storage size queries, a Cursor-to-map
 * converter, and a cache directory named WarmDoc. getSDCachePath places that directory under the
 * app's external cache dir or under the storage root. getCachePath, createSDDir, createSDDir2,
 * saveBitmap, isFileExist, delFile and deleteDir all build on that path, and some create it on
 * demand before writing. Which base is used depends on whether MyApplication's static application
 * has been set, so results can differ before and after the application is created.
 */
package com.branobex.patient.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {

    /*
     * 检查文件是否存在
     */
    public static boolean exist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    public static boolean exist(File file) {
        return file.exists();
    }

    public static boolean mountedSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSDCardBasePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Concatenates without adding a separator, so fileName needs a leading slash: "/a.txt" gives
     * "<root>/a.txt", while "a.txt" gives "<root>a.txt".
     */
    public static File getSDCardFile(String fileName) {
        String sdRoot = getSDCardBasePath();
        String path = sdRoot + fileName;
        return new File(path);
    }

    /**
     * Returns a path ending in "/WarmDoc/", so callers append names straight after it. It falls
     * back to the storage root when the application is not yet set or the external cache dir is
     * null or missing, and it never creates the directory.
     */
    private static String getSDCachePath() {
        MyApplication application = MyApplication.getApplication();
        if (application == null) {
            return getSDCardBasePath() + "/WarmDoc/";
        }
        File cachedir = application.getExternalCacheDir();

        if (cachedir == null || !exist(cachedir)) { // 缓存目录不可用时，使用SD卡根目录
            return getSDCardBasePath() + "/WarmDoc/";
        }
        else {
            return cachedir.getAbsolutePath() + "/WarmDoc/";
        }
    }

    public static File[] getDirFiles(String dirName) {
        // 文件夹下的文件:
        File file = new File(dirName);
        return file.listFiles();
    }

    /**
     * 计算目录下所有文件大小
     */
    public static int countFilesSize(String dirName) {
        // Lists only direct children. listFiles returns null when the path is missing or is not a
        // directory, and that yields 0. Sizes are added in a long and then capped: files totalling
        // 3,000,000,000 bytes return 2,147,483,647.
        File[] files = getDirFiles(dirName);
        if (files == null) {
            return 0;
        }
        int length = files.length;
        long size = 0;
        for (int i = 0; i < length; i++) {
            size += files[i].length();
        }
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    public static int getSDCardFreeSpaceSize() {
        StatFs stat = new StatFs(getSDCardBasePath());
        // Casting to long before multiplying keeps the product from wrapping: 1,000,000 blocks of
        // 4096 bytes is 4,096,000,000, which is then capped to Integer.MAX_VALUE.
        int freeSpace = (int) Math.min((long) stat.getAvailableBlocks() * stat.getBlockSize(), Integer.MAX_VALUE);
        return freeSpace;
    }

    public static int getSDCardSpaceSize() {
        StatFs stat = new StatFs(getSDCardBasePath());
        int allSpace = (int) Math.min((long) stat.getBlockCount() * stat.getBlockSize(), Integer.MAX_VALUE);
        return allSpace;
    }

    public static void delete(String file) {
        File targetDir = new File(file);
        targetDir.delete();
    }

    public static void save() {

    }

    public static void updateFileLastModifyDate(String filePath) {
        File file = new File(filePath);
        long time = System.currentTimeMillis();
        file.setLastModified(time);
    }

    public static void addFile(String dirPath) {
        File file = new File(dirPath);
        // 如果此文件夹不存在，则新建此文件夹
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 转换查询结果为List<Map<String，Object>>
     */
    public static List<Map<String, Object>> cursorToList(Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] columnNames = cursor.getColumnNames();
        // Reads forward from the cursor's current position, so any rows before it are not
        // included. Each row becomes a new map keyed by column name.
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < columnNames.length; i++) {
                Object value = null;
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        long longValue = cursor.getLong(i);
                        // Keeps values that fit in an int as Integer and larger ones as Long. For
                        // example, 42 survives the int cast unchanged and becomes Integer 42,
                        // while 3,000,000,000 changes after the cast and stays a Long.
                        value = longValue == (int) longValue ? (Object) Integer.valueOf((int) longValue) : (Object) Long.valueOf(longValue);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = cursor.getFloat(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        value = cursor.getBlob(i);
                        break;
                    // Cursor.FIELD_TYPE_NULL lands here, so a SQL NULL column still gets its key,
                    // mapped to a null value.
                    default:
                        value = null;
                }
                map.put(columnNames[i], value);
            }
            list.add(map);
        }
        // The cursor is closed here only on SDK versions below 14; on newer versions it stays open
        // and the caller must close it.
        if (cursor != null && android.os.Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }

        return list;
    }

    public static String getCachePath() {
        // When the cache dir already exists, the returned string keeps its trailing "/". The
        // createSDDir("") branch returns File.getPath instead, which drops the trailing separator.
        if (!fileIsExists(getSDCachePath())) {
            return createSDDir("");
        }

        return getSDCachePath();
    }

    public static String saveBitmap(Bitmap bm, String picName) {
        try {
            if (!fileIsExists(getSDCachePath())) {
                createSDDir("");
            }
            // Any existing file with the same name is deleted first, so each call overwrites
            // "<picName>.jpg".
            File f = new File(getSDCachePath(), picName + ".jpg");
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                // Writes JPEG at quality 100. The finally block closes the stream even if compress
                // or flush throws, and any IOException makes the method return null.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            return f.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String createSDDir(String dirName) {
        File dir = null;
        // Returns an existing path unchanged. Otherwise it creates the directory with its parents,
        // and returns the cache root instead if mkdirs fails.
        if (fileIsExists(getSDCachePath() + dirName)) {
            return getSDCachePath() + dirName;
        }
        try {
            dir = new File(getSDCachePath() + dirName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dir == null) {
            return getSDCachePath();
        }
        if (!dir.mkdirs()) {//创建目录
            return getSDCachePath();
        }
        return dir.getPath();
    }

    public static String createSDDir2(String filePath) {
        try {
            // Returns the new directory only when it did not exist before. When it already exists,
            // or an exception occurs, the cache root is returned instead.
            if (!fileIsExists(getSDCachePath() + filePath)) {
                File dir = new File(getSDCachePath() + filePath);
                dir.mkdirs();
                return dir.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getSDCachePath();
    }

    public static boolean isFileExist(String fileName) {
        File file = new File(getSDCachePath() + fileName);
        file.isFile();
        return file.exists();
    }

    public static void delFile(String fileName) {
        File file = new File(getSDCachePath() + fileName);
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    public static void deleteDir() {
        File dir = new File(getSDCachePath());
        if (dir.exists() && dir.isDirectory()) {
            // File.delete removes only an empty directory, so this succeeds only when the cache
            // dir has no entries left.
            dir.delete();// 删除目录本身
        }
    }

    public static boolean fileIsExists(String strFile) {
        // Any exception while building or checking the File, such as a null path, is treated as
        // not existing.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

}
