/*
 * Holds the methods that page JavaScript can call once this object is registered on a WebView.
 * Each method carries @JavascriptInterface. They report that the page runs inside the native app
 * and return version and device details. They also forward page log lines to the platform log and
 * the app log. The pairing calls store or clear the "device_token" preference, which the
 * page-finished handler checks to decide whether to schedule a token sync.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.logging.AppLog;

import eu.melvevan.player.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final String getAppVersion() {
        return "0.3.3";
    }

    @JavascriptInterface
    public final String getDeviceInfo() {
        // Returns JSON text assembled by string concatenation. trimIndent removes the shared
        // indentation and the blank first and last lines. The sdk value is written as a bare
        // number, not a quoted string.
        return StringsKt.trimIndent("\n                {\n                    \"platform\": \"android\",\n                    \"app_version\": \"0.3.3\",\n                    \"model\": \"" + Build.MODEL + "\",\n                    \"manufacturer\": \"" + Build.MANUFACTURER + "\",\n                    \"os_version\": \"Android " + Build.VERSION.RELEASE + "\",\n                    \"sdk\": " + Build.VERSION.SDK_INT + "\n                }\n            ");
    }

    @JavascriptInterface
    public final boolean isNativeApp() {
        return true;
    }

    @JavascriptInterface
    public final void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d("MelveVan.JSBridge", message);
        AppLog.logDebug("JS.Bridge", message);
    }

    @JavascriptInterface
    public final void onPaired(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // A blank token returns early, so an empty string from the page never overwrites a stored
        // token.
        if (StringsKt.isBlank(token)) {
            return;
        }
        activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE).edit().putString("device_token", token).apply();
        Log.i("MelveVan.Main", "Paired! Token received via JS bridge");
    }

    @JavascriptInterface
    public final void onUnpaired() {
        // Putting null into the editor removes the key, so later getString calls return their
        // default of null.
        activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE).edit().putString("device_token", null).apply();
        Log.w("MelveVan.Main", "Unpaired via JS bridge");
    }
}
