/*
 * Sets up the application process: it stores the running instance in a static field for code
 * without a context, logs startup, and then starts WatchdogService.
 */
package eu.melvevan.player;

import androidx.core.content.ContextCompat;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import eu.melvevan.player.device.WatchdogService;

public final class SlideApp extends Application {
    /** The running application, for code without a context of its own. */
    public static SlideApp instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;

        Log.i("MelveVan", "MelveVan Player v0.3.3 starting...");

        Intent intent = new Intent(this, WatchdogService.class);
        // From API 26 (Android O) the service is started as a foreground service; below that, a
        // plain startService call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, intent);
        } else {
            startService(intent);
        }
    }
}
