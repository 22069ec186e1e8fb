package eu.melvevan.player

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.appcompat.app.AlertDialog
import app.logging.DevicePrefs
import app.ui.SettingsMenuListener
import eu.melvevan.player.ota.OtaInstallReceiver
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stub.SignageServer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class OtaTest {
    private var server: SignageServer? = null
    /**
     * 64 bytes of it*7 cut to a byte, so no two neighbours match and a shifted or truncated
     * download fails the array compare; for example index 40 gives 280, stored as 24.
     */
    private val apkBytes = ByteArray(64) { (it * 7).toByte() }

    @Before
    fun setUp() = Fixtures.reset()

    @After
    fun tearDown() {
        // Null when the test never called checkForUpdate, as the receiver test does.
        server?.stop()
        Fixtures.reset()
    }

    private fun checkForUpdate(apkVersion: Int): MainActivity {
        val apk = File(Files.createTempDirectory("apk").toFile(), "player.apk").apply { writeBytes(apkBytes) }
        server = Fixtures.server(apk, apkVersion).also { Fixtures.pointAt(it) }
        Fixtures.prefs.edit().putString("startup_mode", "manual").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // These tests rely on item 5 of the settings menu starting the update check; if the menu
        // order changes, nothing here reaches the update flow.
        SettingsMenuListener(activity, DevicePrefs(activity), 0).onClick(AlertDialog.Builder(activity).create(), 5)
        return activity
    }

    private fun logs() = ShadowLog.getLogsForTag("MelveVan.OTA").map { it.msg }

    @Test
    fun confirmedUpdateIsDownloadedAndCommittedToAnInstallSession() {
        val activity = checkForUpdate(31)
        Fixtures.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE) != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val installer = activity.packageManager.packageInstaller
        // Waits for the "committed" log as well, since a session can be listed before the APK is
        // written into it and committed.
        Fixtures.waitFor { installer.allSessions.isNotEmpty() && logs().any { it.contains("committed") } }

        // The downloaded file is named after the offered version code, here 31.
        assertArrayEquals(apkBytes, File(activity.filesDir, "update-31.apk").readBytes())
        shadowOf(installer).setSessionSucceeds(installer.allSessions.single().sessionId)
        // The condition never holds, so this only spends the short wait and lets the session
        // result reach the status receiver.
        Fixtures.waitFor(1) { false }
        // Robolectric's installer answers the status receiver without the status extras.
        assertTrue(shadowOf(Fixtures.app).broadcastIntents.any { it.component?.className == OtaInstallReceiver::class.java.name })
    }

    @Test
    fun noNewerVersionGivesTheUpToDateToast() {
        // Served version 30 counts as not newer and gives the toast, while 31 in the other tests
        // is offered as an update.
        checkForUpdate(30)
        Fixtures.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Приложението") == true }
        assertEquals("Приложението е актуално (v0.3.3)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedDownloadInstallsNothing() {
        val activity = checkForUpdate(31)
        // Points the download at a name the stub server answers with 404, after the normal check
        // has run.
        activity.otaUpdater.checkAndDownload(31, server!!.url() + "/apk/missing.apk")
        assertTrue(activity.packageManager.packageInstaller.allSessions.isEmpty())
        assertTrue(logs().contains("APK download failed: HTTP 404"))
    }

    @Test
    fun installReceiverHandlesSuccessUserActionAndFailure() {
        val app = Fixtures.app
        OtaInstallReceiver().onReceive(app, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        assertTrue(logs().contains("OTA update installed successfully — app will restart"))
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        OtaInstallReceiver().onReceive(app, Intent()
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, confirm))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(confirm.action, started.action)
        // The confirm activity is started from a receiver, outside any task, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        OtaInstallReceiver().onReceive(app, Intent()
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_STORAGE)
            .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no space"))
        // 6 is the value of PackageInstaller.STATUS_FAILURE_STORAGE.
        assertTrue(logs().contains("OTA install failed: status=6, msg=no space"))
    }
}
