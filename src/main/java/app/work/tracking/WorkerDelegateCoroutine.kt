package app.work.tracking

import androidx.work.impl.workers.ConstraintTrackingWorker
import b0.w_2
import k0.l_2
import k0.n_2

/**
 * Passes all four arguments unchanged to ConstraintTrackingWorker.d and returns its result.
 */
suspend fun WorkerDelegateCoroutine(
    constraintTrackingWorker: ConstraintTrackingWorker,
    workContinuation: w_2,
    workerParameters: l_2,
    list: n_2
): Any? = ConstraintTrackingWorker.d(constraintTrackingWorker, workContinuation, workerParameters, list)
