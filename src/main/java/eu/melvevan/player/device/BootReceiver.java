/*
 * Opens MainActivity after the device boots, but only when the stored startup mode is "autostart".
 * Any other broadcast action is ignored silently, and any other mode is logged and skipped.
 */
package eu.melvevan.player.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import eu.melvevan.player.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Three actions count as a boot: the standard one and two quick-boot power-on actions.
        // Anything else returns before the preferences are read.
        if (!Intrinsics.areEqual(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)
                && !Intrinsics.areEqual(intent.getAction(), "android.intent.action.QUICKBOOT_POWERON")
                && !Intrinsics.areEqual(intent.getAction(), "com.htc.intent.action.QUICKBOOT_POWERON")) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE);
        String mode = prefs.getString("startup_mode", "unset");
        // This guards against a stored null so that the equals call below cannot throw. An unset
        // key already yields "unset".
        if (mode == null) mode = "unset";

        // Only "autostart" launches the player on boot
        if (!mode.equals("autostart")) {
            Log.i("MelveVan.Boot", "Startup mode is '" + mode + "' — skipping auto-launch on boot");
            return;
        }

        Log.i("MelveVan.Boot", "Boot completed — launching MelveVan Player (autostart mode)");
        Intent launch = new Intent(context, MainActivity.class);
        // A receiver's context has no task, so NEW_TASK is required to start an activity.
        // CLEAR_TOP brings an existing MainActivity to the front by clearing the activities above
        // it.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launch);
    }
}
