package com.milero.example;

import android.app.Activity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test that starts from a game Activity which has initialised the SDK with a recording listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected Player player;
    protected RecordingListener listener;
    protected Activity game;

    @Before
    public void startSdk() throws Exception {
        player = TestEnv.reset();
        listener = new RecordingListener();
        game = TestEnv.startSdk(player, listener);
    }
}
