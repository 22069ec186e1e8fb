package eu.melvevan.player.device

import android.app.NotificationChannel
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import app.cache.CacheManager
import app.cache.ClearCacheTask
import app.cache.SyncCacheTask
import app.logging.DevicePrefs
import app.logging.LogSink
import app.notify.NotificationHelper
import app.watchdog.DevicePollAction
import app.watchdog.UploadLogsAction
import eu.melvevan.player.api.PollResponse
import eu.melvevan.player.api.SlideApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Keeps the device in touch with the server: polls it, syncs the media cache, runs its commands and uploads logs. */
class WatchdogService : Service() {
    lateinit var apiClient: SlideApiClient
    lateinit var remoteLogger: LogSink
    lateinit var cacheManager: CacheManager
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope. onDestroy cancels the
     * scope, which ends the poll loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "Watchdog service starting")
        // Notification channels and this startForeground call need Android O or later. Below that,
        // the service runs without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper(this).notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "MelveVan Player", android.app.NotificationManager.IMPORTANCE_LOW)
            )
            startForeground(
                NOTIFICATION_ID,
                NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("MelveVan Player")
                    .setOngoing(true)
                    .build(),
            )
        }
        val prefs = DevicePrefs(this)
        apiClient = SlideApiClient(prefs)
        remoteLogger = LogSink(prefs)
        cacheManager = CacheManager(this, apiClient, prefs)
        // The loop runs on the IO scope, so onCreate returns at once.
        scope.launch { poll(this@WatchdogService) }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MelveVan.Watchdog"
        private const val CHANNEL_ID = "watchdog"
        private const val NOTIFICATION_ID = 1
        private const val POLL_INTERVAL_MS = 30_000L

        /** The poll loop: one round, a pause, and again, until the service's scope is cancelled. */
        @JvmStatic
        suspend fun poll(service: WatchdogService) {
            while (true) {
                try {
                    round(service)
                } catch (e: Exception) {
                    // Cancellation is rethrown so that cancelling the scope ends the loop.
                    // Otherwise it would be logged as a failed round and the loop would go on.
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    Log.e(TAG, "Poll round failed: ${e.message}")
                }
                // The pause follows every round, failed ones too. Rounds are therefore 30 s plus
                // the round's own time apart.
                delay(POLL_INTERVAL_MS)
            }
        }

        @Suppress("UNCHECKED_CAST")
        private suspend fun round(service: WatchdogService) {
            // A null response ends the round early: no cache sync, no clear and no log upload.
            val response = withContext(
                Dispatchers.IO,
                DevicePollAction(service, null) as suspend CoroutineScope.() -> PollResponse?,
            ) ?: return
            Log.i(TAG, "Polled: status=${response.status} signature=${response.contentSignature}")
            val manager = service.cacheManager
            response.contentSignature?.let { SyncCacheTask(manager, it).run() }
            val clearAt = response.commandClearCacheAt
            // Only a clear command newer than the last handled one runs. The timestamp is stored
            // after the clear, so a throwing clear is tried again next round, and a done one is
            // not repeated every 30 s.
            if (clearAt != null && clearAt > manager.prefs.prefs.getLong("last_clear_cache_at", 0L)) {
                ClearCacheTask(manager).run()
                manager.prefs.prefs.edit { putLong("last_clear_cache_at", clearAt) }
            }
            withContext(Dispatchers.IO, UploadLogsAction(service, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
