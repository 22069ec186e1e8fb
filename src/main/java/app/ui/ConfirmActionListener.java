package app.ui;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfirmedActionTask(mainActivity, this.index, slug, null));
    }
}
