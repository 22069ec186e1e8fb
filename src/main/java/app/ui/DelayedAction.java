/*
 * Runs one of four deferred UI actions on the activity, chosen by the variant number given when
 * the runnable is built. Variant 0 hides the splash overlay, 1 hides the system bars, and 2
 * reloads the player page as a retry. Any other value calls hideSplash; the page-finished handler
 * posts variant 3 for that purpose. Actions that need lateinit views throw if those views were
 * never set.
 */
package app.ui;

import app.logging.AppLog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import eu.melvevan.player.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DelayedAction implements Runnable {
    public final int variant;
    public final MainActivity activity;

    public DelayedAction(MainActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.variant) {
            case 0:
                ImageView imageView = mainActivity.splashOverlay;
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("splashOverlay");
                    // Unreachable, because the call above always throws.
                    throw null;
                }
            case 1:
                mainActivity.hideSystemBars();
                return;
            case 2:
                // The logged attempt number is read as it stands when the runnable runs, not when
                // it was posted.
                AppLog.logDebug("WebView", "retry:attempt=" + mainActivity.retryCount);
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    webView.loadUrl(MainActivity.buildPlayerUrl());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            default:
                mainActivity.hideSplash();
                return;
        }
    }
}
