/*
 * Talks to the server over HTTP with one shared OkHttp client and one Gson instance: init posts an
 * empty JSON object, poll posts device info, and fetchManifest does a GET. Each call blocks the
 * calling thread, sends the stored device token in X-Device-Token when there is one, and logs any
 * exception and returns null, so callers see only a parsed object or null.
 */
package eu.melvevan.player.api

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import android.util.Log
import app.logging.DevicePrefs
import java.util.concurrent.TimeUnit

// Minimal API client that works directly over OkHttp + Gson.
class SlideApiClient(
    private val prefs: DevicePrefs,
    private val baseUrl: String = prefs.getServerUrl(SERVER_URL),
) {
    private val gson = Gson()
    /**
     * Connecting gives up after 15 seconds and reading after 30; a timeout throws and ends as null
     * in the catch of each call.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    companion object {
        private const val TAG = "SignagePlayer.API"
        /** The server the code names; the "server_url" setting replaces it. */
        const val SERVER_URL = "https://app.signageplayer.example"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }

    // Fetches the manifest as a String, then parses it by hand
    fun fetchManifest(): Manifest? {
        // Without a stored token no request is sent; the caller gets the same null as a failed
        // call.
        val token = prefs.deviceToken ?: return null
        return try {
            val request = Request.Builder()
                .url("$baseUrl/api/device/manifest")
                .get()
                .header("X-Device-Token", token)
                .header("Accept", "application/json")
                .build()

            // use closes the response even on the early returns inside, which leave fetchManifest
            // itself, not only the lambda.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.w(TAG, "Manifest HTTP ${response.code}")
                    return null
                }
                val json = response.body?.string() ?: return null
                gson.fromJson(json, Manifest::class.java)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Manifest fetch failed: ${e.message}")
            null
        }
    }

    fun init(): PollResponse? {
        // Unlike the other calls, a missing token does not stop init; the header is simply left
        // off.
        val token = prefs.deviceToken
        return try {
            val body = "{}".toRequestBody(JSON)
            val req = Request.Builder()
                .url("$baseUrl/api/device/init")
                .post(body)
                .header("Accept", "application/json")
                .apply { if (token != null) header("X-Device-Token", token) }
                .build()

            // There is no status check here, so a body from an error reply is also parsed as a
            // PollResponse.
            client.newCall(req).execute().use { resp ->
                val json = resp.body?.string() ?: return null
                gson.fromJson(json, PollResponse::class.java)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Init failed: ${e.message}")
            null
        }
    }

    fun poll(deviceInfo: Map<String, String> = emptyMap()): PollResponse? {
        val token = prefs.deviceToken ?: return null
        return try {
            // The map goes out as a flat JSON object, e.g. mapOf("a" to "1") becomes {"a":"1"};
            // the default empty map sends {}.
            val body = gson.toJson(deviceInfo).toRequestBody(JSON)
            val req = Request.Builder()
                .url("$baseUrl/api/device/poll")
                .post(body)
                .header("X-Device-Token", token)
                .header("Accept", "application/json")
                .build()

            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) {
                    Log.w(TAG, "Poll HTTP ${resp.code}")
                    return null
                }
                val json = resp.body?.string() ?: return null
                gson.fromJson(json, PollResponse::class.java)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Poll failed: ${e.message}")
            null
        }
    }
}
