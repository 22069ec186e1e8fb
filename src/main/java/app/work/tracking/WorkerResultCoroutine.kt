/*
 * Waits for unmet constraints, records their reason, then cancels the future that
 * WorkerDelegateCoroutine awaits.
 */
package app.work.tracking

import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import java.util.concurrent.atomic.AtomicInteger

suspend fun WorkerResultCoroutine(tracker: WorkConstraintsTracker, workSpec: WorkSpec, stopReason: AtomicInteger, future: SettableFuture<*>) {
    val reason: Int = ConstraintTrackingUtils.runConstraintTracking(tracker, workSpec)
    // The reason is set before cancelling, so WorkerDelegateCoroutine stops the delegate with this
    // reason rather than NOT_STOPPED.
    stopReason.set(reason)
    future.cancel(true)
}
