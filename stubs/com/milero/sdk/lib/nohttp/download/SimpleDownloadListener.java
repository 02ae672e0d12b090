// Stand-in for the SDK's bundled HTTP library: a DownloadListener whose methods do nothing.
package com.milero.sdk.lib.nohttp.download;

import com.milero.sdk.lib.nohttp.Headers;

public abstract class SimpleDownloadListener implements DownloadListener {

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
    }

    @Override
    public void onFinish(int what, String filePath) {
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
    }
}
