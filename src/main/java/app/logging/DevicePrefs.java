/*
 * Wraps the app's private SharedPreferences with typed accessors for the device token, the server
 * address and the log mode.
 */
package app.logging;

import android.content.Context;
import android.content.SharedPreferences;

public final class DevicePrefs {
    public final SharedPreferences prefs;

    public DevicePrefs(Context context) {
        this.prefs = context.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE);
    }

    public final String getDeviceToken() {
        // Returns null when no token has been stored.
        return prefs.getString("device_token", null);
    }

    /** The server the app talks to: the stored "server_url" setting, else the given default. */
    public final String getServerUrl(String fallback) {
        return prefs.getString("server_url", fallback);
    }

    public final boolean isRemoteLoggingEnabled() {
        // Only the "lifecycle" and "full" modes count as remote logging; "off" or any other stored
        // string does not.
        return getLogsMode().equals("lifecycle") || getLogsMode().equals("full");
    }

    public final String getLogsMode() {
        String stored = prefs.getString("logs_mode", null);
        if (stored != null) {
            return stored;
        }
        // Migrates the older boolean setting to a mode
        String mode = prefs.getBoolean("logs_enabled", false) ? "full" : "off";
        // Storing the derived mode means later reads take the stored branch instead of consulting
        // the old boolean again.
        prefs.edit().putString("logs_mode", mode).apply();
        return mode;
    }

    public final void setLogsMode(String mode) {
        prefs.edit().putString("logs_mode", mode).apply();
    }
}
