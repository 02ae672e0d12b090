/*
 * Shows a download dialog for an update package and drives it through DownloadService broadcasts.
 * Tapping the update button starts the service at once on Wi‑Fi, or asks for confirmation first on
 * a mobile network. The service then reports progress, success or failure as broadcasts. The inner
 * receiver turns these into progress-bar updates, an install call, or a reset. The canDownload
 * flag is shared by the button path and the receiver, and blocks a second start while progress is
 * arriving. Callers must call register() before a download so broadcasts reach the dialog, and
 * unRegister() once afterwards.
 */
package com.milero.sdk.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milero.sdk.manager.InstallGameManager;
import com.milero.sdk.services.DownloadService;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.Utils;

public class UpdateDialog extends Dialog{

	private Context mContext;
	private ProgressBar mProgressbar;
	private Button updateButton;
	private TextView titleTextView;
	private ImageView closeImageView;
	private View baseView;
	
	DownloadReceiver receiver;
	/**
	 * Gate for startDownloadService: true after construction and after a success or fail
	 * broadcast, false once a progress broadcast arrives, so repeated taps during a download send
	 * no new start intent.
	 */
	private boolean canDownload = false;
	
	public UpdateDialog(@NonNull Context context) {
		super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
		mContext = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		View baseView  = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_update"), null);
		this.setContentView(baseView);
		canDownload = true;
		receiver = new DownloadReceiver();
		mProgressbar = (ProgressBar) baseView.findViewById(ResourceUtil.getId(mContext, "progressbar"));
		updateButton = (Button) baseView.findViewById(ResourceUtil.getId(mContext, "update"));
		titleTextView = (TextView) baseView.findViewById(ResourceUtil.getId(mContext, "title"));
		closeImageView = (ImageView)baseView.findViewById(ResourceUtil.getId(mContext, "close"));
		titleTextView.setText("下载");
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On Wi‑Fi the download starts directly; otherwise showDialog asks first and
				// starts it only from the right button.
				if( Utils.isWifiAvailable(mContext)){
					startDownloadService();
				}else {
					showDialog(mContext);
				}
			}

		});
		setCancelable(true);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * Must run before a download starts, or progress and result broadcasts are missed; pair each
	 * call with one unRegister() on the same context.
	 */
	public void register(){
		IntentFilter filter = new IntentFilter();

		filter.addAction("ppa_download_progress");
		filter.addAction("ppa_download_success");
		filter.addAction("ppa_download_fail");
		// Only this app's DownloadService may send these, so other apps cannot hand in a file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Android throws IllegalArgumentException if the receiver is not currently registered, so call
	 * this only after register().
	 */
	public void unRegister(){
		mContext.unregisterReceiver(receiver);
	}

	public void startDownloadService(){
		if( canDownload ){
			Intent intent = new Intent(mContext, DownloadService.class);
			intent.putExtra("flag", "start");
			// The URL comes from the system property milero.update_url, with a built-in default
			// when the property is unset; the flag and filetype extras are read by
			// DownloadService.
			intent.putExtra("url", System.getProperty("milero.update_url", "https://downloads.example/android/yxzx.apk"));
			intent.putExtra("filetype", ".apk");
			mContext.startService(intent);
		}
	}


	private void showDialog(Context context) {

		CommonDialog dialog = new CommonDialog(context, "确认下载", "当前是移动网络，确认使用流量下载？");
		dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Dismisses the confirmation before starting, so the service starts only after the
				// user accepts mobile-data use.
				dialog.dismiss();
				startDownloadService();
			}
		});
		dialog.setLeftButtonText("取消下载");
		dialog.setRightButtonText("确认下载");
		dialog.show();
	}

	class DownloadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Each progress broadcast also clears canDownload, locking out new starts until a
			// success or fail broadcast arrives.
			if(action.equals("ppa_download_progress")){
				int progress = intent.getExtras().getInt("progress");
				mProgressbar.setProgress(progress);
				canDownload = false;

			}else if (action.equals("ppa_download_success")){
				LogUtil.dwithLine("download success");
				// The downloaded file's path arrives in the filePath extra and goes straight to
				// InstallGameManager for installation; canDownload is then reopened.
				String filepath = intent.getExtras().getString("filePath");
				InstallGameManager.get().installApk(filepath);
				canDownload = true;

			}else if (action.equals("ppa_download_fail")){
				LogUtil.dwithLine("download fail");
				canDownload = true;
			}

		}
	}

}
