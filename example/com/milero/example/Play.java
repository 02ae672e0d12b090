/*
 * Runs the play test through JUnit from a plain main method, prints each failure's trace and exits
 * with 0 only when it passed. The test starts StubServer, points the server system properties at
 * its URL, applies the play.config settings to the server's config, then has a Player open the
 * game and take commands from standard input until it ends.
 */
package com.milero.example;

import com.milero.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the server stand-in and the example game under Robolectric, then plays it with the
 * commands read from standard input (see Player). Run it with example/play.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("milero.product_ip", server.url());
        System.setProperty("milero.test_ip", server.url());
        System.setProperty("dcproxy.server", server.url());
        System.setProperty("milero.update_url", server.url() + "/download/yxzx.apk");
        System.out.println("[server] " + server.url());
        // play.config is a comma-separated list such as a=1,b=x=y; each entry splits at its first
        // '=', so b gets x=y, and entries without '=' are skipped.
        for (String setting : System.getProperty("play.config", "").split(",")) {
            if (setting.contains("=")) {
                server.config().put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
            }
        }
        Player player = new Player(server);
        player.startGame();
        player.run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
        server.stop();
    }
}
