/*
 * Downloads the file named by the "url" extra of each incoming intent into the SDK download
 * directory and reports the outcome through broadcasts. onHandleIntent resets the shared static
 * flag and hands the URL to startDownload. startDownload first checks whether a file with the
 * URL's derived name already exists there; if so it broadcasts success with that path at once.
 * Otherwise it runs a blocking download whose listener callbacks update flag and send progress,
 * success or failure broadcasts. One Intent object is reused for every broadcast of a download, so
 * a later broadcast still carries extras set by earlier ones.
 */
package com.milero.sdk.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.milero.sdk.lib.nohttp.Headers;
import com.milero.sdk.lib.nohttp.RequestMethod;
import com.milero.sdk.lib.nohttp.download.DownloadRequest;
import com.milero.sdk.lib.nohttp.download.SimpleDownloadListener;
import com.milero.sdk.lib.nohttp.download.SyncDownloadExecutor;
import com.milero.sdk.util.DirUtil;
import com.milero.sdk.util.FileUtil;
import com.milero.sdk.util.LogUtil;

import java.io.File;

public class DownloadService extends IntentService {

    /**
     * Actions of the broadcasts sent by startDownload. Progress carries an int "progress" extra,
     * success a String "filePath" extra, and failure adds none of its own.
     */
    public final static String ACTION_DOWNLOAD_PROGRESS = "ppa_download_progress";
    public final static String ACTION_DOWNLOAD_SUCCESS = "ppa_download_success";
    public final static String ACTION_DOWNLOAD_FAIL = "ppa_download_fail";


    /**
     * Values held by the static flag: onStart sets Init, onProgress sets Down, and onFinish or an
     * already present file sets Done.
     */
    static final int Flag_Init = 0;
    static final int Flag_Down = 1;
    static final int Flag_Pause = 2;
    static final int Flag_Done = 3;

    /**
     * Public and static, so other code can read the last download state without a reference to the
     * service. Every constructor and each new intent reset it to Flag_Init, and a download error
     * leaves it unchanged.
     */
    public static int flag = Flag_Init;


    public DownloadService() {
        super("download_service");
        flag = Flag_Init;
    }

    public DownloadService(String name) {
        super(name);
        flag = Flag_Init;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The caller must put the download address under the "url" extra.
        String durl = intent.getExtras().getString("url");
        flag = Flag_Init;
        startDownload(durl);
    }



    /**
     * When called from onHandleIntent this runs on the IntentService worker thread, so the
     * synchronous executor blocks that thread until the download ends and queued intents wait
     * their turn.
     */
    public   void   startDownload(String url){
        final Intent intent = new Intent();

        LogUtil.dwithLine(DirUtil.getDownloadDir().getAbsolutePath());

        final DownloadRequest downloadRequest = new DownloadRequest(url, RequestMethod.GET,
                DirUtil.getDownloadDir().getAbsolutePath(),
                true,
                true);

        // The existence check below looks only at this path, so any file already there is reported
        // as a finished download without contacting the server.
        final String yaoDownPathTmp = String.format("%s/%s", downloadRequest.getFileDir(), FileUtil.getFileName(url));
        //如果下载过，就判断
        File file = new File(yaoDownPathTmp);
        boolean fileIsOk = FileUtil.isFileExist(file);
        if(fileIsOk){//如果已下载过就直接通知下载成功
            flag = Flag_Done;
            LogUtil.dwithLine("what = %d filePath = %s",0,yaoDownPathTmp);
            intent.setAction(ACTION_DOWNLOAD_SUCCESS);
            intent.putExtra("filePath",yaoDownPathTmp);
            sendBroadcast(intent);
        }else{//如果没有下载就下载/未下载完
            // Request id 0 comes back to each callback as what.
            SyncDownloadExecutor.INSTANCE.execute(0, downloadRequest, new SimpleDownloadListener() {
                @Override
                public void onStart(int what, boolean isResume, long rangeSize,
                                    Headers responseHeaders, long allCount) {
                    LogUtil.dwithLine("start");
                    flag = Flag_Init;
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    flag = Flag_Down;

                    // Every progress callback sends its own broadcast, setting the shared Intent's
                    // action back to progress each time.
                    intent.setAction(ACTION_DOWNLOAD_PROGRESS);
                    intent.putExtra("progress",progress);
                    sendBroadcast(intent);
                }

                @Override
                public void onFinish(int what, String filePath) {
                    flag = Flag_Done;
                    LogUtil.dwithLine("what = %d filePath = %s",what,filePath);
                    LogUtil.dwithLine("finish "+filePath);
                    intent.setAction(ACTION_DOWNLOAD_SUCCESS);
                    // This path comes from the downloader, not from yaoDownPathTmp.
                    intent.putExtra("filePath",filePath);
                    sendBroadcast(intent);
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    LogUtil.dwithLine("download error " + exception);
                    // The failure broadcast keeps any progress extra left on the shared Intent by
                    // earlier callbacks.
                    intent.setAction(ACTION_DOWNLOAD_FAIL);
                    sendBroadcast(intent);
                }
            });
        }

    }

}
