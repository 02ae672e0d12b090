// Stand-in for the SDK's bundled HTTP library: downloads a file on the calling thread.
package com.milero.sdk.lib.nohttp.download;

import com.milero.sdk.lib.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public enum SyncDownloadExecutor {

    INSTANCE;

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    /**
     * Downloads request into getFileDir()/getFileName() through a ".temp" file, blocking until done.
     * Ends with listener.onFinish (the saved file's path) or listener.onDownloadError.
     */
    public void execute(int what, DownloadRequest request, DownloadListener listener) {
        if (listener == null) {
            listener = new SimpleDownloadListener() {
            };
        }
        String path;
        try {
            path = download(what, request, listener, true);
        } catch (Exception e) {
            listener.onDownloadError(what, e);
            return;
        }
        listener.onFinish(what, path);
    }

    private String download(int what, DownloadRequest request, DownloadListener listener, boolean allowResume)
            throws Exception {
        String name = request.getFileName();
        if (name.isEmpty()) {
            throw new IOException("No file name in url: " + request.url());
        }
        File dir = new File(request.getFileDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        File target = new File(dir, name);
        File temp = new File(dir, name + ".temp");
        if (target.exists()) {
            if (!request.isDeleteOld()) {
                return target.getAbsolutePath();
            }
            if (!target.delete()) {
                throw new IOException("Cannot delete " + target);
            }
        }
        long rangeSize = allowResume && request.isRange() && temp.isFile() ? temp.length() : 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(request.getRequestMethod().name());
            // Sizes and ranges must refer to the bytes written to disk, so ask for no compression.
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (rangeSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + rangeSize + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && rangeSize > 0) {
                // The partial file does not fit the server's file any more: start over.
                conn.disconnect();
                if (!temp.delete()) {
                    throw new IOException("Cannot delete " + temp);
                }
                return download(what, request, listener, false);
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + request.url());
            }
            Headers headers = new Headers(code, conn.getHeaderFields());
            boolean resume = rangeSize > 0 && code == 206;
            if (!resume) {
                rangeSize = 0;
            }
            long length = parseLength(headers.getFirstValue("Content-Length"));
            long allCount = length < 0 ? -1 : rangeSize + length;
            listener.onStart(what, resume, rangeSize, headers, allCount);

            long fileCount = rangeSize;
            int lastProgress = -1;
            long startTime = System.currentTimeMillis();
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(temp, resume);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        fileCount += n;
                        if (allCount > 0) {
                            int progress = (int) Math.min(100, fileCount * 100 / allCount);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onProgress(what, progress, fileCount,
                                        speed(fileCount - rangeSize, startTime));
                            }
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (allCount >= 0 && fileCount < allCount) {
                throw new IOException("Connection closed after " + fileCount + " of " + allCount + " bytes");
            }
            if (lastProgress != 100) {
                listener.onProgress(what, 100, fileCount, speed(fileCount - rangeSize, startTime));
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            return target.getAbsolutePath();
        } finally {
            conn.disconnect();
        }
    }

    private static long speed(long bytes, long startTime) {
        long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
        return bytes * 1000 / elapsed;
    }

    private static long parseLength(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
