/*
 * Captures the current activity window as a bitmap scaled to 80 percent and saves it to the photo
 * album as a JPEG. The listener overload captures first, then asks in a dialog whether to save,
 * and reports the outcome through CutScreenListener. The other overload saves at once. On Android
 * 6.0 and later, both first ask for storage write permission, each with its own request code. The
 * host activity must forward onRequestPermissionsResult here to resume the flow. The static fields
 * bmp, mListener and isAutoSave carry state between these steps, so only one capture can be in
 * progress at a time.
 */
package com.milero.sdk.util.screenshot;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.view.dialog.CommonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShotUtil {
	/**
	 * These request codes tell onRequestPermissionsResult which flow to resume: the immediate save
	 * or the confirmation dialog.
	 */
	public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 8453;
	public static final int WRITE_EXTERNAL_STORAGE_DIALOG_REQUEST_CODE = 8454;
	public static final int CUT_SCREEN_RESULT_CODE = 8452;
	private static final String SAVE_IAMGE_TIPS = "屏幕截图已保存至相册";
	private static final String SAVE_IAMGE_TIPS_ERROR = "截图保存失败";

	/**
	 * This holds the capture between showDialog and the save button. It is cleared after save or
	 * cancel, and also right after an automatic save.
	 */
	private static Bitmap bmp;
	
	private static CutScreenListener mListener;
	/**
	 * This decides whether SaveBitmapToAlbum writes the file itself or leaves the capture in bmp
	 * for the dialog.
	 */
	private static boolean isAutoSave =false;
	
	public static void cutScreen(Activity activity, CutScreenListener listener){
		// The capture stays in bmp until the user chooses. Below Android 6.0 storage permission is
		// granted at install, so the dialog opens directly.
		isAutoSave = false;
		mListener =listener;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.show(activity, "未能动态申请权限，请前往设置打开权限！");
                }
                // A refusal without "never ask again" still lets it be asked for; the result or
                // the dialog ends the flow.
                activity.requestPermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, WRITE_EXTERNAL_STORAGE_DIALOG_REQUEST_CODE);
            } else {
            	showDialog(activity);
            }
        }else{
        	showDialog(activity);
        }
	}
	
	public static void cutScreen(Activity activity){
		// This overload does not replace mListener, and it notifies no listener. Success and
		// failure are reported only by toast, and any exception during capture or save shows the
		// failure toast.
		isAutoSave = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.show(activity, "用户已经拒绝此权限，请前往设置打开权限！");
                }
                activity.requestPermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
            	try {
					SaveBitmapToAlbum(activity, activity.getWindow().getDecorView().getRootView());
					ToastUtil.show(activity, SAVE_IAMGE_TIPS);
				} catch (Exception e) {
					ToastUtil.show(activity, SAVE_IAMGE_TIPS_ERROR);
				}
            }
        }else{
        	try {
				SaveBitmapToAlbum(activity, activity.getWindow().getDecorView().getRootView());
				ToastUtil.show(activity, SAVE_IAMGE_TIPS);
			} catch (Exception e) {
				ToastUtil.show(activity, SAVE_IAMGE_TIPS_ERROR);
			}
        }
	}
	
	private static void showDialog(final Activity activity){
		// The screen is captured before the dialog covers it; the save button writes this capture.
		try {
			SaveBitmapToAlbum(activity, activity.getWindow().getDecorView().getRootView());
		} catch (Exception e) {
			bmp = null;
		}
		CommonDialog mDialog =new CommonDialog(activity, "确认保存","是否将账号密码截图保存至相册？");
    	// Cancel reports finish to the listener and drops the stored capture without saving it.
    	mDialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//取消
				if(mListener != null){
					mListener.onfinish();
				}
				bmp =null;
			}
		});
        // The file is named from the current time as 14 digits, year through second, plus ".JPEG".
        // Saving happens only while a listener is set, and onfinish runs after the success or
        // failure toast.
        mDialog.setOnRightCliListener(new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//保存
				if(mListener!=null){
					try{
						// bmp is null only if the capture before the dialog failed; then the
						// failure toast shows.
						if(bmp !=null){
							long timer = System.currentTimeMillis();  
		                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");  
		                    Date date = new Date(timer);  
		                    String time = formatter.format(date);
		                    
		                    saveBitmap(activity,bmp,time + ".JPEG");
							ToastUtil.show(activity, SAVE_IAMGE_TIPS);
						}else{
							ToastUtil.show(activity, SAVE_IAMGE_TIPS_ERROR);
						}
					}catch(Exception e){
						ToastUtil.show(activity, SAVE_IAMGE_TIPS_ERROR);
					}
					mListener.onfinish();
				}
				bmp =null;
			}
		});
        
        // Both buttons dismiss the dialog, so onDismiss follows whichever one was pressed.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mListener!=null){
					mListener.onDismiss();
				}
			}
		});
        
        mDialog.setLeftButtonText("取消保存");	
        mDialog.setRightButtonText("保存相册");
        mDialog.show();
	}
	
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		// Request codes other than the two defined here are ignored.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					SaveBitmapToAlbum(activity, activity.getWindow().getDecorView().getRootView());
					ToastUtil.show(activity, SAVE_IAMGE_TIPS);
				} catch (Exception e) {
					ToastUtil.show(activity, SAVE_IAMGE_TIPS_ERROR);
				}
			} else {
				ToastUtil.show(activity, "无法动态申请权限，请前往设置打开权限");
			}
		}else if(requestCode == WRITE_EXTERNAL_STORAGE_DIALOG_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showDialog(activity);
			}else{
				// Denial in the dialog flow still calls onfinish, so the caller is told the flow
				// has ended. Denial in the immediate flow only shows a toast.
				ToastUtil.show(activity, "无法动态申请权限，请前往设置打开权限");
				if(mListener!=null){
					mListener.onfinish();
				}
			}
		}
	}
	
	public static void SaveBitmapToAlbum(Context context, View view) throws Exception {
	    int w = view.getWidth();
	    int h = view.getHeight();

	    // The bitmap matches the view's current size. A zero width or height makes createBitmap
	    // throw, which callers turn into the failure toast or a null bmp.
	    bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmp);
	    view.layout(0, 0, w, h);
	    
	    view.draw(canvas);
	    
	    Matrix matrix = new Matrix();
	    // Scaling by 0.8 shrinks the capture before saving; for example, 1080 by 1920 becomes 864
	    // by 1536.
	    matrix.postScale(0.8f, 0.8f);
	    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	    
	    
	    long timer = System.currentTimeMillis();  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");  
        Date date = new Date(timer);  
        String time = formatter.format(date);  
	    
	    // In dialog mode the timestamp computed above goes unused, and the scaled bitmap stays in
	    // bmp for the save button.
	    if(isAutoSave){
	    	saveBitmap(context, bmp, time + ".JPEG");
	    	bmp = null;
	    }
	}
	
	/**
	 * 在媒体库中插入一条图片记录
	 */
	@TargetApi(Build.VERSION_CODES.Q)
	private static void saveBitmapInAndroidQ(Context context, Bitmap bitmap, String bitName) {
	    ContentValues contentValues = new ContentValues();
	    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, bitName);
	    contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
	    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
	    ContentResolver resolver = context.getContentResolver();
	    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/**
	 * 保存图片
	 * 
	 * @param context
	 * @param bitmap
	 * @param bitName
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, String bitName) throws Exception {
		String fileName;
		// On Android 10 and later the bitmap goes straight into the media store, and no file path
		// is built.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			LogUtil.dwithLine("save in sdk 29....");
			MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap, bitName , "");
		}else{
				// Below Android 10 the file goes under the external storage DCIM folder. Devices
				// whose brand string matches the one tested here use DCIM/Camera instead.
				if (Build.BRAND.equals("Xiaomi")){ // 小米手机
					fileName = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/" + bitName;
				} else {
					fileName = Environment.getExternalStorageDirectory().getPath()+"/DCIM/" + bitName;
				}
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
				fileName = context.getExternalFilesDir(null).getPath() +"/"+ bitName;
			}
			File file = new File(fileName);
			// An existing file of the same name is deleted first, so the new capture replaces it.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90. The image is registered only when compression succeeds; the
			// stream is closed either way.
			boolean compressed;
			try {
				compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			if (compressed) {
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), bitName, null);
			}
			// The scan broadcast asks the media scanner to index the written path so the image
			// appears in the gallery.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
		}
	}
	
	private static String getFormatTime(){
		long timer = System.currentTimeMillis();  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date date = new Date(timer);  
        return formatter.format(date);
	}
	
	/**
	 * onfinish signals that the save or cancel has finished, or that the permission was denied.
	 * onDismiss signals that the confirmation dialog closed.
	 */
	public interface CutScreenListener{
		public void onfinish();
		public void onDismiss();
	}
}
