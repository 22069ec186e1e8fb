package eu.melvevan.player

import android.content.DialogInterface
import android.webkit.ConsoleMessage
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.logging.AppLog
import app.logging.DevicePrefs
import app.logging.LogSink
import app.ui.CrashReporter
import app.ui.JsBridge
import app.ui.PlayerChromeClient
import app.ui.SettingsMenuListener
import app.watchdog.UploadLogsAction
import eu.melvevan.player.device.WatchdogService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.SignageServer

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    private lateinit var server: SignageServer

    @Before
    fun setUp() {
        Fixtures.reset()
        server = Fixtures.server()
        // Logging starts off, so both AppLog flags begin false.
        Fixtures.pointAt(server, logsMode = "off")
        Fixtures.prefs.edit().putString("startup_mode", "manual").commit()
    }

    @After
    fun tearDown() {
        server.stop()
        Fixtures.reset()
    }

    private fun activity() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The newest dialog is passed when one exists. Otherwise a new, unshown dialog serves as the
     * DialogInterface.
     */
    private fun menu(activity: MainActivity, item: Int) =
        SettingsMenuListener(activity, DevicePrefs(activity), 0).onClick(ShadowDialog.getLatestDialog() ?: AlertDialog.Builder(activity).create(), item)

    @Test
    fun menuCyclesLoggingModeAndTheFlagsFollowIt() {
        val activity = activity()
        // Item 3, pressed three times, steps off to lifecycle to full and back to off. Remote is
        // on in lifecycle and full, debug only in full.
        val seen = (1..3).map {
            menu(activity, 3)
            Triple(DevicePrefs(activity).logsMode, AppLog.remoteEnabled, AppLog.debugEnabled)
        }
        assertEquals(
            listOf(Triple("lifecycle", true, false), Triple("full", true, true), Triple("off", false, false)),
            seen,
        )
    }

    @Test
    fun flagsFollowTheStoredModeFromTheStart() {
        Fixtures.prefs.edit().putString("logs_mode", "full").commit()
        // Creating the activity applies the stored mode to the AppLog flags.
        activity()
        assertTrue(AppLog.remoteEnabled && AppLog.debugEnabled)
    }

    @Test
    fun appendsReachTheLogOnlyUnderTheirMode() {
        val activity = activity()
        val chrome = PlayerChromeClient()
        fun console(text: String, level: ConsoleMessage.MessageLevel) =
            chrome.onConsoleMessage(ConsoleMessage(text, "http://h/js/app.js", 3, level))
        // With the flags off, only JS errors and "[MelveVan]"-prefixed console lines are kept; the
        // plain log line is dropped. Bridge and crash entries appear only after the flags are set.
        console("boom", ConsoleMessage.MessageLevel.ERROR)
        console("plain", ConsoleMessage.MessageLevel.LOG)
        console("[MelveVan] slide", ConsoleMessage.MessageLevel.LOG)
        JsBridge(activity).log("bridge off")
        CrashReporter(activity, null).uncaughtException(Thread.currentThread(), IllegalStateException("x"))
        AppLog.remoteEnabled = true
        AppLog.debugEnabled = true
        JsBridge(activity).log("bridge on")
        CrashReporter(activity, null).uncaughtException(Thread.currentThread(), IllegalStateException("y"))

        // Entries are "timestamp|text"; substringAfter strips the timestamp.
        val lines = AppLog.buffer.map { it.substringAfter('|') }
        assertEquals(
            listOf("[JS.ERR] boom", "[JS] [MelveVan] slide", "[JS.Bridge] bridge on", "[CRASH] IllegalStateException: y"),
            lines,
        )
    }

    @Test
    fun bufferKeepsTheNewest500Entries() {
        repeat(501) { AppLog.append("T", "line $it") }
        assertEquals(500, AppLog.buffer.size)
        assertTrue(AppLog.buffer.first().endsWith("[T] line 1"))
    }

    @Test
    fun logsDialogShowsTheLastLinesClearsAndSends() {
        val activity = activity()
        repeat(305) { AppLog.append("T", "line $it") }
        menu(activity, 4)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = findText(dialog.findViewById<android.view.View>(androidx.appcompat.R.id.custom)!!)
        assertEquals("Логове (последни 305)", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(300, text.lines().size)
        assertTrue(text.lines().first().endsWith(" line 5"))

        // Sending uploads all 305 entries, not just the 300 shown, then empties the buffer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Fixtures.waitFor { server.receivedLogs.isNotEmpty() && AppLog.buffer.isEmpty() }
        assertEquals(305, server.receivedLogs.size)
        assertEquals(0, AppLog.buffer.size)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Изпратено (305"))

        AppLog.append("T", "again")
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The condition is never true, so this waits the full second for the neutral button's work
        // to finish.
        Fixtures.waitFor(1) { false }
        assertEquals(0, AppLog.buffer.size)
    }

    private fun findText(view: android.view.View): String = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).map { findText(view.getChildAt(it)) }.firstOrNull { it.isNotEmpty() } ?: ""
        else -> ""
    }

    @Test
    fun watchdogUploadSendsNewerEntriesAndMovesTheWatermarkOnlyOnSuccess() {
        // The service is never created, so remoteLogger is set by hand.
        val service = Robolectric.buildService(WatchdogService::class.java).get()
        service.remoteLogger = LogSink(DevicePrefs(Fixtures.app))
        // invokeSuspend is called directly, outside any coroutine.
        fun upload() = UploadLogsAction(service, null).invokeSuspend(Unit)
        AppLog.buffer.addLast("100|[A] old")
        AppLog.buffer.addLast("200|[A] new")

        upload()
        assertTrue("remote logging off sends nothing", server.receivedLogs.isEmpty())

        Fixtures.prefs.edit().putString("logs_mode", "lifecycle").remove("device_token").commit()
        upload()
        assertTrue("no token sends nothing", server.receivedLogs.isEmpty())

        Fixtures.prefs.edit().putString("device_token", "token-1").commit()
        // With the watermark at 100, only the entry stamped 200 is newer, so only it is sent.
        AppLog.lastSentAt = 100
        upload()
        assertEquals(listOf("200|[A] new"), server.receivedLogs)
        assertEquals(200L, AppLog.lastSentAt)

        // A failed upload leaves the watermark at 200, so the entry stamped 300 stays due for a
        // later upload.
        server.stop()
        AppLog.buffer.addLast("300|[A] later")
        upload()
        assertEquals(200L, AppLog.lastSentAt)
        assertFalse(server.receivedLogs.contains("300|[A] later"))
    }
}
