package app.work.tracking

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.first

/**
 * Used by WorkerResultCoroutine; the awaited value must be a ConstraintsNotMet, else the cast throws.
 */
object ConstraintTrackingUtils {
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

    // Waits for the first matching state from the tracked flow and returns its code
    suspend fun runConstraintTracking(workDatabase: WorkConstraintsTracker, workSpec: WorkSpec): Int =
        (workDatabase.track(workSpec).first { it is ConstraintsNotMet } as ConstraintsNotMet).reason
}
