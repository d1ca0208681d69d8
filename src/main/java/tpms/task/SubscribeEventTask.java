/*
 * Sends one event subscription to the bound service using the package name, event name and
 * parameter captured at construction, then reports the result through the callback. Unlike
 * RegisterPackageTask, the package name is supplied by the caller rather than taken from the
 * context.
 */
package tpms.task;

import android.os.RemoteException;
import android.util.Log;

import com.obdaza.tpms_sdk.Event;
import com.obdaza.tpms_sdk.TPMSDelegator;

public class SubscribeEventTask implements Runnable {
    public final String packageName;
    public final String eventName;
    public final String param;
    public final TPMSDelegator.Callback callback;
    public final TPMSDelegator delegator;

    public SubscribeEventTask(TPMSDelegator delegator, String packageName, String eventName, String param, TPMSDelegator.Callback callback) {
        this.delegator = delegator;
        this.packageName = packageName;
        this.eventName = eventName;
        this.param = param;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        int rst;
        try {
            rst = this.delegator.service.subscribeEvent(this.packageName, this.eventName, this.param);
        } catch (RemoteException e) {
            // Remote failures and any other exception, such as a NullPointerException when
            // delegator.service is still null, both collapse to
            // Event.CODE_FAILED_EXCEPTION_HAPPEND; only the log line tells them apart.
            rst = Event.CODE_FAILED_EXCEPTION_HAPPEND;
            Log.i("TPMSDelegator", "RemoteException happend when subscribeEvent," + e.getMessage());
        } catch (Exception e) {
            rst = Event.CODE_FAILED_EXCEPTION_HAPPEND;
            Log.i("TPMSDelegator", "Exception happend when subscribeEvent," + e.getMessage());
        }
        if (rst == Event.CODE_SUCCESS) {
            this.callback.onSuccess();
        } else {
            this.callback.onFail(rst);
        }
    }
}
