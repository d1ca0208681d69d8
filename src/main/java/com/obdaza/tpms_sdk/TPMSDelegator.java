/*
 * Client-side facade for a service in another package. Each request method checks its arguments
 * and builds an event string of the form name:arg1|arg2. It then wraps the remote call in a
 * Runnable and posts it, inside a BindServiceTask, to a private HandlerThread. DelegateConnection
 * turns the bound IBinder into an ITpmsProxy, stores it in the shared service field and posts
 * UnbindTask, which runs the queued pendingTasks and then clears service and unbinds. Argument
 * failures are posted to that same thread too, so even a rejection reaches the callback after the
 * call returns. The remote-config methods skip the service and query a content provider directly.
 */
package com.obdaza.tpms_sdk;

import tpms.ipc.ITpmsCallback;
import tpms.ipc.ITpmsProxy;
import tpms.task.BindServiceTask;
import tpms.task.InvalidParamFailTask;
import tpms.task.RegisterPackageTask;
import tpms.task.SubscribeEventTask;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class TPMSDelegator {

    public static final int TABLE_SYSTEM = 0;
    public static final int TABLE_SECURE = 1;
    public static final int TABLE_GLOBAL = 2;
    /**
     * Set only by init. getInstance returns null until init has run, and each init call replaces
     * it with a new delegator that owns its own started HandlerThread.
     */
    public static TPMSDelegator instance;
    public Context context;
    public Intent serviceIntent;
    /**
     * Proxy to the remote service, non-null only from onServiceConnected until UnbindTask or
     * onServiceDisconnected clears it. When a queued Runnable finds it null, the call throws
     * inside the Runnable's try block and is reported as CODE_FAILED_EXCEPTION_HAPPEND.
     */
    public ITpmsProxy service;
    /**
     * Created in the field initializer, so it exists before the constructor body runs. UnbindTask
     * hands this same object to unbindService, and Android requires that to be the
     * ServiceConnection that was bound.
     */
    public ServiceConnection connection = new DelegateConnection(this);
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * UnbindTask drains this queue in insertion order on the handler thread once a connection is
     * up.
     */
    public List<Runnable> pendingTasks;

    public static void init(Context context) {
        instance = new TPMSDelegator(context);
    }

    public static TPMSDelegator getInstance() {
        return instance;
    }

    public TPMSDelegator(Context context) {
        this.context = context;
        this.serviceIntent = new Intent();
        // An explicit component target, so reaching the service does not depend on intent
        // resolution.
        this.serviceIntent.setClassName("com.obdaza", "com.obdaza.external.ExternalService");
        this.handlerThread = new HandlerThread("TPMSDelegator");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive yet. Every posted task and failure callback runs on this one thread, one at a
        // time.
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.pendingTasks = new ArrayList<>();
    }

    /**
     * Base subscribe path that the typed overloads feed into. Null and the bare names power_down,
     * power_up, timeup and settings are rejected, so those events pass only with the suffix the
     * overloads append: 'timeup:30' passes here while 'timeup' fails.
     */
    public void subscribeEvent(final String eventName, final Callback callback) {
        if (eventName == null || eventName.equals("power_down")
                || eventName.equals("power_up")
                || eventName.equals("timeup")
                || eventName.equals("settings")) {
            // Posted rather than called directly, so the failure reaches the callback on the
            // handler thread after subscribeEvent has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
            return;
        }

        Runnable subscribeEvent = new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    // Registers under this app's own package name. Any result other than
                    // CODE_SUCCESS is passed unchanged to onFail as the failure code.
                    result = service.registerPackage(context.getPackageName(), eventName);
                } catch (RemoteException e) {
                    Log.i("TPMSDelegator", "RemoteException happend when subscribeEvent," + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                } catch (Exception e) {
                    Log.i("TPMSDelegator", "Exception happend when subscribeEvent," + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                }
                if (result == Event.CODE_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFail(result);
                }
            }
        };
        // Nothing remote happens during this call. The Runnable is handed to BindServiceTask and
        // posted, so registerPackage runs later.
        BindServiceTask task = new BindServiceTask(this, subscribeEvent);
        handler.post(task);
    }

    /**
     * Accepts only power_down, power_up, timeup and internet_ok, then appends the span. ('timeup',
     * 30) becomes 'timeup:30', which the base overload accepts because it no longer equals a bare
     * name. A null name fails every equals check and is rejected.
     */
    public void subscribeEvent(String eventName, int timeSpan, final Callback callback) {
        if (!"power_down".equals(eventName)
                && !"power_up".equals(eventName)
                && !"timeup".equals(eventName)
                && !"internet_ok".equals(eventName)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
            return;
        }
        subscribeEvent(eventName + ":" + timeSpan, callback);
    }

    /**
     * Every call is rejected: whatever the arguments, the callback receives
     * CODE_FAILED_INVALID_PAREMTER on the handler thread.
     */
    public void subscribeEvent(String eventName, boolean listen, final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
            }
        });
    }

    /**
     * Only settings and default_app_launch pass, and the package name is appended after a colon.
     * ('default_app_launch', 'com.example.app') becomes 'default_app_launch:com.example.app'.
     */
    public void subscribeEvent(String eventName, String packageName, final Callback callback) {
        if (!"settings".equals(eventName) && !"default_app_launch".equals(eventName)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
            return;
        }
        if("settings".equals(eventName)) {
            Uri uri = Uri.parse(packageName);
        }

        subscribeEvent(eventName + ":" + packageName, callback);
    }

    /**
     * Builds 'time_up_partition:' followed by begin.end.interval for each partition, joined with
     * '|'. A null or empty list, or any partition outside the checked ranges, fails without
     * subscribing anything.
     */
    public void subscribeEvent(String eventName, List<TimeUpPartition> args, final Callback callback) {
        if (!"time_up_partition".equals(eventName)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
            return;
        }
        if (args == null || args.size() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
            return;
        }
        String event = eventName + ":";
        for (int i = 0; i < args.size(); i++) {
            TimeUpPartition partition = args.get(i);
            // Begin and end must each lie in 0..23 and interval must be at least 1. Begin is not
            // required to come before end, so 22 to 2 is accepted. One bad partition rejects the
            // whole list.
            if (partition.beginTime < 0 || partition.beginTime >= 24 ||
                    partition.endTime < 0 || partition.endTime >= 24 ||
                    partition.interval <= 0 || partition.endTime >= 24) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                    }
                });
                return;
            }
            // Partitions {8,18,30} and {20,22,10} give 'time_up_partition:8.18.30|20.22.10'; no
            // separator follows the last partition.
            event = event + partition.beginTime + "." + partition.endTime + "." + partition.interval;
            if (i != args.size() - 1) {
                event = event + "|";
            }
        }
        subscribeEvent(event, callback);
    }

    /**
     * Varargs form. The two app events get a hashed key and are routed by a package allow list,
     * the two audio events just join args into the base path, and any other name is rejected.
     */
    public void subscribeEvent(String eventName, final Callback callback, String... args) {
        if ("specific_app_launch".equals(eventName) || "app_enter_background".equals(eventName)) {
            if (!"specific_app_launch".equals(eventName) && !"app_enter_background".equals(eventName)) {
                handler.post(new InvalidParamFailTask(this, callback));
                return;
            }
            // An allow list with one entry. Only a caller whose own package equals it goes through
            // SubscribeEventTask, with its package name, event and digest; every other caller goes
            // through RegisterPackageTask with the event alone.
            String[] whiteList = new String[]{"com.obdaza.phonemanager"};
            String packageName = context.getPackageName();
            // The SHA-256 of this key is sent as lowercase hex, 64 characters. If hashing throws,
            // an empty string is sent.
            String key = packageName + ":key:" + eventName;
            // For package com.example.app and event specific_app_launch, the hashed key is
            // 'com.example.app:key:specific_app_launch'.
            String hexDigest = "";
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(key.getBytes("UTF-8"));
                byte[] result = digest.digest();
                if (result != null) {
                    StringBuilder hexResult = new StringBuilder();
                    for (byte b : result) {
                        // Masking with 0xFF turns the signed byte into 0..255 before formatting,
                        // so byte -1 gives 'ff' rather than a sign-extended 'ffffffff'. A single
                        // digit such as 'a' for 10 is padded to '0a' below.
                        String h = Integer.toHexString(b & 0x0FF);
                        if (h.length() == 1) {
                            h = "0" + h;
                        }
                        hexResult.append(h);
                    }
                    hexDigest = hexResult.toString().trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isWhiteListApp = false;
            for (int i = 0; i < whiteList.length; i++) {
                String whiteItem = whiteList[i];
                if (packageName != null && packageName.equals(whiteItem)) {
                    isWhiteListApp = true;
                }
            }
            // Args are joined with '|' after a colon. ('specific_app_launch', 'a.b', 'c.d') gives
            // 'specific_app_launch:a.b|c.d', and with no args the event ends in a bare colon.
            String event = eventName + ":";
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                event = event + arg;
                if (i != args.length - 1) {
                    event = event + "|";
                }
            }

            if (isWhiteListApp) {
                BindServiceTask task = new BindServiceTask(this, new SubscribeEventTask(this, packageName, event, hexDigest, callback));
                handler.post(task);
            } else {
                BindServiceTask task = new BindServiceTask(this, new RegisterPackageTask(this, event, callback));
                handler.post(task);
            }
        } else if ("audio_record_done".equals(eventName) || "audio_record_start".equals(eventName)) {
            // Same join as above. The result never equals one of the bare rejected names, so it
            // passes the base overload's check and goes to registerPackage.
            String event = eventName + ":";
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];
                event = event + arg;
                if (i != args.length - 1) {
                    event = event + "|";
                }
            }
            subscribeEvent(event, callback);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
        }
    }

    /**
     * Sends this app's package, the component's class name only, and configType. A null
     * serviceName throws inside the Runnable and is reported as CODE_FAILED_EXCEPTION_HAPPEND, not
     * at the call.
     */
    public void registerPerisistentService(final ComponentName serviceName, final int configType, final Callback callback) {
        Runnable registerPersistentService = new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    result = service.registerPersistentService(context.getPackageName(), serviceName.getClassName(), configType);
                } catch (RemoteException e) {
                    Log.i("TPMSDelegator", "RemoteException happend when registerPerisistentService, " + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                } catch (Exception e) {
                    Log.i("TPMSDelegator", "Exception happend when registerPerisistentService, " + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                }
                if (result == Event.CODE_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFail(result);
                }
            }
        };
        BindServiceTask task = new BindServiceTask(this, registerPersistentService);
        handler.post(task);
    }

    /**
     * Sends the given event string unchanged under this app's package name, with no local check
     * before queuing.
     */
    public void unsubscribeEvent(final String eventName, final Callback callback) {
        Runnable unsubscribeEvent = new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    result = service.unregisterPackage(context.getPackageName(), eventName);
                } catch (RemoteException e) {
                    Log.i("TPMSDelegator", "RemoteException happend when unsubscribeEvent," + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                } catch (Exception e) {
                    Log.i("TPMSDelegator", "Exception happend when unsubscribeEvent," + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                }
                if (result == Event.CODE_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFail(result);
                }
            }
        };
        BindServiceTask task = new BindServiceTask(this, unsubscribeEvent);
        handler.post(task);
    }

    /**
     * Only specific_app_launch is accepted. Args are joined exactly as in the varargs
     * subscribeEvent, so the same inputs yield the same string, which the base unsubscribe path
     * then sends.
     */
    public void unsubscribeEvent(String eventName, final Callback callback, String... args) {
        if (!"specific_app_launch".equals(eventName)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
            return;
        }
        String event = eventName + ":";
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            event = event + arg;
            if (i != args.length - 1) {
                event = event + "|";
            }
        }

        unsubscribeEvent(event, callback);
    }

    /**
     * Mirror of registerPerisistentService: sends only the package and class name, with the same
     * handling of null and exceptions.
     */
    public void unregisterPerisistentService(final ComponentName serviceName, final Callback callback) {
        Runnable unregisterPersistentService = new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    result = service.unregisterPersistentService(context.getPackageName(), serviceName.getClassName());
                } catch (RemoteException e) {
                    Log.i("TPMSDelegator", "RemoteException happend when unregisterPerisistentService, " + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                } catch (Exception e) {
                    Log.i("TPMSDelegator", "Exception happend when unregisterPerisistentService, " + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                }
                if (result == Event.CODE_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFail(result);
                }
            }
        };
        BindServiceTask task = new BindServiceTask(this, unregisterPersistentService);
        handler.post(task);
    }

    public void synchronizeSetting(int type, String key, String value, final Callback callback) {
        // type must be TABLE_SYSTEM (0), TABLE_SECURE (1) or TABLE_GLOBAL (2); key and value are
        // not checked here.
        if (type != TABLE_GLOBAL && type != TABLE_SECURE && type != TABLE_SYSTEM) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                }
            });
            return;
        }
        Runnable synchronizeSetting = new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    // The return value is treated the same way as a registerPackage result.
                    result = service.synchronizeSetting(type, key, value);
                } catch (RemoteException e) {
                    Log.i("TPMSDelegator", "RemoteException happend when synchronizeSetting, " + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                } catch (Exception e) {
                    Log.i("TPMSDelegator", "Exception happend when synchronizeSetting, " + e.getMessage());
                    result = Event.CODE_FAILED_EXCEPTION_HAPPEND;
                }
                if (result == Event.CODE_SUCCESS) {
                    callback.onSuccess();
                } else {
                    callback.onFail(result);
                }
            }
        };
        BindServiceTask task = new BindServiceTask(this, synchronizeSetting);
        handler.post(task);
    }

    public void writeSMSMessage(int sim, String phoneNum, String message, final Callback callback) {
        // TextUtils.isEmpty covers both null and empty strings. sim 0 is allowed; only negative
        // values fail.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(message) || sim < 0) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // WriteSmsTask is an inner class so it can reach service. Its result arrives later through
        // SmsCallbackStub, not as a return value.
        WriteSmsTask writeSmsTask = new WriteSmsTask(sim, phoneNum, message, callback);
        BindServiceTask task = new BindServiceTask(this, writeSmsTask);
        handler.post(task);
    }

    public String getRemoteConfig(String configName) {
        // Reads one value synchronously on the calling thread, not through the handler or the
        // bound service. The value comes from the first row's column named after configName.
        Uri uri = Uri.parse("content://com.obdaza.cloudControl.RemoteConfigProvider/config/" + configName);
        ContentResolver contentResolver = context.getContentResolver();
        // Stays empty when the provider returns no cursor or no rows, or when any exception is
        // caught, so each of those cases returns "".
        String result = "";
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(configName);
                result = cursor.getString(index);
            }
        } catch (Exception e) {
            Log.i("TPMSDelegator", "get configName fail, cause" + e.getMessage());
        } finally {
            // Closed in finally, so the cursor is released on both the success and the exception
            // paths.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public void registerRemoteConfigChangeListener(String configName, ContentObserver contentObserver) {
        Uri uri = Uri.parse("content://com.obdaza.cloudControl.RemoteConfigProvider/config/" + configName);
        ContentResolver contentResolver = context.getContentResolver();
        // notifyForDescendants is false, so only changes notified for this exact URI reach the
        // observer. The observer stays registered until the caller unregisters it through the
        // ContentResolver.
        contentResolver.registerContentObserver(uri, false, contentObserver);
    }

    public void getRecommendApps(final int count, final GetRecommendAppCallback callback) {
        // count must be at least 1; 0 or a negative value fails with CODE_FAILED_INVALID_PAREMTER
        // on the handler thread.
        if (count <= 0) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The list is not returned here; it arrives through RecommendAppsCallbackStub.
        GetRecommendAppsTask task = new GetRecommendAppsTask(count, callback);
        BindServiceTask bindServiceTask = new BindServiceTask(this, task);
        handler.post(bindServiceTask);
    }

    /**
     * onFail gets either a local code from Event or the value the remote call returned or passed
     * back.
     */
    public interface Callback {
        void onSuccess();

        void onFail(int code);
    }

    public interface GetRecommendAppCallback {
        void onGetRecommendApps(List<String> recommendApps);

        void onFail(int code);
    }

    /**
     * One range for time_up_partition, sent as begin.end.interval. Its accepted ranges are checked
     * in the list overload of subscribeEvent.
     */
    public static class TimeUpPartition {
        public int beginTime;
        public int endTime;
        public int interval;
    }

    /**
     * Static, so it holds the delegator through an explicit field; this same instance is the one
     * UnbindTask releases.
     */
    private static class DelegateConnection implements ServiceConnection {

        private final TPMSDelegator delegator;

        DelegateConnection(TPMSDelegator delegator) {
            this.delegator = delegator;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ITpmsProxy proxy;
            // Standard AIDL conversion. When the binder lives in this process, queryLocalInterface
            // returns the implementation itself; otherwise the binder is wrapped in a Stub.Proxy
            // that marshals calls across processes.
            if (iBinder == null) {
                proxy = null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface("com.obdaza.external.ITpmsProxy");
                if (localInterface != null && localInterface instanceof ITpmsProxy) {
                    proxy = (ITpmsProxy) localInterface;
                } else {
                    proxy = new ITpmsProxy.Stub.Proxy(iBinder);
                }
            }
            delegator.service = proxy;
            // Each connection serves one batch: once the proxy is stored, UnbindTask is posted so
            // the queued work runs on the handler thread and the service is then unbound.
            delegator.handler.post(new UnbindTask(DelegateConnection.this));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With service cleared, any shown Runnable that runs afterwards throws inside its try
            // block and reports CODE_FAILED_EXCEPTION_HAPPEND.
            delegator.service = null;
        }

    }

    private static class UnbindTask implements Runnable {

        private final DelegateConnection connection;

        UnbindTask(DelegateConnection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            // Runs the head of pendingTasks and removes it, until the list is empty, so tasks
            // execute in the order they were queued. An exception escaping a task leaves that task
            // at the head and ends the loop.
            while (connection.delegator.pendingTasks.size() > 0) {
                Runnable task = connection.delegator.pendingTasks.get(0);
                task.run();
                connection.delegator.pendingTasks.remove(task);
            }
            // service is cleared before unbinding, so nothing that runs later can use the proxy of
            // a connection being released.
            connection.delegator.service = null;
            connection.delegator.context.unbindService(connection.delegator.connection);
        }
    }

    /**
     * Non-static so it can read service; SmsCallbackStub reads its callback field.
     */
    private class WriteSmsTask implements Runnable {

        private final int sim;
        private final String phoneNum;
        private final String message;
        private final Callback callback;

        WriteSmsTask(int sim, String phoneNum, String message, Callback callback) {
            this.sim = sim;
            this.phoneNum = phoneNum;
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // The result comes back asynchronously through SmsCallbackStub, possibly on a
                // binder thread and not the handler thread. A local exception is reported with
                // -101 on the handler thread.
                service.writeSmsMessage(sim, phoneNum, message, new SmsCallbackStub(this));
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.onFail(Event.CODE_FAILED_EXCEPTION_HAPPEND);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFail(Event.CODE_FAILED_EXCEPTION_HAPPEND);
            }
        }

    }

    /**
     * Asks for count recommended apps for this app's package; the reply comes back through
     * RecommendAppsCallbackStub.
     */
    private class GetRecommendAppsTask implements Runnable {

        private final int count;
        private final GetRecommendAppCallback callback;

        GetRecommendAppsTask(int count, GetRecommendAppCallback callback) {
            this.count = count;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Like WriteSmsTask, a local exception here is reported with -101.
                service.getRecommendApps(context.getPackageName(), count, new RecommendAppsCallbackStub(this));
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.onFail(Event.CODE_FAILED_EXCEPTION_HAPPEND);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFail(Event.CODE_FAILED_EXCEPTION_HAPPEND);
            }
        }
    }

    /**
     * Forwards remote success and failure to the WriteSmsTask's callback. onGetRecommendApps is
     * left empty, since this stub is only passed to writeSmsMessage.
     */
    private static class SmsCallbackStub extends ITpmsCallback.Stub {

        private final WriteSmsTask task;

        SmsCallbackStub(WriteSmsTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess() {
            task.callback.onSuccess();
        }

        @Override
        public void onGetRecommendApps(List<String> list) {

        }

        @Override
        public void onFail(int errCode) {
            task.callback.onFail(errCode);
        }
    }

    /**
     * Counterpart for getRecommendApps: forwards the list or the error code, and leaves onSuccess
     * empty.
     */
    private static class RecommendAppsCallbackStub extends ITpmsCallback.Stub {

        private final GetRecommendAppsTask task;

        RecommendAppsCallbackStub(GetRecommendAppsTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onGetRecommendApps(List<String> list) {
            task.callback.onGetRecommendApps(list);
        }

        @Override
        public void onFail(int errCode) {
            task.callback.onFail(errCode);
        }
    }
}
