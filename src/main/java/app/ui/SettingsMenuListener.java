/*
 * Serves as the click handler for two dialogs, with the variant number choosing the role. Variant
 * 0 handles the settings menu, and its argument is the DevicePrefs instance. Any other variant
 * handles the log dialog's send button, and its argument is the list of log entries to upload.
 * Menu items reset the startup mode, clear the cache, unpair the device, cycle the logging mode,
 * show the logs, check for updates, or close the menu. Longer work is launched as coroutines on
 * the activity's scope.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.logging.AppLog;
import app.logging.DevicePrefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import eu.melvevan.player.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SettingsMenuListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final MainActivity activity;
    public final Object argument;

    public SettingsMenuListener(MainActivity activity, Object argument, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        switch (this.variant) {
            case 0:
                // Settings menu: which is the index of the chosen item
                DevicePrefs prefs = (DevicePrefs) this.argument;
                switch (which) {
                    case 0:
                        dialogInterface.dismiss();
                        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE);
                        // Setting "unset" before showStartupChoice makes the startup question
                        // apply again, in place of the saved choice.
                        sharedPreferences.edit().putString("startup_mode", "unset").apply();
                        mainActivity.showStartupChoice();
                        return;
                    case 1:
                        // The menu is not dismissed here, so it stays open while
                        // ClearCacheMenuTask runs.
                        BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearCacheMenuTask(mainActivity, null));
                        return;
                    case 2:
                        dialogInterface.dismiss();
                        // The native token is cleared before the reload, so the next page-finished
                        // event sees no token and schedules token sync again.
                        mainActivity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE).edit().putString("device_token", null).apply();
                        WebView webView = mainActivity.webView;
                        if (webView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        // The page keeps its own copy of the token in localStorage, which has to
                        // be removed as well or the reloaded page could still count as paired.
                        webView.evaluateJavascript("localStorage.removeItem('melvevan_device_token')", null);
                        WebView webView2 = mainActivity.webView;
                        if (webView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        webView2.loadUrl(MainActivity.buildPlayerUrl());
                        Log.i("MelveVan.Main", "Device unpaired from settings menu");
                        return;
                    case 3:
                        dialogInterface.dismiss();
                        // Cycles the logging mode: off -> lifecycle -> full -> off
                        String currentMode = prefs.getLogsMode();
                        // For example, "lifecycle" becomes "full", and any unrecognized stored
                        // value becomes "off".
                        String newMode = currentMode.equals("off") ? "lifecycle" : currentMode.equals("lifecycle") ? "full" : "off";
                        prefs.setLogsMode(newMode);
                        // Debug logging is turned on only in "full" mode; remote logging follows
                        // whatever DevicePrefs reports.
                        AppLog.debugEnabled = prefs.getLogsMode().equals("full");
                        AppLog.remoteEnabled = prefs.isRemoteLoggingEnabled();
                        if (newMode.equals("off")) {
                            AppLog.clear();
                        }
                        String message;
                        if (newMode.equals("lifecycle")) {
                            message = "Логване: Lifecycle (само здравни събития)";
                        } else if (newMode.equals("full")) {
                            message = "Логване: Пълно";
                        } else {
                            message = "Логването е изключено — логовете са изчистени";
                        }
                        Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                        return;
                    case 4:
                        dialogInterface.dismiss();
                        List<String> lines;
                        // Lines are formatted while the lock is held, so the buffer cannot change
                        // during iteration.
                        synchronized (AppLog.lock) {
                            List<String> entries = AppLog.buffer;
                            lines = new ArrayList<>(entries.size());
                            for (String line : entries) {
                                // Entries are stored as "<millis>|<text>"
                                int separator = line.indexOf('|');
                                // An entry with no '|', or one starting with it, is shown
                                // unchanged. A prefix that is not a number is also kept as
                                // written; for example, "12345|boot" becomes the formatted time
                                // followed by " boot".
                                if (separator > 0) {
                                    Long timestamp = StringsKt.toLongOrNull(line.substring(0, separator));
                                    String text = line.substring(separator + 1);
                                    if (timestamp != null) {
                                        line = AppLog.timeFormat.format(new Date(timestamp)) + " " + text;
                                    }
                                }
                                lines.add(line);
                            }
                        }
                        List<String> exportLogs;
                        // A second, unformatted snapshot is taken for upload, so the server
                        // receives the raw "<millis>|<text>" entries. The buffer may have grown
                        // between the two locked sections.
                        synchronized (AppLog.lock) {
                            exportLogs = CollectionsKt.toList(AppLog.buffer);
                        }
                        String displayLines;
                        if (lines.isEmpty()) {
                            displayLines = "— Няма записани логове —";
                        } else {
                            // Only the last 300 lines are shown
                            int size = lines.size();
                            List<String> lastLines;
                            // For example, with 450 lines, entries 150 to 449 are shown.
                            if (300 >= size) {
                                lastLines = CollectionsKt.toList(lines);
                            } else {
                                List<String> tail = new ArrayList<>(300);
                                for (int index = size - 300; index < size; index++) {
                                    tail.add(lines.get(index));
                                }
                                lastLines = tail;
                            }
                            displayLines = String.join("\n", lastLines);
                        }
                        TextView textView = new TextView(mainActivity);
                        textView.setText(displayLines);
                        textView.setTextSize(10.0f);
                        textView.setTypeface(Typeface.MONOSPACE);
                        textView.setPadding(24, 16, 24, 16);
                        ScrollView scrollView = new ScrollView(mainActivity);
                        scrollView.addView(textView);
                        // Posting the scroll waits until the text has been laid out, so the view
                        // can scroll to the real bottom.
                        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        // The title counts every line, even when only the last 300 are displayed.
                        builder.setTitle("Логове (последни " + lines.size() + ")").setView(scrollView);
                        // Variant 1 sends the raw snapshot taken above, not the trimmed display
                        // text.
                        builder.setPositiveButton("Изпрати към сървъра", new SettingsMenuListener(mainActivity, exportLogs, 1));
                        // StartupModeListener variant 0 clears the log buffer.
                        builder.setNeutralButton("Изчисти", new StartupModeListener(mainActivity, 0));
                        builder.setNegativeButton("Затвори", null);
                        builder.create().show();
                        return;
                    case 5:
                        dialogInterface.dismiss();
                        Toast.makeText(mainActivity, "Проверяване за актуализация...", Toast.LENGTH_SHORT).show();
                        BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckTask(mainActivity, null));
                        return;
                    case 6:
                        dialogInterface.dismiss();
                        return;
                    default:
                        return;
                }
            default:
                // "Send to server" button of the logs dialog
                List<String> logs = (List<String>) this.argument;
                BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendLogsTask(mainActivity, logs, null));
                return;
        }
    }
}
