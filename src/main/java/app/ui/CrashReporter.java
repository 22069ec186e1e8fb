/*
 * Records an uncaught exception before handing it on to the handler that was installed earlier. A
 * short summary is sent through the remote log and also kept in preferences under "last_crash". It
 * is then passed to the previous handler if one was captured.
 */
package app.ui;

import android.content.Context;

import app.logging.AppLog;

import eu.melvevan.player.MainActivity;

import kotlin.text.StringsKt;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final MainActivity activity;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(MainActivity activity, Thread.UncaughtExceptionHandler defaultHandler) {
        this.activity = activity;
        this.defaultHandler = defaultHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable error) {
        String name = error.getClass().getSimpleName();
        String message = error.getMessage();
        // The message is cut to its first 200 characters; a null message gives a summary such as
        // "IllegalStateException: null".
        String summary = name + ": " + (message != null ? StringsKt.take(message, 200) : null);
        AppLog.logRemote("CRASH", summary);
        // Stored as "<millis>|<summary>", the same shape as log entries; written at once, since the
        // forwarded handler ends the process.
        activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE).edit()
                .putString("last_crash", System.currentTimeMillis() + "|" + summary).commit();
        // When no earlier handler was captured, the exception stops here once it has been
        // recorded.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, error);
        }
    }
}
