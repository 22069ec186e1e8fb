package app.ui;

import N0.v_2;

import android.content.DialogInterface;

import eu.melvevan.player.MainActivity;

/**
 * Confirms an action: dismisses the dialog, then starts ConfirmedActionTask with the stored index
 * and slug.
 */
public final class ConfirmActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int index;
    public final String slug;

    public ConfirmActionListener(MainActivity mainActivity, int i, String str) {
        this.activity = mainActivity;
        this.index = i;
        this.slug = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        final MainActivity mainActivity = this.activity;
        final String slug = this.slug;
        v_2.m(mainActivity.scope, null, null, new ConfirmedActionTask(mainActivity, this.index, slug, null), 3);
    }
}
