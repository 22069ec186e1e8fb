package app.ui;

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

/**
 * Handles page load setup, main-frame errors with retry, and serving cacheable requests from disk.
 */
public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final WebView webView;

    public MainWebViewClient(MainActivity mainActivity, WebView webView) {
        this.activity = mainActivity;
        this.webView = webView;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        Log.i("MelveVan.Main", "Page loaded: " + str);
        DisplayMetrics displayMetrics = this.webView.getResources().getDisplayMetrics();
        // Width in dp: 1080 px at density 2.0 gives 540.
        int i = (int) (displayMetrics.widthPixels / displayMetrics.density);
        if (webView != null) {
            webView.evaluateJavascript(StringsKt.trimIndent("\n                        (function() {\n                            var m = document.querySelector('meta[name=\"viewport\"]');\n                            if (m) m.content = 'width=" + i + ", initial-scale=1, user-scalable=no';\n                        })();\n                    "), null);
        }
        if (webView != null) {
            // Forces all media muted, including elements added later, by overriding the muted
            // property and observing the DOM.
            webView.evaluateJavascript("(function(){\n    try {\n        Object.defineProperty(HTMLMediaElement.prototype,'muted',{\n            get:function(){return true;},\n            set:function(){},\n            configurable:true\n        });\n    } catch(e){}\n    function silence(el){\n        try { el.volume=0; el.muted=true; } catch(e){}\n    }\n    document.querySelectorAll('video,audio').forEach(silence);\n    new MutationObserver(function(mutations){\n        mutations.forEach(function(m){\n            m.addedNodes.forEach(function(n){\n                if(n.nodeName==='VIDEO'||n.nodeName==='AUDIO') silence(n);\n                if(n.querySelectorAll) n.querySelectorAll('video,audio').forEach(silence);\n            });\n        });\n    }).observe(document.documentElement,{childList:true,subtree:true});\n})();", null);
        }
        MainActivity mainActivity = this.activity;
        // Variant 3 hides the splash 2.5 seconds after load.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(mainActivity, 3), 2500L);
        // A successful load resets the retry count and cancels any pending retry.
        mainActivity.retryCount = 0;
        mainActivity.retryHandler.removeCallbacks(mainActivity.retryRunnable);
        MainActivity mainActivity2 = this.activity;
        SharedPreferences sharedPreferences = mainActivity2.getSharedPreferences("melvevan_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        String string = sharedPreferences.getString("logs_mode", null);
        if (string == null) {
            // Migrates the old boolean setting to the logs mode
            String str2 = "full";
            // Old true maps to "full", false or absent to "off"; written once so later loads skip
            // this.
            if (!sharedPreferences.getBoolean("logs_enabled", false)) {
                str2 = "off";
            }
            string = str2;
            sharedPreferences.edit().putString("logs_mode", string).apply();
        }
        String mode = string;
        AppLog.logRemote("Main", "page_finished:logsMode=" + mode + ":hasToken=" + (sharedPreferences.getString("device_token", null) != null));
        // Only when unpaired is the token sync runnable (re)scheduled; removing first keeps one
        // pending copy.
        if (sharedPreferences.getString("device_token", null) == null) {
            Handler handler = mainActivity2.uiHandler;
            Runnable runnable = mainActivity2.tokenSyncRunnable;
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 2000L);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Subresource failures are ignored; only the main page triggers a retry.
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame()) {
            return;
        }
        String str = (webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null) + ":" + (webResourceError != null ? webResourceError.getDescription() : null);
        Log.e("MelveVan.Main", "Main frame error: " + str);
        AppLog.logDebug("WebView", "net_error:" + str);
        MainActivity.scheduleRetry(this.activity);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (webResourceRequest == null || !webResourceRequest.isForMainFrame()) {
            return;
        }
        // A missing response is logged as status 0 and not retried.
        int statusCode = webResourceResponse != null ? webResourceResponse.getStatusCode() : 0;
        Log.e("MelveVan.Main", "HTTP error " + statusCode + " for " + webResourceRequest.getUrl());
        AppLog.logDebug("WebView", "http_error:" + statusCode + ":" + webResourceRequest.getUrl());
        // Only 5xx responses are retried; 4xx are treated as final.
        if (500 <= statusCode && statusCode < 600) {
            MainActivity.scheduleRetry(this.activity);
        }
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse webResourceResponse = null;
        if (webResourceRequest == null) {
            return null;
        }
        CacheInterceptor cacheInterceptor = this.activity.cacheInterceptor;
        if (cacheInterceptor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cacheInterceptor");
            throw null;
        }
        Uri url = webResourceRequest.getUrl();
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
                host = new URL(uri).getHost();
            } catch (Exception e) {
                break lookup;
            }
            boolean hostMatches = false;
            for (Object cacheableHost : CacheInterceptor.cacheableHosts) {
                Intrinsics.checkNotNull(host);
                if (StringsKt.contains(host, (String) cacheableHost, true)) {
                    hostMatches = true;
                    break;
                }
            }
            if (!hostMatches) {
                break lookup;
            }
            boolean pathMatches = false;
            for (Object cacheablePath : CacheInterceptor.cacheablePaths) {
                // The query string is cut off before matching paths.
                if (StringsKt.endsWith(StringsKt.substringBefore(uri, "?", uri), (String) cacheablePath, true)) {
                    pathMatches = true;
                    break;
                }
            }
            if (!pathMatches) {
                break lookup;
            }
            String file = CacheInterceptor.cacheFileName(uri);
            File cacheFile = new File((File) cacheInterceptor.cacheDir.getValue(), file);
            if (!cacheFile.exists()) {
                Log.d("MelveVan.CacheIntercept", "Cache MISS: " + file);
            } else if (cacheFile.length() == 0L) {
                Log.w("MelveVan.CacheIntercept", "Cache file is empty, deleting: " + file);
                // Zero-length files are deleted and left to the network.
                cacheFile.delete();
            } else {
                try {
                    String path = StringsKt.substringBefore(uri, "?", uri);
                    // Extension is taken from the last dot in the whole path; "/a.b/c" gives
                    // ".b/c", which maps to no type.
                    int dot = path.lastIndexOf('.');
                    String extension;
                    if (dot >= 0) {
                        String suffix = path.substring(dot);
                        Intrinsics.checkNotNullExpressionValue(suffix, "substring(...)");
                        extension = suffix.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(extension, "toLowerCase(...)");
                    } else {
                        extension = "";
                    }
                    String str = (String) ((Map) CacheInterceptor.mimeTypes).get(extension);
                    if (str == null) {
                        str = "application/octet-stream";
                    }
                    Log.d("MelveVan.CacheIntercept", "Cache HIT: " + file + " (" + cacheFile.length() + " bytes, " + str + ")");
                    Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                    String str2 = requestHeaders != null ? requestHeaders.get("Range") : null;
                    // A Range header gets a partial response; otherwise the full file with a
                    // one-year cache lifetime.
                    if (str2 != null && cacheFile.length() > 0) {
                        webResourceResponse = CacheInterceptor.rangeResponse(cacheFile, str2, str);
                    } else {
                        FileInputStream stream = new FileInputStream(cacheFile);
                        webResourceResponse = new WebResourceResponse(str, null, 200, "OK", MapsKt.mapOf(new Pair<>("Content-Length", String.valueOf(cacheFile.length())), new Pair<>("Accept-Ranges", "bytes"), new Pair<>("Cache-Control", "max-age=31536000"), new Pair<>("Access-Control-Allow-Origin", "*")), stream);
                    }
                } catch (Exception e3) {
                    // Read errors fall back to the network request.
                    Log.e("MelveVan.CacheIntercept", "Error serving cached file: " + file, e3);
                }
            }
        }
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
