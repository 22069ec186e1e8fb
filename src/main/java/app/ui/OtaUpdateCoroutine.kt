/*
 * Passes the version code and APK URL straight to the activity's otaUpdater.checkAndDownload.
 */
package app.ui

import eu.melvevan.player.MainActivity

suspend fun OtaUpdateCoroutine(activity: MainActivity, versionCode: Int, apkUrl: String): Unit {

    activity.otaUpdater.checkAndDownload(versionCode, apkUrl)
}
