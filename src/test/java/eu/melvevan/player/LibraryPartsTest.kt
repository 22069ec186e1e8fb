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
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParserException
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {
    private val resources get() = Fixtures.app.resources

    private fun inflate(id: Int) = ColorStateListInflater.inflate(resources, resources.getXml(id), null)

    @Test
    fun inflaterReadsColoursAlphaStatesAndNestedLists() {
        val list = inflate(R.color.test_selector)
        assertEquals(0x80FF0000.toInt(), list.getColorForState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), 0))
        assertEquals(0xFF0000FF.toInt(), list.getColorForState(intArrayOf(), 0))
        assertEquals(0xFF00FF00.toInt(), list.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))

        val nested = inflate(R.color.test_nested)
        assertEquals(list.defaultColor, nested.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
        assertEquals(0xFF123456.toInt(), nested.defaultColor)
    }

    @Test
    fun inflaterRejectsAnotherRootTag() {
        assertThrows(XmlPullParserException::class.java) { inflate(R.layout.activity_main) }
    }

    @Test
    fun colourAppearanceRoundTripsAndGreysFollowLStar() {
        for (color in intArrayOf(0xFF3366CC.toInt(), 0xFFE91E63.toInt(), 0xFF4CAF50.toInt(), 0xFF808080.toInt())) {
            val back = ColorAppearance.fromColor(color).toColor(ViewingConditions.DEFAULT)
            for (shift in intArrayOf(16, 8, 0)) {
                assertTrue(Math.abs((color shr shift and 0xFF) - (back shr shift and 0xFF)) <= 1)
            }
        }
        assertEquals(0x77, Color.red(ColorSpaceMath.colorFromLStar(50f)))
    }

    @Test
    fun constraintTrackingReturnsTheReasonOfTheFirstUnmetState() = runBlocking {
        val controller = object : ConstraintController {
            override fun track(constraints: androidx.work.Constraints) =
                flowOf(ConstraintsState.ConstraintsMet, ConstraintsState.ConstraintsNotMet(7))
            override fun hasConstraint(workSpec: WorkSpec) = true
            override fun isCurrentlyConstrained(workSpec: WorkSpec) = false
        }
        val tracker = WorkConstraintsTracker(listOf(controller))
        val spec = WorkSpec("id", "Worker")
        assertEquals(7, ConstraintTrackingUtils.runConstraintTracking(tracker, spec))

        val reason = AtomicInteger()
        val future = SettableFuture.create<Any>()
        WorkerResultCoroutine(tracker, spec, reason, future)
        assertEquals(7, reason.get())
        assertTrue(future.isCancelled)
    }
}
