package app.work.tracking

import java.util.concurrent.atomic.AtomicInteger
import k0.l_2
import k0.n_2
import o0.a_2

suspend fun WorkerResultCoroutine(workDatabase: l_2, workSpec: n_2, resultHolder: AtomicInteger, settableFuture: a_2<*>) {
    var workerResult: Int = ConstraintTrackingUtils.runConstraintTracking(workDatabase, workSpec)
    // Stored before cancelling the future, so the code is already set once cancellation is
    // observed.
    resultHolder.set(workerResult)
    settableFuture.cancel(true)
}
