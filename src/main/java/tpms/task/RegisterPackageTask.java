/*
 * Registers the calling app's own package name with the bound service, sending eventName as the
 * second argument, then reports the outcome through the callback. It reads delegator.service only
 * when run; if that is still null, the resulting NullPointerException is caught like any other
 * exception and becomes Event.CODE_FAILED_EXCEPTION_HAPPEND.
 */
package tpms.task;

import android.os.RemoteException;
import android.util.Log;

import com.obdaza.tpms_sdk.Event;
import com.obdaza.tpms_sdk.TPMSDelegator;

public class RegisterPackageTask implements Runnable {
    public final String eventName;
    public final TPMSDelegator.Callback callback;
    public final TPMSDelegator delegator;

    public RegisterPackageTask(TPMSDelegator delegator, String eventName, TPMSDelegator.Callback callback) {
        this.delegator = delegator;
        this.eventName = eventName;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        int rst;
        try {
            rst = this.delegator.service.registerPackage(this.delegator.context.getPackageName(), this.eventName);
        } catch (RemoteException e) {
            rst = Event.CODE_FAILED_EXCEPTION_HAPPEND;
            Log.i("TPMSDelegator", "RemoteException happend when subscribeEvent," + e.getMessage());
        } catch (Exception e) {
            rst = Event.CODE_FAILED_EXCEPTION_HAPPEND;
            Log.i("TPMSDelegator", "Exception happend when subscribeEvent," + e.getMessage());
        }
        // Only exactly 1 succeeds; e.g. a reply of -1 reaches onFail as -1.
        if (rst == Event.CODE_SUCCESS) {
            this.callback.onSuccess();
        } else {
            this.callback.onFail(rst);
        }
    }
}
