/*
 * Base IntentService that takes intents carrying ACTION_EVENT_SERVICE and dispatches each to one
 * of the abstract onEvent overloads. IntentService handles the intents one at a time on a worker
 * thread. The 'event' extra is split at its first colon into a type and a parameter, and the type
 * decides whether the parameter is passed as an int, as a string, or not at all. Intents with any
 * other action are ignored.
 */
package com.obdaza.tpms_sdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class TpmsEventService extends IntentService {
    public static final String ACTION_EVENT_SERVICE = "com.obdaza.tpms.action.EVENT";

    public TpmsEventService() {
        super("TpmsEventService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ACTION_EVENT_SERVICE:
                Bundle extra = intent.getExtras();
                String event = extra.getString("event");
                String event_type = event;
                String param = "";
                // A split happens only when the colon is past index 0. 'timeup:30' gives type
                // 'timeup' and param '30', while a string with no colon, or one starting with a
                // colon, stays whole.
                int token_index = event.indexOf(":");
                if (token_index > 0) {
                    event_type = event.substring(0, token_index);
                    param = event.substring(token_index + 1);
                }
                switch (event_type) {
                    case "power_down":
                    case "power_up":
                    case "timeup":
                    case "time_up_partition":
                        if (param != null) {
                            try {
                                // A parameter that is not a plain integer throws
                                // NumberFormatException, and the event is dropped with no onEvent
                                // call. That includes the empty parameter left when no colon was
                                // found, such as a bare 'timeup'.
                                int timeSpan = Integer.parseInt(param);
                                onEvent(event_type, timeSpan);
                            } catch (NumberFormatException e) {

                            }
                        }
                        break;
                    case "specific_app_launch":
                    case "audio_record_done":
                    case "audio_record_start":
                    case "palmid_update":
                    case "cloud_sync":
                    case "app_update":
                    case "app_install":
                    case "app_uninstall":
                    case "settings":
                    case "default_app_launch":
                        if (param != null) {
                            onEvent(event_type, param);
                        }
                        break;
                    default:
                        // Unknown types, and events that were never split, get the full original
                        // string, parameter included.
                        onEvent(event);
                        break;
                }
                break;
            default:
        }
    }

    public abstract void onEvent(String event);

    public abstract void onEvent(String event, boolean productMode);

    public abstract void onEvent(String event, String param);

    public abstract void onEvent(String event, int value);

}
