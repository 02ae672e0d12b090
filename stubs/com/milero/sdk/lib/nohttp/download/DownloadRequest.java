// Stand-in for the SDK's bundled HTTP library: what to download and where to save it.
package com.milero.sdk.lib.nohttp.download;

import com.milero.sdk.lib.nohttp.RequestMethod;

public class DownloadRequest {

    private final String url;
    private final RequestMethod method;
    private final String fileFolder;
    private final boolean range;
    private final boolean deleteOld;

    /**
     * isRange: resume from a partial temp file left by an earlier attempt. isDeleteOld: replace a
     * complete file already saved under the same name (otherwise it is reported as finished).
     */
    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
        this.fileFolder = fileFolder;
        this.range = isRange;
        this.deleteOld = isDeleteOld;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public String getFileDir() {
        return fileFolder;
    }

    /** The last path segment of the url, without query or fragment. */
    public String getFileName() {
        String path = url == null ? "" : url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isRange() {
        return range;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }
}
