package app.ui

import eu.melvevan.player.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// The coroutine blocks that the dialogs launch on MainActivity's scope. Each runs the code written
// for its job; the continuation each is built with is unused, as launch supplies its own.

/** Settings menu item 1: clears the media cache. */
class ClearCacheMenuTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ClearCacheAndNotifyCoroutine(activity)
}

/** Settings menu item 5: checks the server for a newer version. */
class UpdateCheckTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = UpdateCheckCoroutine(activity)
}

/** The logs dialog's "send" button: uploads the exported entries. */
class SendLogsTask(
    private val activity: MainActivity,
    private val logs: List<String>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = UploadLogsCoroutine(activity, logs)
}

/** The update dialog's confirm button: downloads and installs the new version. */
class InstallUpdateTask(
    private val activity: MainActivity,
    private val versionCode: Int,
    private val apkUrl: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = DownloadUpdateCoroutine(activity, versionCode, apkUrl)
}
