/*
 * Logs the device-admin lifecycle events (admin enabled, admin disabled, provisioning complete)
 * after the platform base class has handled each one. No other action follows.
 */
package eu.melvevan.player.device;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Device Admin Receiver for MelveVan Player.
 */
public final class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {

    @Override
    public final void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Log.i("MelveVan.DevAdmin", "Device Admin enabled");
    }

    @Override
    public final void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        // This is logged at warning level, unlike the other two events, because disabling removes
        // the admin rights.
        Log.w("MelveVan.DevAdmin", "Device Admin disabled");
    }

    @Override
    public final void onProfileProvisioningComplete(Context context, Intent intent) {
        super.onProfileProvisioningComplete(context, intent);
        Log.i("MelveVan.DevAdmin", "Device Owner provisioning complete");
    }
}
