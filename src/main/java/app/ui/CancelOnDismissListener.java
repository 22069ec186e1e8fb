package app.ui;

import android.content.DialogInterface;

/**
 * Cancels the timer whenever the dialog closes, by any means.
 */
public final class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    public final StartupModeTimer autoTimer;

    public CancelOnDismissListener(StartupModeTimer startupModeTimer) {
        this.autoTimer = startupModeTimer;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        StartupModeTimer task = this.autoTimer;
        task.cancel();
    }
}
