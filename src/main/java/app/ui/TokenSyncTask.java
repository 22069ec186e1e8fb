package app.ui;

import app.logging.DevicePrefs;

import eu.melvevan.player.MainActivity;

/** MainActivity's token sync: reads the device token the web player keeps in localStorage. */
public final class TokenSyncTask implements Runnable {
    public final MainActivity activity;

    public TokenSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.evaluateJavascript("localStorage.getItem('melvevan_device_token')",
                new TokenSyncCallback(new DevicePrefs(activity), activity, this));
    }
}
