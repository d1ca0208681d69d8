/*
 * Adds one task to the delegator's shared pendingTasks list, then asks the context to bind with
 * BIND_AUTO_CREATE, but only while delegator.service is null. If service is already set, the task
 * is only queued here.
 */
package tpms.task;

import android.content.Context;

import com.obdaza.tpms_sdk.TPMSDelegator;

public class BindServiceTask implements Runnable {
    public final Runnable pendingTask;
    public final TPMSDelegator delegator;

    public BindServiceTask(TPMSDelegator delegator, Runnable pendingTask) {
        this.delegator = delegator;
        this.pendingTask = pendingTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.delegator.pendingTasks.add(this.pendingTask);
        // If binding cannot even be started, drain the queue so every task reports its failure.
        if (this.delegator.service == null && !this.delegator.context.bindService(this.delegator.serviceIntent, this.delegator.connection, Context.BIND_AUTO_CREATE)) {
            // Running index 0 before removing keeps queue order; a task that throws stops the loop
            // and leaves itself queued.
            while (this.delegator.pendingTasks.size() > 0) {
                Runnable task = this.delegator.pendingTasks.get(0);
                task.run();
                this.delegator.pendingTasks.remove(task);
            }
        }
    }
}
