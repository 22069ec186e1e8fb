/*
 * Cancels the given timer whenever the dialog it is attached to is dismissed, so the timer cannot
 * fire after that dialog is gone.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelOnDismissListener implements DialogInterface.OnDismissListener {
    public final StartupModeTimer timer;

    public CancelOnDismissListener(StartupModeTimer timer) {
        this.timer = timer;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        timer.cancel();
    }
}
