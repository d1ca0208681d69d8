package com.obdaza.tpms_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdaza.external.ExternalService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host's part under Robolectric for the example and the tests: starts the library as
 * Android does at app start, binds the TPMS service stand-in, and idles the main looper, where
 * bindService is answered, while a callback is awaited.
 */
final class Host {

    private Host() {
    }

    static ExternalService start() {
        // Runs InitProvider as Android does at app start, so getInstance below finds a delegator
        // with its context and handler thread.
        Robolectric.setupContentProvider(InitProvider.class);
        ExternalService service = Robolectric.setupService(ExternalService.class);
        TPMSDelegator delegator = TPMSDelegator.getInstance();
        // Robolectric binds no other app's service by itself; this answers the delegator's
        // bindService with this instance's binder, whose records the tests read.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                delegator.serviceIntent, delegator.serviceIntent.getComponent(), service.onBind(delegator.serviceIntent));
        return service;
    }

    /**
     * Delivers each event to the app's TpmsEventService as the TPMS service does, and returns the
     * service once its worker thread has handled them all.
     */
    static <T extends TpmsEventService> T sendEvents(Class<T> serviceClass, String... events) {
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        for (int i = 0; i < events.length; i++) {
            controller.withIntent(new Intent(TpmsEventService.ACTION_EVENT_SERVICE).putExtra("event", events[i]))
                    .startCommand(0, i + 1);
        }
        // This is read by field name, so renaming that field breaks it at run time.
        Looper worker = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(worker).idle();
        return controller.destroy().get();
    }

    /** Lets the delegator's handler thread finish its last unbind before Robolectric resets. */
    static void stop() throws InterruptedException {
        // quitSafely still runs messages already queued, such as the last unbind; the capped join
        // keeps a stuck thread from hanging the test.
        TPMSDelegator.getInstance().handlerThread.quitSafely();
        TPMSDelegator.getInstance().handlerThread.join(5000);
    }

    /** Records the one callback that a request gets. */
    static class Result implements TPMSDelegator.Callback, TPMSDelegator.GetRecommendAppCallback {
        /**
         * The first callback releases await; a later one only overwrites the fields.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        volatile int code;
        volatile List<String> apps;

        @Override
        public void onSuccess() {
            code = Event.CODE_SUCCESS;
            done.countDown();
        }

        @Override
        public void onGetRecommendApps(List<String> recommendApps) {
            apps = recommendApps;
            onSuccess();
        }

        @Override
        public void onFail(int code) {
            this.code = code;
            done.countDown();
        }

        /** Returns the code received, or throws if no callback came within five seconds. */
        int await() throws InterruptedException {
            // 500 waits of 10 ms make the five seconds; idling the main looper between them is
            // what lets bindService be answered.
            for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getCount() > 0) {
                throw new AssertionError("no callback");
            }
            return code;
        }
    }
}
