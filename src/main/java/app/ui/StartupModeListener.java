/*
 * Handles clicks for three dialog buttons, chosen by the variant number; the clicked index is
 * ignored. Variant 0 clears the log buffer and is used for the log dialog's clear button. Variant
 * 1 stores "autostart" as the startup mode and any other variant stores "manual", and both then
 * load the player.
 */
package app.ui;

import app.logging.AppLog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import eu.melvevan.player.MainActivity;

public final class StartupModeListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final MainActivity activity;

    public StartupModeListener(MainActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.variant) {
            case 0:
                AppLog.clear();
                Toast.makeText(activity, "Логовете са изчистени", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // The mode is saved before loadPlayer runs, so the choice is already recorded by
                // the time the player loads.
                activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE).edit().putString("startup_mode", "autostart").apply();
                activity.loadPlayer();
                return;
            default:
                activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE).edit().putString("startup_mode", "manual").apply();
                activity.loadPlayer();
                return;
        }
    }
}
