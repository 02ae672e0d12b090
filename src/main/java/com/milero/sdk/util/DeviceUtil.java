package com.milero.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * 设备唯一标识：优先 ANDROID_ID，取不到时生成一个 UUID 并保存，之后一直使用它
     */
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SharePrefUtil.getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SharePrefUtil.putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }
}
