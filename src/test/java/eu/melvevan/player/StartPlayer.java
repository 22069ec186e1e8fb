package eu.melvevan.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import app.ui.JsBridge;

import eu.melvevan.player.device.WatchdogService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.SignageServer;

/**
 * Starts the app in Robolectric against the stub server (README's start command). It does Android's
 * part only: builds MainActivity and the services the app asks to start, runs the main looper for a
 * set time, and plays the WebView, which renders nothing here: its page-finished callback and the
 * page's bridge calls. Logcat goes to the console. It is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPlayer {
    @Test
    public void start() throws Exception {
        // Port 0 takes a free port. A null APK means polls offer no update, so the version code 0
        // is never read.
        SignageServer server = new SignageServer(0, new File("stubs/data/manifest.json"),
                new File("stubs/data/media"), null, 0).start();
        System.out.println("Stub server at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The device as the player page leaves it: registered with the server, logging on.
        HttpURLConnection init = (HttpURLConnection) new URL(server.url() + "/api/device/init").openConnection();
        init.setRequestMethod("POST");
        // The same token goes into the prefs and to onPaired, so the app and the page act as one
        // registered device.
        String token = new com.google.gson.Gson().fromJson(new String(init.getInputStream().readAllBytes()),
                com.google.gson.JsonObject.class).get("device_token").getAsString();
        SharedPreferences prefs = app.getSharedPreferences("melvevan_prefs", 0);
        prefs.edit().putString("server_url", server.url()).putString("logs_mode", "lifecycle")
                .putString("device_token", token).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.webView;
        String loaded = null;
        // 35 s of main looper time: the startup dialog counts down, picks autostart and loads the player.
        for (int step = 0; step < 70; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            String url = shadowOf(webView).getLastLoadedUrl();
            // Acts once per new URL, so the callbacks fire once for each load, as a real WebView
            // would.
            if (url != null && !url.equals(loaded)) {
                loaded = url;
                ((JsBridge) shadowOf(webView).getJavascriptInterface("MelveVanBridge")).onPaired(token);
                webView.getWebViewClient().onPageFinished(webView, url);
            }
            // idleFor moves only the looper clock; the real sleep gives the server thread and
            // background work time to run.
            Thread.sleep(20);
        }
        Intent started = shadowOf(app).getNextStartedService();
        // Only the first service start is looked at, and only the watchdog is built by hand.
        if (started != null && started.getComponent().getClassName().equals(WatchdogService.class.getName())) {
            Robolectric.buildService(WatchdogService.class, started).create().startCommand(0, 1);
        }
        // The watchdog's first round: poll, media sync, log upload.
        for (int step = 0; step < 40 && server.receivedLogs.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(250);
        }
        System.out.println("Player URL loaded: " + loaded + "; polls answered: " + server.polls
                + "; log entries received: " + server.receivedLogs.size());
        server.stop();
    }
}
