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

    // Waits for the first unmet-constraints state from the tracked flow and returns its reason
    suspend fun runConstraintTracking(tracker: WorkConstraintsTracker, workSpec: WorkSpec): Int =
        (tracker.track(workSpec).first { it is ConstraintsNotMet } as ConstraintsNotMet).reason
}
