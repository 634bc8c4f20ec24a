/*
 * Reads an init file from any path the caller gives, and keeps one downloaded copy under a fixed
 * name in the app's files directory. hasLocalFile runs the same readable-file check on that copy's
 * path. I/O failures are logged and turned into null or false instead of being thrown.
 */
package qnsdk.device.internal.util;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 读取初始化文件，以及在应用的files目录中保存从服务器获取的副本
 */
public class FileStorage {
    private static final String LOCAL_FILE_NAME = "qn_sdk_init_file";

    /**
     * @return 文件存在且可读
     */
    public static boolean isValidPath(Context context, String path) {
        File file = new File(path);
        // A missing file, a directory or an unreadable file all give false.
        return file.isFile() && file.canRead();
    }

    /**
     * @return 文件内容，读取失败时返回null
     */
    public static String readFile(Context context, String path) {
        try {
            // The whole file is read into memory and decoded as UTF-8.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            QNLogUtils.error("FileStorage", "读取文件异常：" + e);
            return null;
        }
    }

    public static String getLocalFilePath(Context context) {
        return new File(context.getFilesDir(), LOCAL_FILE_NAME).getAbsolutePath();
    }

    public static boolean writeLocalFile(Context context, String content) {
        try {
            // Files.write with no options creates or truncates the file, so each call replaces the
            // previous copy.
            Files.write(new File(getLocalFilePath(context)).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            QNLogUtils.error("FileStorage", "写文件异常：" + e);
            return false;
        }
    }

    public static boolean hasLocalFile(Context context) {
        return isValidPath(context, getLocalFilePath(context));
    }
}
