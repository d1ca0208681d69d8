/*
 * Defines the binder callback through which the remote service reports back: success, a failure
 * code, or a list of recommended app strings. Stub is the receiving side and dispatches
 * transaction codes 1, 2 and 3 to onSuccess, onFail and onGetRecommendApps.
 */
package tpms.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITpmsCallback extends IInterface {
    void onSuccess();

    void onFail(int errCode);

    void onGetRecommendApps(List<String> list);

    public static abstract class Stub extends Binder implements ITpmsCallback {

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registers this object under the descriptor, so a local queryLocalInterface call
            // finds it without a transaction.
            attachInterface(this, "com.obdaza.external.ITpmsCallback");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Each branch checks the caller's token first; on a mismatch enforceInterface
                // throws and the method is never called.
                data.enforceInterface("com.obdaza.external.ITpmsCallback");
                onSuccess();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.obdaza.external.ITpmsCallback");
                onFail(data.readInt());
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.obdaza.external.ITpmsCallback");
                onGetRecommendApps(data.createStringArrayList());
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.obdaza.external.ITpmsCallback");
                return true;
            }
        }
    }
}
