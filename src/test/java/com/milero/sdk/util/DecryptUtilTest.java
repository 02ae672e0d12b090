/*
 * Robolectric test of DecryptUtil covering the round trip printed by its main method, encrypt and
 * decrypt on non-ASCII text, and the signature format.
 */
package com.milero.sdk.util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DecryptUtilTest {

    @Test
    public void mainDecryptsWhatItEncryptsAndSignatureIsAnMd5() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8 so the Chinese labels compare exactly. The finally block
        // restores the real stream even if main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            DecryptUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString("UTF-8").split("\n");
        assertEquals("加密原文:a95913c12f974a42ed581191f4660351", lines[1].trim());
        assertEquals("解密结果:a95913c12f974a42ed581191f4660351", lines[2].trim());
        // Dropping each line's five-character label compares values only: the first printed value
        // must differ from the plaintext on the second line.
        assertNotEquals(lines[1].substring(5), lines[0].substring(5));
        assertEquals("实名认证", DecryptUtil.decrypt(DecryptUtil.encrypt("实名认证")));

        JSONObject event = new JSONObject().put("appkey", "k").put("uid", "10001").put("timestamp", 1700000000L);
        String signature = DecryptUtil.signature(event, "demo");
        // A signature over the JSON event and the key must be 32 lowercase hex digits and must
        // change when uid changes. put mutates event in place before the second call.
        assertTrue(signature, signature.matches("[0-9a-f]{32}"));
        assertNotEquals(signature, DecryptUtil.signature(event.put("uid", "10002"), "demo"));
    }
}
