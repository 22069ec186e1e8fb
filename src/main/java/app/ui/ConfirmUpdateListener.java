package app.ui;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.DialogInterface;

import eu.melvevan.player.MainActivity;

/**
 * Confirms an update: dismisses the dialog, then starts InstallUpdateTask with the stored version code
 * and APK url.
 */
public final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int versionCode;
    public final String apkUrl;

    public ConfirmUpdateListener(MainActivity mainActivity, int versionCode, String apkUrl) {
        this.activity = mainActivity;
        this.versionCode = versionCode;
        this.apkUrl = apkUrl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        BuildersKt.launch(activity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InstallUpdateTask(activity, this.versionCode, this.apkUrl, null));
    }
}
