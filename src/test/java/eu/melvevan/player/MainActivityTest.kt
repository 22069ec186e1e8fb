package eu.melvevan.player

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.appcompat.app.AlertDialog
import app.cache.CacheEntry
import app.logging.DevicePrefs
import app.ui.JsBridge
import app.ui.SettingsMenuListener
import app.ui.TokenSyncCallback
import app.ui.TokenSyncTask
import eu.melvevan.player.cache.CacheDatabase
import eu.melvevan.player.device.BootReceiver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val base = "http://127.0.0.1:9"
    private val player = "$base/player"

    @Before
    fun setUp() {
        Fixtures.reset()
        // Clearing prefs leaves startup_mode unset, which triggers the first-start dialog.
        Fixtures.prefs.edit().clear().putString("server_url", base).commit()
    }

    @After
    fun tearDown() = Fixtures.reset()

    private fun activity() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun loaded(activity: MainActivity) = shadowOf(activity.webView).lastLoadedUrl
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun menu(activity: MainActivity, item: Int) =
        SettingsMenuListener(activity, DevicePrefs(activity), 0).onClick(latestDialog(), item)

    @Test
    fun firstStartAsksForTheStartupModeAndLoadsThePlayerAfterAChoice() {
        val activity = activity()
        assertTrue(latestDialog().isShowing)
        assertNull(loaded(activity))

        // The negative button chooses manual mode.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(1)
        assertEquals("manual", Fixtures.prefs.getString("startup_mode", null))
        assertEquals(player, loaded(activity))
    }

    @Test
    fun startupDialogTimesOutIntoAutostart() {
        val activity = activity()
        // 31 seconds passes the dialog's timeout with no choice made, which selects autostart.
        idle(31)
        assertEquals("autostart", Fixtures.prefs.getString("startup_mode", null))
        assertFalse(latestDialog().isShowing)
        assertEquals(player, loaded(activity))
    }

    @Test
    fun aStoredModeLoadsThePlayerAtOnce() {
        Fixtures.prefs.edit().putString("startup_mode", "manual").commit()
        assertEquals(player, loaded(activity()))
    }

    @Test
    fun serverErrorsReloadThePlayerAndALoadResetsTheCount() {
        Fixtures.prefs.edit().putString("startup_mode", "manual").commit()
        val activity = activity()
        val client = shadowOf(activity.webView).webViewClient
        val mainFrame = object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(player)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        fun status(code: Int) = client.onReceivedHttpError(activity.webView, mainFrame,
            WebResourceResponse("text/html", null, code, "x", emptyMap(), null))

        // A 404 is not counted as a retry; a 503 is.
        status(404)
        assertEquals(0, activity.retryCount)
        status(503)
        assertEquals(1, activity.retryCount)
        // Loading a blank page first proves that the later player load comes from the retry.
        activity.webView.loadUrl("about:blank")
        // 11 seconds passes the retry delay.
        idle(11)
        assertEquals(player, loaded(activity))

        // A finished page load resets the retry count.
        client.onPageFinished(activity.webView, player)
        assertEquals(0, activity.retryCount)
    }

    @Test
    fun theDeviceTokenComesFromLocalStorageOrTheBridge() {
        Fixtures.prefs.edit().putString("startup_mode", "manual").commit()
        val activity = activity()
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, player)
        // The token read is scheduled after the page finishes; 3 seconds reaches it.
        idle(3)
        assertEquals("localStorage.getItem('melvevan_device_token')", shadowOf(activity.webView).lastEvaluatedJavascript)

        val sync = TokenSyncCallback(DevicePrefs(activity), activity, activity.tokenSyncRunnable as TokenSyncTask)
        // The JavaScript result "null" leaves the token unset. A quoted value is trimmed and
        // unquoted, so " \"abc\" " is stored as "abc".
        sync.onReceiveValue("null")
        assertNull(Fixtures.prefs.getString("device_token", null))
        sync.onReceiveValue(" \"abc\" ")
        assertEquals("abc", Fixtures.prefs.getString("device_token", null))

        // A blank token from pairing is ignored, and the stored token stays.
        JsBridge(activity).onPaired("  ")
        assertEquals("abc", Fixtures.prefs.getString("device_token", null))
        JsBridge(activity).onPaired("def")
        assertEquals("def", Fixtures.prefs.getString("device_token", null))
    }

    @Test
    fun menuKeyOpensTheSevenSettings() {
        Fixtures.prefs.edit().putString("startup_mode", "manual").commit()
        val activity = activity()
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        val menu = latestDialog()
        // The menu has seven entries; item 6 closes it.
        assertEquals(7, menu.listView.adapter.count)

        menu(activity, 6)
        idle(1)
        assertFalse(menu.isShowing)
    }

    @Test
    fun menuChangesTheStartupModeAndUnpairs() {
        Fixtures.prefs.edit().putString("startup_mode", "autostart").putString("device_token", "t").commit()
        val activity = activity()
        // A null KeyEvent is accepted with the menu key code.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null)

        // Unpairing clears the token in both the prefs and the page's localStorage.
        menu(activity, 2)
        assertNull(Fixtures.prefs.getString("device_token", null))
        assertEquals("localStorage.removeItem('melvevan_device_token')", shadowOf(activity.webView).lastEvaluatedJavascript)

        // Item 0 resets the startup mode to "unset" and shows the startup dialog again.
        menu(activity, 0)
        assertEquals("unset", Fixtures.prefs.getString("startup_mode", null))
        assertTrue(latestDialog().isShowing)
    }

    @Test
    fun menuClearsTheCache() = runBlocking {
        Fixtures.prefs.edit().putString("startup_mode", "manual").putString("last_content_signature", "s").commit()
        val activity = activity()
        val file = File(Fixtures.mediaCache.apply { mkdirs() }, "a.png").apply { writeText("x") }
        val dao = CacheDatabase.getInstance(activity).entryDao()
        // A file and a matching row are seeded, so the clear must remove both along with the
        // signature.
        dao.insert(CacheEntry("u", "a.png", file.path, 1, "image/png", 0, 0, "s"))
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null)

        menu(activity, 1)
        // The clear finishes off the main thread, so the test waits for its toast.
        Fixtures.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Кешът е изчистен", ShadowToast.getTextOfLatestToast())
        assertFalse(file.exists())
        assertEquals(0, dao.getAllEntries().size)
        assertNull(Fixtures.prefs.getString("last_content_signature", null))
    }

    @Test
    fun bootLaunchesThePlayerOnlyInAutostartMode() {
        val app = Fixtures.app
        Fixtures.prefs.edit().putString("startup_mode", "manual").commit()
        // In manual mode, boot starts nothing.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedActivity)

        Fixtures.prefs.edit().putString("startup_mode", "autostart").commit()
        // SCREEN_ON is ignored even in autostart mode, while QUICKBOOT_POWERON is honoured.
        BootReceiver().onReceive(app, Intent("android.intent.action.SCREEN_ON"))
        assertNull(shadowOf(app).nextStartedActivity)
        BootReceiver().onReceive(app, Intent("android.intent.action.QUICKBOOT_POWERON"))
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-activity
        // context.
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
