package app.work.tracking

import androidx.work.impl.workers.ConstraintTrackingWorker

/**
 * Runs the worker's public doWork() and returns whatever that suspending call yields.
 */
suspend fun ConstraintTrackingWorkerCoroutine(worker: ConstraintTrackingWorker): Any? = worker.doWork()
