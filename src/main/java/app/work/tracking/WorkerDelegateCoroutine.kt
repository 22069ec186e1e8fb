package app.work.tracking

import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs the delegate's work while WorkerResultCoroutine watches the constraints: returns the delegate's
 * result, or, when the constraints go unmet first, stops the delegate with the reason and asks for a retry.
 */
suspend fun WorkerDelegateCoroutine(
    worker: ConstraintTrackingWorker,
    delegate: ListenableWorker,
    tracker: WorkConstraintsTracker,
    workSpec: WorkSpec
): Any? = coroutineScope {
    val reason = AtomicInteger(WorkInfo.STOP_REASON_NOT_STOPPED)
    val result = SettableFuture.create<ListenableWorker.Result>()
    result.setFuture(delegate.startWork())
    val watcher = launch { WorkerResultCoroutine(tracker, workSpec, reason, result) }
    try {
        withContext(Dispatchers.IO) { result.get() }
    } catch (e: CancellationException) {
        if (!result.isCancelled) throw e
        delegate.stop(reason.get())
        ListenableWorker.Result.retry()
    } finally {
        watcher.cancel()
    }
}
