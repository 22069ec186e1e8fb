package eu.melvevan.player

import android.graphics.Color
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import app.resources.ColorAppearance
import app.resources.ColorSpaceMath
import app.resources.ColorStateListInflater
import app.resources.ViewingConditions
import app.work.tracking.ConstraintTrackingUtils
import app.work.tracking.WorkerResultCoroutine
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.DefaultWorkerFactory
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.work.tracking.WorkerDelegateCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParserException
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    private val resources get() = Fixtures.app.resources

    /**
     * The theme is null, so the colours come from the XML alone.
     */
    private fun inflate(id: Int) = ColorStateListInflater.inflate(resources, resources.getXml(id), null)

    @Test
    fun inflaterReadsColoursAlphaStatesAndNestedLists() {
        val list = inflate(R.color.test_selector)
        // The fallback argument 0 comes back only when no item matches, so a missing default would
        // show up as 0.
        assertEquals(0x80FF0000.toInt(), list.getColorForState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), 0))
        assertEquals(0xFF0000FF.toInt(), list.getColorForState(intArrayOf(), 0))
        assertEquals(0xFF00FF00.toInt(), list.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))

        val nested = inflate(R.color.test_nested)
        // The checked state resolves to a nested list, which yields that list's default colour.
        assertEquals(list.defaultColor, nested.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
        assertEquals(0xFF123456.toInt(), nested.defaultColor)
    }

    @Test
    fun inflaterRejectsAnotherRootTag() {
        // A layout's root tag is not a colour-state-list root, so inflation must throw.
        assertThrows(XmlPullParserException::class.java) { inflate(R.layout.activity_main) }
    }

    @Test
    fun colourAppearanceRoundTripsAndGreysFollowLStar() {
        // A grey is included with the saturated colours. Shifts 16, 8 and 0 compare red, green and
        // blue within one step; alpha is not compared.
        for (color in intArrayOf(0xFF3366CC.toInt(), 0xFFE91E63.toInt(), 0xFF4CAF50.toInt(), 0xFF808080.toInt())) {
            val back = ColorAppearance.fromColor(color).toColor(ViewingConditions.DEFAULT)
            for (shift in intArrayOf(16, 8, 0)) {
                assertTrue(Math.abs((color shr shift and 0xFF) - (back shr shift and 0xFF)) <= 1)
            }
        }
        // L* 50 is a mid grey of 119 (0x77) per sRGB channel; only red is checked.
        assertEquals(0x77, Color.red(ColorSpaceMath.colorFromLStar(50f)))
    }

    /**
     * The controller always applies and never reports itself constrained, so only the emitted
     * states decide the result.
     */
    private fun tracker(states: Flow<ConstraintsState>) = WorkConstraintsTracker(listOf(object : ConstraintController {
        override fun track(constraints: androidx.work.Constraints) = states
        override fun hasConstraint(workSpec: WorkSpec) = true
        override fun isCurrentlyConstrained(workSpec: WorkSpec) = false
    }))

    @Test
    fun constraintTrackingReturnsTheReasonOfTheFirstUnmetState() = runBlocking {
        // Met is followed by NotMet(7), so the first unmet reason, 7, is returned.
        val tracker = tracker(flowOf(ConstraintsState.ConstraintsMet, ConstraintsState.ConstraintsNotMet(7)))
        val spec = WorkSpec("id", "Worker")
        assertEquals(7, ConstraintTrackingUtils.runConstraintTracking(tracker, spec))

        val reason = AtomicInteger()
        val future = SettableFuture.create<Any>()
        // The call is made only for its effect on reason and future.
        WorkerResultCoroutine(tracker, spec, reason, future)
        assertEquals(7, reason.get())
        assertTrue(future.isCancelled)
    }

    @Test
    fun delegateRunsUntilDoneOrIsStoppedWhenConstraintsGoUnmet() = runBlocking {
        // The inline executors run tasks on the calling thread, which keeps the test synchronous.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executor { it.run() }, Dispatchers.Default, WorkManagerTaskExecutor(Executor { it.run() }),
            DefaultWorkerFactory, ProgressUpdater { _, _, _ -> SettableFuture.create() },
            ForegroundUpdater { _, _, _ -> SettableFuture.create() })
        class Delegate : ListenableWorker(Fixtures.app, params) {
            val work: SettableFuture<Result> = SettableFuture.create()
            override fun startWork() = work
        }
        val worker = ConstraintTrackingWorker(Fixtures.app, params)
        val spec = WorkSpec("id", "Worker")

        val done = Delegate().apply { work.set(ListenableWorker.Result.success()) }
        // The flow emits Met and then never completes, so only the delegate's own result can end
        // the call.
        val met = tracker(flow { emit(ConstraintsState.ConstraintsMet); awaitCancellation() })
        assertEquals(ListenableWorker.Result.success(), WorkerDelegateCoroutine(worker, done, met, spec))

        val stopped = Delegate()
        // With constraints unmet, the delegate is stopped with reason 7 and the result is retry.
        val unmet = tracker(flowOf(ConstraintsState.ConstraintsNotMet(7)))
        assertEquals(ListenableWorker.Result.retry(), WorkerDelegateCoroutine(worker, stopped, unmet, spec))
        assertEquals(7, stopped.stopReason)
    }
}
