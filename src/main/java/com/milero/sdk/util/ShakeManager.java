/*
 * Detects phone shakes from accelerometer readings. The constructor registers the object at game
 * rate, and each onSensorChanged compares the new reading with the previous one. A large enough
 * change, at least a second after the last accepted shake, notifies the ShakeListener and may show
 * MobileShakeDialog once. setShakeListener has to be called before readings arrive; stop
 * unregisters the listener.
 */
package com.milero.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.view.dialog.MobileShakeDialog;

/**
 * 该类用来监听手机摇一摇操作。
 */
public class ShakeManager implements SensorEventListener {

    private Context mContext;

    /**手机传感器管理类*/
    private SensorManager sensorManager;

    /**手机内置传感器*/
    private Sensor sensor;

    /** 重力感应加速度变化值 */
    private static final int SPEED_SHRESHOLD = 3500;

    /** 两次扫描之间的时间间隔 */
    private static final int UPTATE_INTERVAL_TIME = 1000;

    /**上次检测时间*/
    private long lastUpdateTime;

    /** 手机上一个位置时重力感应坐标。*/
    private float lastX;
    private float lastY;
    private float lastZ;

    /**手机摇一摇监听接口*/
    private ShakeListener shakeListener;

    /**设置是否弹过摇一摇窗口sp key*/
    private static final String KEY_HAS_SHOWN_SHAKE_DIALOG = "KEY_HAS_SHOWN_SHAKE_DIALOG";

    /**
     * 摇一摇监听接口
     */
    public interface ShakeListener {
        public abstract void onShake();
    }

    public ShakeManager(Context context) {
        this.mContext = context;
        start();
    }

    /**开始*/
    public void start() {
        sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // Registration is skipped when the device has no accelerometer, so no shakes are
            // reported.
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**停止*/
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // Stored before the threshold test, so each delta is measured against the immediately
        // previous reading.
        lastX = x;
        lastY = y;
        lastZ = z;
        // Equals the change magnitude times 200, so a shake needs a change of at least 17.5; e.g.
        // deltas of 10 on each axis give about 17.32, or 3464, which is not a shake.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / 50 * 10000;
        if (speed >= SPEED_SHRESHOLD) {
            long currentUpdateTime = System.currentTimeMillis();
            // Shakes within 1000 ms of the last accepted one are dropped without moving the
            // timestamp.
            if (currentUpdateTime - lastUpdateTime < UPTATE_INTERVAL_TIME)
                return;
            lastUpdateTime = currentUpdateTime;
            shakeListener.onShake();

            // The dialog needs a logged-in user, the flag not yet set, and the
            // "key_show_shake_window" preference on, which defaults to true.
            if (YPSdk.get().isLogin() && !hasShownShakeDialogInFirstShake()
                    && SharePrefUtil.getBoolean("key_show_shake_window", true)) {
                new MobileShakeDialog(mContext).show();
                // After this, hasShownShakeDialogInFirstShake returns true, so the dialog is not
                // shown again.
                setHasShownShakeDialogInFirstShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }


    /**获取 是否已弹出过摇一摇对话框*/
    private boolean hasShownShakeDialogInFirstShake(){
        return SharePrefUtil.getBoolean(KEY_HAS_SHOWN_SHAKE_DIALOG,false);
    }

    /**设置第一次弹过摇一摇对话框*/
    private void setHasShownShakeDialogInFirstShake(){
        SharePrefUtil.putBoolean(KEY_HAS_SHOWN_SHAKE_DIALOG,true);
    }
}
