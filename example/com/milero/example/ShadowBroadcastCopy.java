package com.milero.example;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android delivers a copy of a broadcast's Intent, made when it is sent; Robolectric hands the
 * receivers the sender's own object, so a sender that reuses one Intent would be seen only in its
 * last state. This shadow sends a copy, as a device does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowBroadcastCopy extends ShadowContextImpl {

    @Override
    @Implementation
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(new Intent(intent));
    }
}
