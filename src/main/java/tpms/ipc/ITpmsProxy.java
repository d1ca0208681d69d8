/*
 * Declares the remote service's client calls and supplies Proxy, which turns each call into one
 * blocking binder transaction. Each Proxy method obtains two parcels, writes the interface token
 * and then its arguments in a fixed order, and transacts under its own code. It then rethrows any
 * exception the service wrote into the reply, reads an int result when the method returns one, and
 * recycles both parcels in finally. The receiving side must read the same types in the same order
 * for each code, because parcels carry no field names and a mismatch misreads values silently.
 */
package tpms.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side view of the remote service; transaction codes 1 to 8 must stay in step with the
 * service implementation.
 */
public interface ITpmsProxy extends IInterface {
    int synchronizeSetting(int type, String key, String value) throws RemoteException;

    void getRecommendApps(String packageName, int count, ITpmsCallback callback) throws RemoteException;

    void writeSmsMessage(int sim, String phoneNum, String message, ITpmsCallback callback) throws RemoteException;

    int registerPackage(String packageName, String param) throws RemoteException;

    int registerPersistentService(String packageName, String serviceName, int configType) throws RemoteException;

    int subscribeEvent(String packageName, String eventName, String param) throws RemoteException;

    int unregisterPackage(String packageName, String param) throws RemoteException;

    int unregisterPersistentService(String packageName, String serviceName) throws RemoteException;

    public static abstract class Stub extends Binder implements ITpmsProxy {
        public static class Proxy implements ITpmsProxy {
            /**
             * The remote binder every transaction is sent to; asBinder hands it out as this
             * interface's identity.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // tpms.ipc.ITpmsProxy
            public int registerPackage(String packageName, String param) throws RemoteException {
                // Parcels come from a platform pool; finally returns both even when transact or
                // readException throws, so none leak on error.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Written first in every call so the receiver can check it against its own
                    // descriptor, as ITpmsCallback.Stub does with enforceInterface.
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    _data.writeString(packageName);
                    _data.writeString(param);
                    // Flag 0 means a two-way call: this thread waits for the service to reply, so
                    // calling from the main thread blocks it for the round trip.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply before the int is
                    // read, so no status is returned in that case.
                    _reply.readException();
                    // The int is the service's status code, e.g. Event.CODE_SUCCESS (1) or
                    // Event.CODE_FAILED_PERMISSION_DENIED (-1); RegisterPackageTask treats only 1
                    // as success.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // tpms.ipc.ITpmsProxy
            public int unregisterPackage(String packageName, String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    _data.writeString(packageName);
                    _data.writeString(param);
                    // Same layout as registerPackage, two strings; only the code, 2 instead of 1,
                    // tells the service which call it is.
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // tpms.ipc.ITpmsProxy
            public int registerPersistentService(String packageName, String serviceName, int configType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    _data.writeString(packageName);
                    _data.writeString(serviceName);
                    // configType follows both strings, so the reader must take string, string, int
                    // for code 3.
                    _data.writeInt(configType);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // tpms.ipc.ITpmsProxy
            public int unregisterPersistentService(String packageName, String serviceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    _data.writeString(packageName);
                    _data.writeString(serviceName);
                    // Code 4 carries only the two names, without the config type sent at
                    // registration.
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // tpms.ipc.ITpmsProxy
            public int synchronizeSetting(int type, String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    // Like writeSmsMessage, this call leads with an int and sends no package name.
                    _data.writeInt(type);
                    _data.writeString(key);
                    _data.writeString(value);
                    // Code 5.
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // tpms.ipc.ITpmsProxy
            public void writeSmsMessage(int sim, String phoneNum, String message, ITpmsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    _data.writeInt(sim);
                    _data.writeString(phoneNum);
                    _data.writeString(message);
                    // The cast accepts only a Stub; any other ITpmsCallback implementation throws
                    // ClassCastException before transact, and finally still recycles the parcels.
                    _data.writeStrongBinder((ITpmsCallback.Stub) callback);
                    this.mRemote.transact(6, _data, _reply, 0);
                    // No int follows: the outcome comes through the callback's onSuccess or
                    // onFail, so the reply holds only the exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // tpms.ipc.ITpmsProxy
            public void getRecommendApps(String packageName, int count, ITpmsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    _data.writeString(packageName);
                    _data.writeInt(count);
                    // Argument order here is string then int, the reverse of writeSmsMessage, so the
                    // two layouts are not interchangeable.
                    _data.writeStrongBinder((ITpmsCallback.Stub) callback);
                    // As with code 6, results reach the callback, here via onGetRecommendApps or
                    // onFail, not the reply.
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // tpms.ipc.ITpmsProxy
            public int subscribeEvent(String packageName, String eventName, String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdaza.external.ITpmsProxy");
                    _data.writeString(packageName);
                    _data.writeString(eventName);
                    _data.writeString(param);
                    // Code 8, the highest used; its payload is three strings, packageName,
                    // eventName, param, in that order.
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
