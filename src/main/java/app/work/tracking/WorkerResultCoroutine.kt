package app.work.tracking

import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import java.util.concurrent.atomic.AtomicInteger

suspend fun WorkerResultCoroutine(workDatabase: WorkConstraintsTracker, workSpec: WorkSpec, resultHolder: AtomicInteger, settableFuture: SettableFuture<*>) {
    var workerResult: Int = ConstraintTrackingUtils.runConstraintTracking(workDatabase, workSpec)
    // Stored before cancelling the future, so the code is already set once cancellation is
    // observed.
    resultHolder.set(workerResult)
    settableFuture.cancel(true)
}
