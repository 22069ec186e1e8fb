package E;

import app.logging.DevicePrefs;
import app.ui.TokenSyncCallback;

import eu.melvevan.player.MainActivity;

/** MainActivity's token sync: reads the device token the web player keeps in localStorage. */
public final class b_2 implements Runnable {
    public final MainActivity activity;

    public b_2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.evaluateJavascript("localStorage.getItem('melvevan_device_token')",
                new TokenSyncCallback(new DevicePrefs(activity), activity, this));
    }
}
