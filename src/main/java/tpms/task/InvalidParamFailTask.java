/*
 * Reports Event.CODE_FAILED_INVALID_PAREMTER to the given callback's onFail when run; it calls
 * nothing else and keeps no reference to the delegator.
 */
package tpms.task;

import com.obdaza.tpms_sdk.Event;
import com.obdaza.tpms_sdk.TPMSDelegator;

public class InvalidParamFailTask implements Runnable {
    public final TPMSDelegator.Callback callback;

    public InvalidParamFailTask(TPMSDelegator delegator, TPMSDelegator.Callback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.onFail(Event.CODE_FAILED_INVALID_PAREMTER);
    }
}
