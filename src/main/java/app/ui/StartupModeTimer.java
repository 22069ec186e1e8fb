package app.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import eu.melvevan.player.MainActivity;

import kotlin.jvm.internal.Ref;

/** 30-second countdown for the startup-mode question dialog: ticks the
 * seconds-left line and defaults to autostart when it runs out. Keeps the
 * seconds left in [countdownState]. */
public final class StartupModeTimer extends CountDownTimer {
    public final Ref.IntRef countdownState;
    public final Ref.ObjectRef<AlertDialog> dialogHolder;
    public final MainActivity activity;

    public StartupModeTimer(Ref.IntRef countdownState, Ref.ObjectRef<AlertDialog> dialogHolder, MainActivity activity) {
        // 30000 ms total with a tick every 1000 ms, so about 30 ticks.
        super(30000L, 1000L);
        this.countdownState = countdownState;
        this.dialogHolder = dialogHolder;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        Log.i("MelveVan.Main", "Startup mode dialog timed out \u2014 defaulting to autostart");
        // apply() writes asynchronously, so loadPlayer may run before the value is on disk.
        activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE).edit().putString("startup_mode", "autostart").apply();
        // The dialog may already be gone or never built; then only the default is saved and the
        // player loaded.
        AlertDialog dialog = this.dialogHolder.element;
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.loadPlayer();
    }

    @Override
    public final void onTick(long remaining) {
        // Rounds the seconds shown upward: 29500 ms left becomes 29 + 1 = 30, and the last tick
        // shows 1 rather than 0.
        this.countdownState.element = ((int) (remaining / 1000)) + 1;
        AlertDialog dialog = this.dialogHolder.element;
        if (dialog != null) {
            String message =
                    "\u0418\u0437\u0431\u0435\u0440\u0435\u0442\u0435 \u043a\u0430\u043a \u0434\u0430 \u0441\u0435 \u0441\u0442\u0430\u0440\u0442\u0438\u0440\u0430 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435\u0442\u043e.\n\n\u2022 \u0410\u0432\u0442\u043e\u0441\u0442\u0430\u0440\u0442 \u2014 \u0432\u043a\u043b\u044e\u0447\u0432\u0430 \u0441\u0435 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u043d\u043e \u043f\u0440\u0438 \u043f\u0443\u0441\u043a\u0430\u043d\u0435 \u043d\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e\u0442\u043e (Kiosk \u0440\u0435\u0436\u0438\u043c).\n\u2022 \u0420\u044a\u0447\u0435\u043d \u0441\u0442\u0430\u0440\u0442 \u2014 \u0441\u0442\u0430\u0440\u0442\u0438\u0440\u0430 \u0441\u0435 \u0441\u0430\u043c\u043e \u0440\u044a\u0447\u043d\u043e \u043e\u0442 \u0438\u043a\u043e\u043d\u0430\u0442\u0430.\n\n\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u043d \u0438\u0437\u0431\u043e\u0440 \u0441\u043b\u0435\u0434: " + this.countdownState.element + "\u0441";
            // setMessage stores the text on the dialog as well as setting it on the view, so it is
            // kept even before the view exists.
            dialog.setMessage(message);
        }
    }
}
