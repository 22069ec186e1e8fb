/*
 * Routes each WebView console message by level: errors and warnings go to logcat and always to
 * AppLog, while other levels go to logcat and reach AppLog only when the page tagged them.
 * Permission requests are cut down to the protected-media resource, granted if it remains and
 * denied otherwise.
 */
package app.ui;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import app.logging.AppLog;

/** WebChromeClient for the player WebView: forwards WebView console output to
 * logcat and the app log, and grants only protected-media (DRM) permission requests. */
public final class PlayerChromeClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage msg) {
        if (msg == null) {
            // Returning true on every path, including a null message, tells the WebView the
            // message was handled.
            return true;
        }
        String msgText = msg.message();
        String sourceId = msg.sourceId();
        String src = sourceId != null ? StringsKt.substringAfterLast(sourceId, '/', sourceId) : null;
        String message = msgText + " [" + src + ":" + msg.lineNumber() + "]";
        ConsoleMessage.MessageLevel level = msg.messageLevel();
        if (level == ConsoleMessage.MessageLevel.ERROR) {
            Log.e("MelveVan.WebConsole", message);
            String errorText = msg.message();
            // AppLog receives the bare message without the source suffix, with null replaced by an
            // empty string.
            if (errorText == null) {
                errorText = "";
            }
            AppLog.append("JS.ERR", errorText);
        } else if (level == ConsoleMessage.MessageLevel.WARNING) {
            Log.w("MelveVan.WebConsole", message);
            String warningText = msg.message();
            if (warningText == null) {
                warningText = "";
            }
            AppLog.append("JS.WARN", warningText);
        } else {
            Log.d("MelveVan.WebConsole", message);
            String debugText = msg.message();
            if (debugText == null) {
                debugText = "";
            }
            // Both markers are matched case-sensitively anywhere in the text.
            if (StringsKt.contains(debugText, "[MelveVan]", false) || StringsKt.contains(debugText, "[ZonePlayer", false)) {
                AppLog.append("JS", debugText);
            }
        }
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        String[] resources;
        String[] requested = request != null ? request.getResources() : null;
        if (requested != null) {
            List<String> granted = new ArrayList<>();
            for (String resource : requested) {
                // A request for camera and protected media grants only protected media; a request
                // for camera alone ends up empty and is denied.
                if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(resource)) {
                    granted.add(resource);
                }
            }
            resources = granted.toArray(new String[0]);
        } else {
            resources = null;
        }
        if (resources == null || resources.length == 0) {
            if (request != null) {
                request.deny();
                return;
            }
            return;
        }
        if (request != null) {
            request.grant(resources);
        }
    }
}
