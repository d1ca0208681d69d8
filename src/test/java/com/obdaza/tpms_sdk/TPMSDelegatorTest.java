/*
 * Exercises TPMSDelegator's requests end to end against the ExternalService that Host.start binds.
 * Each test gives a Host.Result to one request and awaits its single callback while the main
 * looper idles. It then checks the code along with what the service recorded: per-package
 * subscription strings, kept messages, started or stopped components, written settings or listed
 * apps. Bad arguments are expected to end in CODE_FAILED_INVALID_PAREMTER with nothing recorded,
 * and an unbindable service in CODE_FAILED_EXCEPTION_HAPPEND.
 */
package com.obdaza.tpms_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.obdaza.external.ExternalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TPMSDelegatorTest {

    private ExternalService service;
    private TPMSDelegator delegator;
    private String packageName;

    @Before
    public void setUp() {
        // Host.start runs InitProvider, so getInstance below returns the delegator it built. That
        // delegator's bind to serviceIntent is answered by ExternalService's binder.
        service = Host.start();
        delegator = TPMSDelegator.getInstance();
        packageName = delegator.context.getPackageName();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.stop();
    }

    @Test
    public void subscribeSendsComposedEvents() throws Exception {
        Host.Result plain = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_REBOOT, plain);
        assertEquals(Event.CODE_SUCCESS, plain.await());

        Host.Result timeUp = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_TIME_UP, 30, timeUp);
        assertEquals(Event.CODE_SUCCESS, timeUp.await());

        Host.Result partitions = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_TIME_UP_PARTITION,
                Arrays.asList(partition(8, 12, 30), partition(13, 18, 60)), partitions);
        assertEquals(Event.CODE_SUCCESS, partitions.await());

        Host.Result settings = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_SETTINGS_CHANGE, "content://settings/system/x", settings);
        assertEquals(Event.CODE_SUCCESS, settings.await());

        Host.Result launch = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_SPECIFIC_APP_LAUNCH, launch, "a", "b");
        assertEquals(Event.CODE_SUCCESS, launch.await());

        // The expected strings show how each overload composes its parameter after the type. An
        // interval follows a colon, and partitions are written as begin.end.interval joined by
        // '|', so (8,12,30) and (13,18,60) give 8.12.30|13.18.60. The settings URI goes as it is,
        // package names are joined by '|', and reboot carries none. Because this is a Set, order
        // does not matter.
        assertEquals(Set.of("reboot", "timeup:30", "time_up_partition:8.12.30|13.18.60",
                        "settings:content://settings/system/x", "specific_app_launch:a|b"),
                service.subscriptions.get(packageName));
    }

    @Test
    public void unsubscribeRemovesTheSubscription() throws Exception {
        Host.Result subscribed = new Host.Result();
        delegator.subscribeEvent(Event.EVENT_SPECIFIC_APP_LAUNCH, subscribed, "a", "b");
        assertEquals(Event.CODE_SUCCESS, subscribed.await());

        Host.Result unsubscribed = new Host.Result();
        delegator.unsubscribeEvent(Event.EVENT_SPECIFIC_APP_LAUNCH, unsubscribed, "a", "b");
        assertEquals(Event.CODE_SUCCESS, unsubscribed.await());
        // The unsubscribe must compose the same specific_app_launch:a|b string, since the service
        // removes only an exact match. It keeps the emptied set in the map, so get returns that
        // set rather than null.
        assertTrue(service.subscriptions.get(packageName).isEmpty());
    }

    @Test
    public void persistentServiceIsStartedThenStopped() throws Exception {
        ComponentName component = new ComponentName(packageName, "com.obdaza.tpms_sdk.KeepAliveService");
        Host.Result registered = new Host.Result();
        delegator.registerPerisistentService(component, 1, registered);
        assertEquals(Event.CODE_SUCCESS, registered.await());
        // The service starts the component as it registers it and stops it as it removes it, and
        // the application shadow records both. The newest started intent is the one checked.
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        assertEquals(component, started.get(started.size() - 1).getComponent());

        Host.Result unregistered = new Host.Result();
        delegator.unregisterPerisistentService(component, unregistered);
        assertEquals(Event.CODE_SUCCESS, unregistered.await());
        assertEquals(component, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
    }

    @Test
    public void unregisteringAnUnknownPersistentServiceFails() throws Exception {
        Host.Result result = new Host.Result();
        delegator.unregisterPerisistentService(new ComponentName(packageName, "com.obdaza.tpms_sdk.Unknown"), result);
        // Removing a component that was never registered is refused by the service itself, so this
        // code comes back through onFail.
        assertEquals(Event.CODE_FAILED_INVALID_PAREMTER, result.await());
    }

    @Test
    public void synchronizeSettingWritesTheSetting() throws Exception {
        Host.Result result = new Host.Result();
        // Reading the key back from Settings.Global through the same resolver shows which table
        // TABLE_GLOBAL selected.
        delegator.synchronizeSetting(TPMSDelegator.TABLE_GLOBAL, "tpms_unit", "kpa", result);
        assertEquals(Event.CODE_SUCCESS, result.await());
        assertEquals("kpa", Settings.Global.getString(delegator.context.getContentResolver(), "tpms_unit"));
    }

    @Test
    public void writeSmsMessageKeepsTheMessage() throws Exception {
        Host.Result result = new Host.Result();
        delegator.writeSMSMessage(1, "5550100", "Tyre pressure low", result);
        assertEquals(Event.CODE_SUCCESS, result.await());
        // The service joins SIM, number and text with colons, so this checks that all three
        // arrived in order.
        assertEquals(Collections.singletonList("1:5550100:Tyre pressure low"), service.messages);
    }

    @Test
    public void getRecommendAppsListsInstalledApps() throws Exception {
        // The packages are installed unsorted. The service drops the caller's package, sorts the
        // rest and keeps the first count, so with 2 it returns com.example.a and com.example.b and
        // cuts com.example.c.
        for (String name : new String[]{"com.example.c", "com.example.a", "com.example.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Host.Result result = new Host.Result();
        delegator.getRecommendApps(2, result);
        assertEquals(Event.CODE_SUCCESS, result.await());
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), result.apps);
    }

    @Test
    public void badArgumentsAreRefusedWithoutTheService() throws Exception {
        Host.Result[] results = new Host.Result[6];
        for (int i = 0; i < results.length; i++) {
            results[i] = new Host.Result();
        }
        // Each call carries an argument the test expects to be refused: time-up with no interval,
        // a partition ending at 24, the boolean form for power-up, an empty number, a count of 0
        // and table 3.
        delegator.subscribeEvent(Event.EVENT_TIME_UP, results[0]);
        delegator.subscribeEvent(Event.EVENT_TIME_UP_PARTITION,
                Collections.singletonList(partition(8, 24, 30)), results[1]);
        delegator.subscribeEvent(Event.EVENT_POWER_UP, true, results[2]);
        delegator.writeSMSMessage(0, "", "text", results[3]);
        delegator.getRecommendApps(0, results[4]);
        delegator.synchronizeSetting(3, "key", "value", results[5]);
        for (Host.Result result : results) {
            assertEquals(Event.CODE_FAILED_INVALID_PAREMTER, result.await());
        }
        assertTrue(service.subscriptions.isEmpty());
        assertTrue(service.messages.isEmpty());
    }

    @Test
    public void serviceCodeIsPassedOnToOnFail() throws Exception {
        Host.Result result = new Host.Result();
        // An unknown name is refused by the service with CODE_FAILED_NOT_SUPPORT_EVENT, which
        // onFail is expected to receive unchanged.
        delegator.subscribeEvent("no_such_event", result);
        assertEquals(Event.CODE_FAILED_NOT_SUPPORT_EVENT, result.await());
    }

    @Test
    public void whitelistedPackageSubscribesWithItsKey() throws Exception {
        // The wrapper gives init another package name. For that package, the service accepts a
        // subscription only when the key sent equals the SHA-256 hex of the package name, ':key:'
        // and the event type, and otherwise returns CODE_FAILED_PERMISSION_DENIED.
        TPMSDelegator.init(new ContextWrapper(delegator.context) {
            @Override
            public String getPackageName() {
                return "com.obdaza.phonemanager";
            }
        });
        Host.Result result = new Host.Result();
        TPMSDelegator.getInstance().subscribeEvent(Event.EVENT_APP_ENTER_BACKGROUND, result, "com.example.a");
        assertEquals(Event.CODE_SUCCESS, result.await());
        assertEquals(Set.of("app_enter_background:com.example.a"), service.subscriptions.get("com.obdaza.phonemanager"));
    }

    @Test
    public void blockedNumberReachesOnFail() throws Exception {
        // A blocked number is answered not in the reply but by a transaction on the callback
        // binder carrying the code, so this follows that path to onFail.
        service.blockedNumbers.add("5550100");
        Host.Result result = new Host.Result();
        delegator.writeSMSMessage(0, "5550100", "text", result);
        assertEquals(Event.CODE_FAILED_IPMESSAGE_NUMBER_BLOCKED, result.await());
        assertTrue(service.messages.isEmpty());
    }

    @Test
    public void unbindableServiceGivesLocalFailure() throws Exception {
        // With the component unbindable, bindService fails. A plain request and the two answered
        // through a callback binder are each expected to end in CODE_FAILED_EXCEPTION_HAPPEND.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(delegator.serviceIntent.getComponent());
        Host.Result[] results = {new Host.Result(), new Host.Result(), new Host.Result()};
        delegator.subscribeEvent(Event.EVENT_REBOOT, results[0]);
        delegator.writeSMSMessage(0, "5550100", "text", results[1]);
        delegator.getRecommendApps(2, results[2]);
        for (Host.Result result : results) {
            assertEquals(Event.CODE_FAILED_EXCEPTION_HAPPEND, result.await());
        }
    }

    private static TPMSDelegator.TimeUpPartition partition(int beginTime, int endTime, int interval) {
        TPMSDelegator.TimeUpPartition partition = new TPMSDelegator.TimeUpPartition();
        partition.beginTime = beginTime;
        partition.endTime = endTime;
        partition.interval = interval;
        return partition;
    }
}
