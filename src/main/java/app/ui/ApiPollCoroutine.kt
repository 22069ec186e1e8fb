/*
 * Suspends on the activity's API client poll and returns its response, which may be null.
 */
package app.ui

import eu.melvevan.player.MainActivity
import eu.melvevan.player.api.PollResponse

suspend fun ApiPollCoroutine(activity: MainActivity): PollResponse? = activity.apiClient.poll()
