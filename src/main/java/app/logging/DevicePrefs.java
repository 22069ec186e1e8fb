package app.logging;

import android.content.Context;
import android.content.SharedPreferences;

public final class DevicePrefs {
    public final SharedPreferences prefs;

    public DevicePrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("melvevan_prefs", 0);
        this.prefs = sharedPreferences;
    }

    /**
     * Returns null when no token has been stored.
     */
    public final String getDeviceToken() {
        return prefs.getString("device_token", null);
    }

    /** The server the app talks to: the stored "server_url" setting, else the given default. */
    public final String getServerUrl(String fallback) {
        return prefs.getString("server_url", fallback);
    }

    public final boolean isRemoteLoggingEnabled() {
        // Only "lifecycle" and "full" enable remote logging. "off" and any other value disable it.
        return getLogsMode().equals("lifecycle") || getLogsMode().equals("full");
    }

    public final String getLogsMode() {
        SharedPreferences preferences = prefs;
        String string = preferences.getString("logs_mode", null);
        if (string != null) {
            return string;
        }
        // Migrates the older boolean setting to a mode
        String mode = preferences.getBoolean("logs_enabled", false) ? "full" : "off";
        // The migrated mode is persisted, so the boolean key is consulted only on the first read.
        preferences.edit().putString("logs_mode", mode).apply();
        return mode;
    }

    public final void setLogsMode(String mode) {
        // The mode is stored as given, without checking it against the known values.
        prefs.edit().putString("logs_mode", mode).apply();
    }
}
