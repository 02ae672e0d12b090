// Stand-in for the SDK's bundled HTTP library: callbacks of a file download.
package com.milero.sdk.lib.nohttp.download;

import com.milero.sdk.lib.nohttp.Headers;

public interface DownloadListener {

    /**
     * Called once the server answered. rangeSize is the number of bytes already on disk that the
     * download resumes from (0 when not resuming); allCount is the full file size, or -1 if unknown.
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress is 0-100, fileCount the bytes on disk so far, speed in bytes per second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);
}
