// Stand-in for the device-id (OAID) service the SDK calls (not part of this project):
// answers at once, on the calling thread, with support and an OAID derived from ANDROID_ID
// (or a random id kept for the process when ANDROID_ID is unavailable).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public final class MdidSdkHelper {
    private static final String TAG = "MdidSdk";
    private static final String FALLBACK_ID = UUID.randomUUID().toString();

    private MdidSdkHelper() {
    }

    /** Returns 0 (ok). */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = oaid(context);
        if (isLogOn) {
            Log.d(TAG, "InitSdk oaid=" + oaid);
        }
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return 0;
    }

    private static String oaid(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId == null || androidId.isEmpty()) {
            return FALLBACK_ID;
        }
        return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(Charset.forName("UTF-8"))).toString();
    }
}
