package com.milero.sdk.cp;

import android.app.Activity;

import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.listener.YPSdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class YPSdkInitTest {

    @Test
    public void initSdkReportsSuccessWithManifestAppId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<YPCode> inits = new ArrayList<>();
        YPSdk.get().setYPSdkListener(new YPSdkListener() {
            public void onInit(YPCode code) { inits.add(code); }
            public void onLogin(YPCode code, UserInfo userInfo) { }
            public void onLogout(YPCode code) { }
            public void onCreateOrder(YPCode code, String orderId) { }
            public void onPay(YPCode code, String msg) { }
            public void onQuit(YPCode code, String msg) { }
        });

        YPSdk.get().initSdk(activity, true);

        assertEquals(1, inits.size());
        assertEquals(YPCode.CODE_SUCCESS, inits.get(0));
        assertEquals("10001", YPSdk.get().getAppInfo().getAppId());
    }
}
