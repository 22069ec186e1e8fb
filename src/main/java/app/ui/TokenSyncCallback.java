package app.ui;

import android.util.Log;
import android.webkit.ValueCallback;

import app.logging.DevicePrefs;

import eu.melvevan.player.MainActivity;

import kotlin.text.StringsKt;

/** Receives the token value read from the WebView and stores it as
 * `device_token` in prefs; while none is there yet, posts [retryTask] again
 * after 3s. */
public final class TokenSyncCallback implements ValueCallback<String> {
    public final DevicePrefs tokenStore;
    public final MainActivity activity;
    public final TokenSyncTask retryTask;

    public TokenSyncCallback(DevicePrefs tokenStore, MainActivity activity, TokenSyncTask retryTask) {
        this.tokenStore = tokenStore;
        this.activity = activity;
        this.retryTask = retryTask;
    }

    @Override
    public final void onReceiveValue(String raw) {
        // The value arrives as a raw script result, so it is trimmed and its JSON quotes removed
        // before use.
        String trimmed = raw != null ? StringsKt.trim(raw).toString() : null;
        String sanitized = trimmed != null ? StringsKt.removeSurrounding(trimmed, "\"") : null;
        // Blank text or the literal "null" (what a missing JS value yields) counts as no token yet
        // and schedules another try in 3 s.
        if (sanitized == null || StringsKt.isBlank(sanitized) || sanitized.equals("null")) {
            this.activity.uiHandler.postDelayed(this.retryTask, 3000L);
        } else {
            // apply() writes in the background; the retry loop stops here because nothing is
            // posted again.
            this.tokenStore.prefs.edit().putString("device_token", sanitized).apply();
            Log.i("MelveVan.Main", "Token synced from web player");
        }
    }
}
