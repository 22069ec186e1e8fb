/*
 * Posts a batch of buffered log lines to the server as one JSON request. The constructor reads the
 * server address from DevicePrefs once, so a later change to that setting only takes effect in a
 * new LogSink. sendLogs builds the payload, sends it synchronously with the device token header,
 * and turns every outcome into a boolean instead of throwing.
 */
package app.logging;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogSink {
    public final String baseUrl;
    public final OkHttpClient httpClient;
    public final DevicePrefs prefs;

    public LogSink(DevicePrefs devicePrefs) {
        this.prefs = devicePrefs;
        this.baseUrl = devicePrefs.getServerUrl("https://portal.panelcast.example");
        // sendLogs can block for up to 10 s to connect plus 15 s for each read.
        this.httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS).build();
    }

    /**
     * Runs the call on the calling thread. Every element must be a String; any other element
     * throws ClassCastException, which the catch below turns into false like any other failure.
     */
    public final boolean sendLogs(List logs, String deviceToken) {
        try {
            JSONArray array = new JSONArray();
            Iterator iterator = logs.iterator();
            while (iterator.hasNext()) {
                array.put((String) iterator.next());
            }
            // The body has the shape {"logs":[...],"app_version":...,"version_code":30}, with the
            // lines in the list's iteration order.
            JSONObject payload = new JSONObject();
            payload.put("logs", array);
            payload.put("app_version", "0.3.3");
            payload.put("version_code", 30);
            RequestBody body = RequestBody.Companion.create(payload.toString(), MediaType.Companion.get("application/json; charset=utf-8"));
            Request request = new Request.Builder().url(baseUrl + "/api/device/log").post(body)
                    .header("X-Device-Token", deviceToken).header("Accept", "application/json").build();
            // try-with-resources closes the response, releasing its connection on both the success
            // and the failure return.
            try (Response response = httpClient.newCall(request).execute()) {
                // Any status outside 200–299 counts as failure; the response body is never read.
                if (!response.isSuccessful()) {
                    Log.w("Panelcast.RemoteLog",
                            "Log flush HTTP " + response.code() + " \u2014 dropping " + logs.size() + " entries");
                    return false;
                }
                Log.d("Panelcast.RemoteLog", "Flushed " + logs.size() + " log entries");
                return true;
            }
        } catch (Exception e) {
            Log.w("Panelcast.RemoteLog", "Log flush failed: " + e.getMessage());
            return false;
        }
    }
}
