package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.logging.AppLog;

import eu.melvevan.player.MainActivity;

public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public final String getAppVersion() {
        return "0.3.3";
    }

    @JavascriptInterface
    public final String getDeviceInfo() {
        // Model and manufacturer are inserted unescaped, so a quote in them would break the JSON.
        return M0.f_2.K("\n                {\n                    \"platform\": \"android\",\n                    \"app_version\": \"0.3.3\",\n                    \"model\": \"" + Build.MODEL + "\",\n                    \"manufacturer\": \"" + Build.MANUFACTURER + "\",\n                    \"os_version\": \"Android " + Build.VERSION.RELEASE + "\",\n                    \"sdk\": " + Build.VERSION.SDK_INT + "\n                }\n            ");
    }

    @JavascriptInterface
    public final boolean isNativeApp() {
        return true;
    }

    @JavascriptInterface
    public final void log(String str) {
        H0.j_2.e("message", str);
        Log.d("MelveVan.JSBridge", str);
        AppLog.logDebug("JS.Bridge", str);
    }

    @JavascriptInterface
    public final void onPaired(String str) {
        H0.j_2.e("token", str);
        // Blank tokens are ignored so an empty call never overwrites a stored pairing.
        if (M0.e_2.c0(str)) {
            return;
        }
        Context context = this.activity;
        H0.j_2.e("context", context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("melvevan_prefs", 0);
        H0.j_2.d("getSharedPreferences(...)", sharedPreferences);
        sharedPreferences.edit().putString("device_token", str).apply();
        Log.i("MelveVan.Main", "Paired! Token received via JS bridge");
    }

    @JavascriptInterface
    public final void onUnpaired() {
        Context context = this.activity;
        H0.j_2.e("context", context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("melvevan_prefs", 0);
        H0.j_2.d("getSharedPreferences(...)", sharedPreferences);
        sharedPreferences.edit().putString("device_token", null).apply();
        Log.w("MelveVan.Main", "Unpaired via JS bridge");
    }
}
