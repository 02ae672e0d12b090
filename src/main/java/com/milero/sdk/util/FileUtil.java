package com.milero.sdk.util;

import java.io.File;

public class FileUtil {

    /**
     * 下载地址中的文件名：最后一段路径，去掉参数
     */
    public static String getFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isFileExist(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
