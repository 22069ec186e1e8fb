package app.work.tracking

import a.a_2
import b0.x_2
import g0.b_2
import k0.l_2
import k0.n_2
import Q0.o_2
import Q0.s_2

/**
 * Used by WorkerResultCoroutine; the awaited value must be a b_2, else the cast throws.
 */
object ConstraintTrackingUtils {
    val TAG: String = x_2.tagWithPrefix("ConstraintTrkngWrkr")

    // Waits for the first matching state from the tracked flow and returns its code
    suspend fun runConstraintTracking(workDatabase: l_2, workSpec: n_2): Int =
        (a_2.p(
            s_2(2,
                o_2(
                    workDatabase.F(workSpec),
                    constraintTrackingBlock(workSpec)
                )
            )
        ) as b_2).a
}
