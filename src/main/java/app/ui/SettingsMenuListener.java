package app.ui;

import androidx.appcompat.app.AlertDialog;

import kotlin.coroutines.EmptyCoroutineContext;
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

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Dialog click handler whose behaviour depends on variant: 0 runs the settings menu with argument
 * as DevicePrefs, any other value sends logs with argument as a List.
 */
public final class SettingsMenuListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final MainActivity activity;
    public final Object argument;

    public SettingsMenuListener(MainActivity mainActivity, Object obj, int i) {
        this.variant = i;
        this.activity = mainActivity;
        this.argument = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.variant) {
            case 0:
                // Settings menu: i is the index of the chosen item
                final MainActivity mainActivity = this.activity;
                final DevicePrefs prefs = (DevicePrefs) this.argument;
                switch (i) {
                    case 0:
                        dialogInterface.dismiss();
                        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("melvevan_prefs", 0);
                        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                        // Resetting to "unset" makes the startup choice appear again before it is
                        // shown.
                        sharedPreferences.edit().putString("startup_mode", "unset").apply();
                        mainActivity.showStartupChoice();
                        return;
                    case 1:
                        BuildersKt.launch(mainActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearCacheMenuTask(mainActivity, null));
                        return;
                    case 2:
                        dialogInterface.dismiss();
                        SharedPreferences sharedPreferences2 = mainActivity.getSharedPreferences("melvevan_prefs", 0);
                        Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "getSharedPreferences(...)");
                        // Both the stored token and the page's localStorage copy are cleared
                        // before reloading, so the reloaded player starts unpaired.
                        sharedPreferences2.edit().putString("device_token", null).apply();
                        WebView webView = mainActivity.webView;
                        if (webView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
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
                        // Any unknown stored mode falls through to "off", so a bad value resets
                        // logging rather than sticking.
                        String str = currentMode.equals("off") ? "lifecycle" : currentMode.equals("lifecycle") ? "full" : "off";
                        prefs.setLogsMode(str);
                        // AppLog flags are re-read from prefs after the write, so they follow
                        // whatever setLogsMode actually stored.
                        AppLog.debugEnabled = prefs.getLogsMode().equals("full");
                        AppLog.remoteEnabled = prefs.isRemoteLoggingEnabled();
                        // Turning logging off also discards already collected entries.
                        if (str.equals("off")) {
                            AppLog.clear();
                        }
                        Context context = mainActivity;
                        if (str.equals("lifecycle")) {
                            str = "Логване: Lifecycle (само здравни събития)";
                        } else if (str.equals("full")) {
                            str = "Логване: Пълно";
                        } else {
                            str = "Логването е изключено — логовете са изчистени";
                        }
                        Toast.makeText(context, str, 0).show();
                        return;
                    case 4:
                        dialogInterface.dismiss();
                        ArrayList arrayList;
                        // The lock is held while formatting so entries cannot change mid-copy.
                        synchronized (AppLog.lock) {
                            List<String> entries = AppLog.buffer;
                            arrayList = new ArrayList(entries.size());
                            for (String str2 : entries) {
                                // Entries are stored as "<millis>|<text>"
                                int separator = str2.indexOf('|');
                                if (separator > 0) {
                                    String substring = str2.substring(0, separator);
                                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                                    Long timestamp = StringsKt.toLongOrNull(substring);
                                    String substring2 = str2.substring(separator + 1);
                                    Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                                    // A non-numeric prefix keeps the raw line, prefix included.
                                    if (timestamp != null) {
                                        str2 = AppLog.timeFormat.format(new Date(timestamp.longValue())) + " " + substring2;
                                    }
                                }
                                arrayList.add(str2);
                            }
                        }
                        List exportLogs;
                        // The export copy is taken under a second lock, so it may hold entries
                        // added after the display copy was built.
                        synchronized (AppLog.lock) {
                            exportLogs = CollectionsKt.toList(AppLog.buffer);
                        }
                        String displayLines;
                        if (arrayList.isEmpty()) {
                            displayLines = "— Няма записани логове —";
                        } else {
                            // Only the last 300 lines are shown
                            int size = arrayList.size();
                            List lastLines;
                            // With 1000 lines, indexes 700 to 999 are kept; with 300 or fewer all
                            // lines are kept.
                            if (300 >= size) {
                                lastLines = CollectionsKt.toList(arrayList);
                            } else {
                                ArrayList tail = new ArrayList(300);
                                for (int index = size - 300; index < size; index++) {
                                    tail.add(arrayList.get(index));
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
                        // Posted so the scroll runs after the view has been laid out.
                        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                        // The title counts all entries, not just the 300 shown.
                        String title = "Логове (последни " + arrayList.size() + ")";
                        alertDialogBuilder.setTitle(title).setView(scrollView);
                        // The send button gets the raw exported entries, not the formatted lines.
                        SettingsMenuListener onClickListener = new SettingsMenuListener(mainActivity, exportLogs, 1);
                        alertDialogBuilder.setPositiveButton("Изпрати към сървъра", onClickListener);
                        StartupModeListener onClickListener2 = new StartupModeListener(mainActivity, 0);
                        alertDialogBuilder.setNeutralButton("Изчисти", onClickListener2);
                        alertDialogBuilder.setNegativeButton("Затвори", null);
                        alertDialogBuilder.create().show();
                        return;
                    case 5:
                        dialogInterface.dismiss();
                        Toast.makeText(mainActivity, "Проверяване за актуализация...", 0).show();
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
                final MainActivity mainActivity2 = this.activity;
                final List list = (List) this.argument;
                BuildersKt.launch(mainActivity2.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendLogsTask(mainActivity2, list, null));
                return;
        }
    }
}
