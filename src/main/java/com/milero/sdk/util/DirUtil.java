package com.milero.sdk.util;

import com.milero.sdk.YPApp;

import java.io.File;

public class DirUtil {

    /**
     * 安装包的下载目录（应用私有的外部存储，没有时用内部存储）
     */
    public static File getDownloadDir() {
        File base = YPApp.getInstance().getExternalFilesDir(null);
        if (base == null) {
            base = YPApp.getInstance().getFilesDir();
        }
        File dir = new File(base, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
