/*
 * Drives the main WebView through its page life cycle. When a page finishes, it fits the viewport
 * to the screen width in dp and forces every media element to stay muted. It also schedules the
 * splash to hide, cancels pending retries, migrates the logging setting, and starts token sync if
 * the device is unpaired. Main-frame network errors and 5xx responses hand off to the activity's
 * retry scheduling. Resource requests whose host and path match the cache rules are answered from
 * files on disk, with Range support. All other requests fall through to the normal network load.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eu.melvevan.player.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import app.media.CacheInterceptor;
import app.logging.AppLog;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final WebView webView;

    public MainWebViewClient(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.i("MelveVan.Main", "Page loaded: " + url);
        DisplayMetrics displayMetrics = this.webView.getResources().getDisplayMetrics();
        // Converts physical pixels to dp; for example, 1080 px at density 2.625 gives 411.
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        // Screen metrics come from the field, but the scripts run on the WebView passed in, which
        // may be null.
        if (webView != null) {
            webView.evaluateJavascript(StringsKt.trimIndent("\n                        (function() {\n                            var m = document.querySelector('meta[name=\"viewport\"]');\n                            if (m) m.content = 'width=" + widthDp + ", initial-scale=1, user-scalable=no';\n                        })();\n                    "), null);
        }
        if (webView != null) {
            // Makes the muted property always read true and ignore writes. It also silences media
            // already on the page, and a MutationObserver silences any video or audio added later,
            // including nodes nested inside added subtrees.
            webView.evaluateJavascript("(function(){\n    try {\n        Object.defineProperty(HTMLMediaElement.prototype,'muted',{\n            get:function(){return true;},\n            set:function(){},\n            configurable:true\n        });\n    } catch(e){}\n    function silence(el){\n        try { el.volume=0; el.muted=true; } catch(e){}\n    }\n    document.querySelectorAll('video,audio').forEach(silence);\n    new MutationObserver(function(mutations){\n        mutations.forEach(function(m){\n            m.addedNodes.forEach(function(n){\n                if(n.nodeName==='VIDEO'||n.nodeName==='AUDIO') silence(n);\n                if(n.querySelectorAll) n.querySelectorAll('video,audio').forEach(silence);\n            });\n        });\n    }).observe(document.documentElement,{childList:true,subtree:true});\n})();", null);
        }
        // Variant 3 reaches DelayedAction's default branch, which calls hideSplash after 2.5
        // seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(activity, 3), 2500L);
        // A finished load counts as success, so the retry counter resets and any queued retry is
        // removed.
        activity.retryCount = 0;
        activity.retryHandler.removeCallbacks(activity.retryRunnable);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE);
        String stored = sharedPreferences.getString("logs_mode", null);
        if (stored == null) {
            // Migrates the old boolean setting to the logs mode
            String migrated = "full";
            // A true "logs_enabled" becomes "full", while false or absent becomes "off". Writing
            // the result back means the migration runs only once.
            if (!sharedPreferences.getBoolean("logs_enabled", false)) {
                migrated = "off";
            }
            stored = migrated;
            sharedPreferences.edit().putString("logs_mode", stored).apply();
        }
        String mode = stored;
        AppLog.logRemote("Main", "page_finished:logsMode=" + mode + ":hasToken=" + (sharedPreferences.getString("device_token", null) != null));
        // Only when unpaired is the token sync runnable (re)scheduled; removing first keeps one
        // pending copy.
        if (sharedPreferences.getString("device_token", null) == null) {
            activity.uiHandler.removeCallbacks(activity.tokenSyncRunnable);
            activity.uiHandler.postDelayed(activity.tokenSyncRunnable, 2000L);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Errors from subresources such as images or scripts are ignored; only a failed top-level
        // page triggers a retry.
        if (request == null || !request.isForMainFrame()) {
            return;
        }
        // With a null error, the text reads "null:null".
        String description = (error != null ? Integer.valueOf(error.getErrorCode()) : null) + ":" + (error != null ? error.getDescription() : null);
        Log.e("MelveVan.Main", "Main frame error: " + description);
        AppLog.logDebug("WebView", "net_error:" + description);
        MainActivity.scheduleRetry(this.activity);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        if (request == null || !request.isForMainFrame()) {
            return;
        }
        // A null response counts as status 0, so it is logged but never retried.
        int statusCode = response != null ? response.getStatusCode() : 0;
        Log.e("MelveVan.Main", "HTTP error " + statusCode + " for " + request.getUrl());
        AppLog.logDebug("WebView", "http_error:" + statusCode + ":" + request.getUrl());
        // Only server errors from 500 to 599 retry; 4xx responses are just logged.
        if (500 <= statusCode && statusCode < 600) {
            MainActivity.scheduleRetry(this.activity);
        }
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebResourceResponse cachedResponse = null;
        if (request == null) {
            return null;
        }
        CacheInterceptor cacheInterceptor = this.activity.cacheInterceptor;
        if (cacheInterceptor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cacheInterceptor");
            throw null;
        }
        Uri url = request.getUrl();
        // Only requests whose host and path match the cache rules are served from disk
        lookup:
        {
            if (url == null) {
                break lookup;
            }
            String uri = url.toString();
            if (uri == null) {
                break lookup;
            }
            String host;
            try {
                // An unparsable URL skips the cache and goes to the network.
                host = new URL(uri).getHost();
            } catch (Exception e) {
                break lookup;
            }
            boolean hostMatches = false;
            for (String cacheableHost : CacheInterceptor.cacheableHosts) {
                // This is a case-insensitive substring test, so any host that contains a listed
                // entry also matches.
                if (StringsKt.contains(host, cacheableHost, true)) {
                    hostMatches = true;
                    break;
                }
            }
            if (!hostMatches) {
                break lookup;
            }
            boolean pathMatches = false;
            for (String cacheablePath : CacheInterceptor.cacheablePaths) {
                // The query string is dropped before the suffix test; for example,
                // "…/clip.mp4?v=2" is checked as "…/clip.mp4".
                if (StringsKt.endsWith(StringsKt.substringBefore(uri, "?", uri), cacheablePath, true)) {
                    pathMatches = true;
                    break;
                }
            }
            if (!pathMatches) {
                break lookup;
            }
            // The file name is derived from the full URI, query included.
            String file = CacheInterceptor.cacheFileName(uri);
            File cacheFile = new File(cacheInterceptor.cacheDir.getValue(), file);
            if (!cacheFile.exists()) {
                Log.d("MelveVan.CacheIntercept", "Cache MISS: " + file);
            } else if (cacheFile.length() == 0L) {
                Log.w("MelveVan.CacheIntercept", "Cache file is empty, deleting: " + file);
                // The empty file is deleted and cachedResponse stays null, so this request is
                // loaded from the network.
                cacheFile.delete();
            } else {
                try {
                    String path = StringsKt.substringBefore(uri, "?", uri);
                    int dot = path.lastIndexOf('.');
                    String extension;
                    if (dot >= 0) {
                        // The extension is lower-cased before the table lookup; for example,
                        // "…/Clip.MP4" gives ".mp4".
                        extension = path.substring(dot).toLowerCase(Locale.ROOT);
                    } else {
                        extension = "";
                    }
                    String mimeType = CacheInterceptor.mimeTypes.get(extension);
                    if (mimeType == null) {
                        mimeType = "application/octet-stream";
                    }
                    Log.d("MelveVan.CacheIntercept", "Cache HIT: " + file + " (" + cacheFile.length() + " bytes, " + mimeType + ")");
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    String range = requestHeaders != null ? requestHeaders.get("Range") : null;
                    if (range != null && cacheFile.length() > 0) {
                        // A Range header gets a partial response built by
                        // CacheInterceptor.rangeResponse. Without one, the whole file is served
                        // with status 200.
                        cachedResponse = CacheInterceptor.rangeResponse(cacheFile, range, mimeType);
                    } else {
                        // The open stream is handed to the WebResourceResponse, which the WebView
                        // reads from.
                        FileInputStream stream = new FileInputStream(cacheFile);
                        cachedResponse = new WebResourceResponse(mimeType, null, 200, "OK", MapsKt.mapOf(new Pair<>("Content-Length", String.valueOf(cacheFile.length())), new Pair<>("Accept-Ranges", "bytes"), new Pair<>("Cache-Control", "max-age=31536000"), new Pair<>("Access-Control-Allow-Origin", "*")), stream);
                    }
                } catch (Exception e) {
                    // Any failure here leaves cachedResponse null, so the request falls back to
                    // the network.
                    Log.e("MelveVan.CacheIntercept", "Error serving cached file: " + file, e);
                }
            }
        }
        if (cachedResponse != null) {
            return cachedResponse;
        }
        // The base WebViewClient returns null, which tells the WebView to load the request
        // normally.
        return super.shouldInterceptRequest(webView, request);
    }
}
