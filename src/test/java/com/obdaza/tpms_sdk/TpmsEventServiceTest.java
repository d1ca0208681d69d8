/*
 * Checks how TpmsEventService splits each delivered "type:param" string and picks an onEvent
 * overload. A numeric param reaches the int form, a settings URI the String form, and unknown
 * types or bare names the raw form.
 */
package com.obdaza.tpms_sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TpmsEventServiceTest {

    /** An app's subclass, recording each onEvent call with the overload it reached. */
    public static class RecordingEventService extends TpmsEventService {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onEvent(String event) {
            calls.add("raw " + event);
        }

        @Override
        public void onEvent(String event, boolean productMode) {
            calls.add("boolean " + event + " " + productMode);
        }

        @Override
        public void onEvent(String event, String param) {
            calls.add("string " + event + " " + param);
        }

        @Override
        public void onEvent(String event, int value) {
            calls.add("int " + event + " " + value);
        }
    }

    @Test
    public void eventsReachTheMatchingOverload() {
        // Five events give four calls: power_up:soon has no boolean parameter, so it is expected
        // to produce no call at all. unknown:1 reaches the raw form whole, colon included.
        RecordingEventService service = Host.sendEvents(RecordingEventService.class,
                "timeup:30", "settings:content://settings/system/x", "unknown:1", "reboot", "power_up:soon");
        assertEquals(Arrays.asList("int timeup 30", "string settings content://settings/system/x",
                "raw unknown:1", "raw reboot"), service.calls);
    }
}
