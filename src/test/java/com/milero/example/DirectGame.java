package com.milero.example;

import android.app.Activity;
import android.content.Intent;

import com.milero.sdk.cp.YPSdk;

/**
 * A game that calls the SDK directly and forwards its activity and permission results to it.
 */
public class DirectGame extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YPSdk.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YPSdk.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
