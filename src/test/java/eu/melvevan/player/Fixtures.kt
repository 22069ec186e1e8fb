package eu.melvevan.player

import android.content.SharedPreferences
import android.os.Looper
import app.logging.AppLog
import eu.melvevan.player.cache.CacheDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.SignageServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** Shared setup: a stub server with two media files, the app's prefs, and a clean slate between tests. */
object Fixtures {
    /**
     * These are getters, so each access reads the application of the current test.
     */
    val app get() = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences get() = app.getSharedPreferences("melvevan_prefs", 0)
    val mediaCache get() = File(app.getExternalFilesDir(null), "media_cache")

    /** The folder of the newest stub server, with its manifest and media. */
    lateinit var serverDir: File

    fun server(apk: File? = null, apkVersion: Int = 0): SignageServer {
        val dir = Files.createTempDirectory("stub").toFile().also { serverDir = it }
        File(dir, "media").mkdirs()
        // a.png is 10 bytes and b.mp4 is 20; CacheStoreTest checks these sizes.
        File(dir, "media/a.png").writeBytes(ByteArray(10) { it.toByte() })
        File(dir, "media/b.mp4").writeBytes(ByteArray(20) { (it * 3).toByte() })
        // `${'$'}` keeps Kotlin from interpolating, so the JSON holds the literal text ${server}.
        File(dir, "manifest.json").writeText(
            """{"type":"playlist","id":7,"name":"Test","contents":[
              {"type":"media","media":{"type":"image","url":"${'$'}{server}/media/a.png"}},
              {"type":"media","media":{"type":"video","url":"${'$'}{server}/media/b.mp4","thumbnail_url":"${'$'}{server}/media/a.png"}},
              {"type":"link","link":{"url":"${'$'}{server}/page.html"}}]}"""
        )
        return SignageServer(0, File(dir, "manifest.json"), File(dir, "media"), apk, apkVersion).start()
    }

    /** Points the app at the server, as a paired device with the given logging mode. */
    fun pointAt(server: SignageServer, logsMode: String = "off") {
        prefs.edit().putString("server_url", server.url()).putString("device_token", "token-1")
            .putString("logs_mode", logsMode).commit()
    }

    fun reset() {
        // The database singleton and AppLog's static state outlive a test in the same JVM, so they
        // are reset by hand.
        CacheDatabase.instance?.close()
        CacheDatabase.instance = null
        AppLog.clear()
        AppLog.debugEnabled = false
        AppLog.remoteEnabled = false
        // deleteRecursively also succeeds when the folder does not exist.
        mediaCache.deleteRecursively()
    }

    /** Runs the main looper while [done] is false, for at most [seconds] of real time. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        // The deadline is real time. The main looper is advanced in 50 ms steps so main-thread
        // posts run while background work finishes.
        val until = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // A final idle runs whatever was posted after the condition became true or time ran out.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
