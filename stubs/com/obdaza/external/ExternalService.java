/*
 * Stand-in for the TPMS service, com.obdaza/com.obdaza.external.ExternalService, another app on the
 * device that cannot be had here. It is compiled with the tests only, never into the library. Its
 * binder serves the wire protocol exactly as ITpmsProxy.Stub.Proxy writes it and answers from what
 * it receives.
 */
package com.obdaza.external;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.obdaza.tpms_sdk.Event;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExternalService extends Service {
    private static final String PROXY = "com.obdaza.external.ITpmsProxy";
    private static final String CALLBACK = "com.obdaza.external.ITpmsCallback";

    /** Each package's subscriptions, as the "type:param" strings received. */
    public final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** Kept SMS messages, each as "sim:number:text". */
    public final List<String> messages = new ArrayList<>();
    public final Set<String> blockedNumbers = new HashSet<>();
    private final Set<ComponentName> persistentServices = new HashSet<>();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 8) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(PROXY);
            int result;
            switch (code) {
                case 1:
                    result = registerPackage(data.readString(), data.readString());
                    break;
                case 2:
                    result = unregisterPackage(data.readString(), data.readString());
                    break;
                case 3:
                    result = registerPersistentService(data.readString(), data.readString(), data.readInt());
                    break;
                case 4:
                    result = unregisterPersistentService(data.readString(), data.readString());
                    break;
                case 5:
                    result = putSetting(data.readInt(), data.readString(), data.readString());
                    break;
                case 6:
                    writeSms(data.readInt(), data.readString(), data.readString(), data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case 7:
                    listApps(data.readString(), data.readInt(), data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                default: // 8
                    result = subscribeEvent(data.readString(), data.readString(), data.readString());
                    break;
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private int registerPackage(String packageName, String param) {
        if (!isEventName(typeOf(param))) {
            return Event.CODE_FAILED_NOT_SUPPORT_EVENT;
        }
        return subscribe(packageName, param);
    }

    private int subscribe(String packageName, String param) {
        subscriptions.computeIfAbsent(packageName, k -> new HashSet<>()).add(param);
        return Event.CODE_SUCCESS;
    }

    private int unregisterPackage(String packageName, String param) {
        Set<String> subscribed = subscriptions.get(packageName);
        if (subscribed == null || !subscribed.remove(param)) {
            return Event.CODE_FAILED_INVALID_PAREMTER;
        }
        return Event.CODE_SUCCESS;
    }

    private int registerPersistentService(String packageName, String serviceName, int configType) {
        ComponentName component = new ComponentName(packageName, serviceName);
        persistentServices.add(component);
        startService(new Intent().setComponent(component));
        return Event.CODE_SUCCESS;
    }

    private int unregisterPersistentService(String packageName, String serviceName) {
        ComponentName component = new ComponentName(packageName, serviceName);
        if (!persistentServices.remove(component)) {
            return Event.CODE_FAILED_INVALID_PAREMTER;
        }
        stopService(new Intent().setComponent(component));
        return Event.CODE_SUCCESS;
    }

    private int putSetting(int type, String key, String value) {
        if (type == 0) {
            Settings.System.putString(getContentResolver(), key, value);
        } else if (type == 1) {
            Settings.Secure.putString(getContentResolver(), key, value);
        } else if (type == 2) {
            Settings.Global.putString(getContentResolver(), key, value);
        } else {
            return Event.CODE_FAILED_INVALID_PAREMTER;
        }
        return Event.CODE_SUCCESS;
    }

    private void writeSms(int sim, String number, String text, IBinder callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK);
        int code = 1;
        if (blockedNumbers.contains(number)) {
            code = 2;
            data.writeInt(Event.CODE_FAILED_IPMESSAGE_NUMBER_BLOCKED);
        } else {
            messages.add(sim + ":" + number + ":" + text);
        }
        call(callback, code, data);
    }

    private void listApps(String caller, int count, IBinder callback) throws RemoteException {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            if (!info.packageName.equals(caller)) {
                packages.add(info.packageName);
            }
        }
        Collections.sort(packages);
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK);
        data.writeStringList(packages.subList(0, Math.min(count, packages.size())));
        call(callback, 3, data);
    }

    private int subscribeEvent(String packageName, String param, String key) {
        if (!sha256Hex(packageName + ":key:" + typeOf(param)).equals(key)) {
            return Event.CODE_FAILED_PERMISSION_DENIED;
        }
        return subscribe(packageName, param);
    }

    private static void call(IBinder callback, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            callback.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static String typeOf(String param) {
        int colon = param.indexOf(':');
        return colon < 0 ? param : param.substring(0, colon);
    }

    private static boolean isEventName(String type) {
        try {
            for (Field field : Event.class.getFields()) {
                if (field.getName().startsWith("EVENT_") && type.equals(field.get(null))) {
                    return true;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
