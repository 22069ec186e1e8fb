package app.work.tracking

import androidx.work.impl.workers.ConstraintTrackingWorker

/**
 * Forwards to ConstraintTrackingWorker.e and returns whatever that suspending call yields.
 */
suspend fun ConstraintTrackingWorkerCoroutine(worker: ConstraintTrackingWorker): Any? = ConstraintTrackingWorker.e(worker)
