package app.ui;

import app.logging.AppLog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import eu.melvevan.player.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog click handler: variant 0 clears logs, 1 saves autostart mode, any other saves manual
 * mode; the last two then load the player.
 */
public final class StartupModeListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final MainActivity activity;

    public StartupModeListener(MainActivity mainActivity, int i) {
        this.variant = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.variant) {
            case 0:
                AppLog.clear();
                Toast.makeText(mainActivity, "Логовете са изчистени", 0).show();
                return;
            case 1:
                Context context = mainActivity;
                Intrinsics.checkNotNullParameter(context, "context");
                SharedPreferences sharedPreferences = context.getSharedPreferences("melvevan_prefs", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                // The mode is written before loadPlayer so the player sees the new choice.
                sharedPreferences.edit().putString("startup_mode", "autostart").apply();
                mainActivity.loadPlayer();
                return;
            default:
                Context context2 = mainActivity;
                Intrinsics.checkNotNullParameter(context2, "context");
                SharedPreferences sharedPreferences2 = context2.getSharedPreferences("melvevan_prefs", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "getSharedPreferences(...)");
                sharedPreferences2.edit().putString("startup_mode", "manual").apply();
                mainActivity.loadPlayer();
                return;
        }
    }
}
