// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// event reporting; the stand-in records each event as "name:value" and logs it.
package com.dcproxy.framework.httpcontroller;

import com.dcproxy.framework.util.DcLogUtil;

import java.util.ArrayList;
import java.util.List;

public final class EventController {
    private static final List<String> EVENTS = new ArrayList<>();

    private EventController() {
    }

    public static void sendEvent(String name, String type, String deviceId, String value) {
        synchronized (EVENTS) {
            EVENTS.add(name + ":" + value);
        }
        DcLogUtil.d("EventController", "event " + name + " type=" + type + " device=" + deviceId + " value=" + value);
    }

    /** A copy of the events sent so far, oldest first. */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
