/*
 * Requests run strictly one after another, since each await blocks, idling the main looper, until
 * that request's single callback arrives. Its printed code comes from ExternalService, which
 * records subscriptions, starts the component, writes the setting and keeps the message.
 * RemoteConfigProvider holds the config value and notifies its URI. The events at the end go
 * through a fresh PrintingEventService, whose worker thread Host.sendEvents drains before
 * returning. Host.stop at the end quits the delegator's handler thread.
 */
package com.obdaza.tpms_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;

import com.obdaza.cloudControl.RemoteConfigProvider;
import com.obdaza.external.ExternalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library used as an app would use it, against the stand-ins in stubs/. Run it with
 * mvn -q test -Dtest=TpmsExample
 */
@RunWith(RobolectricTestRunner.class)
public class TpmsExample {

    /** The app's own subclass of TpmsEventService, as an app would write it. */
    public static class PrintingEventService extends TpmsEventService {
        @Override
        public void onEvent(String event) {
            System.out.println("onEvent(" + event + ")");
        }

        @Override
        public void onEvent(String event, boolean productMode) {
            System.out.println("onEvent(" + event + ", boolean " + productMode + ")");
        }

        @Override
        public void onEvent(String event, String param) {
            System.out.println("onEvent(" + event + ", \"" + param + "\")");
        }

        @Override
        public void onEvent(String event, int value) {
            System.out.println("onEvent(" + event + ", int " + value + ")");
        }
    }

    @Test
    public void run() throws Exception {
        // The host's part: Android creates InitProvider at app start and binds the service.
        ExternalService service = Host.start();
        // Other apps on the device, for the recommendation.
        for (String name : new String[]{"com.example.navigation", "com.example.music"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }

        TPMSDelegator delegator = TPMSDelegator.getInstance();

        Host.Result reboot = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_REBOOT, reboot);
        System.out.println("subscribeEvent(reboot): " + reboot.await());

        Host.Result timeUp = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_TIME_UP, 30, timeUp);
        System.out.println("subscribeEvent(timeup, 30): " + timeUp.await());
        // Printing the map shows each package's stored subscription strings, with the interval
        // after a colon following the type.
        System.out.println("  the service holds: " + service.subscriptions);

        Host.Result persistent = new Host.Result();
        // This ComponentName constructor takes the package from delegator.context, so the
        // component lies in the app's own package.
        ComponentName keepAlive = new ComponentName(delegator.context, "com.example.app.KeepAliveService");
        delegator.registerPerisistentService(keepAlive, 1, persistent);
        System.out.println("registerPerisistentService(KeepAliveService, 1): " + persistent.await());

        Host.Result setting = new Host.Result();
        // TABLE_SYSTEM selects Settings.System, where the service writes the key.
        delegator.synchronizeSetting(TPMSDelegator.TABLE_SYSTEM, "tpms_unit", "kpa", setting);
        System.out.println("synchronizeSetting(system, tpms_unit, kpa): " + setting.await());

        Host.Result sms = new Host.Result();
        delegator.writeSMSMessage(0, "5550100", "Tyre pressure low", sms);
        System.out.println("writeSMSMessage(0, 5550100, ...): " + sms.await());
        System.out.println("  the service kept: " + service.messages);

        Host.Result apps = new Host.Result();
        // The service drops the caller's package and sorts the rest, so com.example.music comes
        // before com.example.navigation, with at most three names kept.
        delegator.getRecommendApps(3, apps);
        // await returns only the code; the list arrives in apps through onGetRecommendApps.
        System.out.println("getRecommendApps(3): " + apps.await() + " " + apps.apps);

        // The cloud-control app's provider, at its authority on the device.
        Robolectric.setupContentProvider(RemoteConfigProvider.class, "com.obdaza.cloudControl.RemoteConfigProvider");
        // With a null handler, onChange runs directly within the provider's notifyChange, so its
        // line prints during the update below, before the read-back.
        delegator.registerRemoteConfigChangeListener("max_pressure", new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                System.out.println("remote config changed: " + uri);
            }
        });
        // A cloud sync, as the cloud-control app would write it.
        ContentValues values = new ContentValues();
        values.put("max_pressure", "320");
        // The update stores the value in RemoteConfigProvider and notifies
        // .../config/max_pressure, the URI this listener watches. getRemoteConfig then reads the
        // stored value back.
        delegator.context.getContentResolver().update(
                Uri.parse("content://com.obdaza.cloudControl.RemoteConfigProvider/config/max_pressure"), values, null, null);
        System.out.println("getRemoteConfig(max_pressure): " + delegator.getRemoteConfig("max_pressure"));

        // Events from the service, delivered to the app's own TpmsEventService.
        Host.sendEvents(PrintingEventService.class, "timeup:30", "settings:content://settings/system/x", "reboot");

        Host.stop();
    }
}
