package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.logging.AppLog;

import eu.melvevan.player.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Records a crash summary, then passes the exception to the previous handler, if any.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final MainActivity activity;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(MainActivity mainActivity, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.activity = mainActivity;
        this.defaultHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        String name = th.getClass().getSimpleName();
        String message = th.getMessage();
        // Messages are cut to 200 characters; a null message is written as "null".
        String str = name + ": " + (message != null ? StringsKt.take(message, 200) : null);
        AppLog.logRemote("CRASH", str);
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("melvevan_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        // Stored as "<millis>|<summary>", the same shape as log entries; written at once, since the
        // forwarded handler ends the process.
        sharedPreferences.edit().putString("last_crash", System.currentTimeMillis() + "|" + str).commit();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        // Without forwarding, the usual crash handling would not take place.
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }
}
