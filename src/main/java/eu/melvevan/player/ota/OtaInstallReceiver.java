/*
 * Handles the status broadcast that PackageInstaller sends for an update install: success is
 * logged, a pending confirmation is shown to the user, and any other status is logged as an error.
 */
package eu.melvevan.player.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

/**
 * Receives the PackageInstaller status broadcast
 * after an APK install has been started.
 */
public final class OtaInstallReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing status extra defaults to STATUS_FAILURE, so a malformed intent ends up in the
        // error branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);

        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:
                Log.i("MelveVan.OTA", "OTA update installed successfully — app will restart");
                break;

            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                // The installer supplies the confirmation screen's intent, and starting it from a
                // receiver needs NEW_TASK. If the intent is absent, nothing is shown and only the
                // log line is written.
                Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirmIntent != null) {
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (confirmIntent != null) {
                    context.startActivity(confirmIntent);
                }
                Log.i("MelveVan.OTA", "OTA install requires user confirmation");
                break;

            default:
                // Every other status counts as a failure, and its numeric code is logged together
                // with the installer's message, which may be null.
                String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                Log.e("MelveVan.OTA", "OTA install failed: status=" + status + ", msg=" + message);
                break;
        }
    }
}
