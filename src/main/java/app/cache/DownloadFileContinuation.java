/*
 * Runs a blocking download inside a coroutine body: invoke creates a fresh instance for the given
 * continuation and runs invokeSuspend straight through, since the body has no suspension point and
 * OkHttp's execute() blocks the calling thread. An existing non-empty file is returned at once;
 * otherwise each attempt fetches the url with the owner's HTTP client and streams the body to
 * disk. A non-success status or a missing body moves on to the next attempt with no pause, as does
 * any logged Exception.
 */
package app.cache;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Fetches one file from the network into the downloads dir, trying up to
 * three times. The data is written to a .tmp file that is renamed once
 * complete. Returns the cached File, or null after all attempts fail. */
public final class DownloadFileContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CacheClient owner;
    public final String fileName;
    public final String url;

    public DownloadFileContinuation(CacheClient cacheClient, String fileName, String url,
            Continuation continuation) {
        super(2, continuation);
        this.owner = cacheClient;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((DownloadFileContinuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DownloadFileContinuation(owner, fileName, url, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        File cachedFile;
        // A coroutine resumed with a failure has its exception rethrown here before any file work.
        ResultKt.throwOnFailure(result);
        cachedFile = new File(owner.cacheDir, fileName);
        // A zero-length file counts as not cached and is downloaded again.
        if (cachedFile.exists() && cachedFile.length() > 0) {
            Log.d("MelveVan.Downloader", "Already cached: " + fileName);
            return cachedFile;
        }
        String url = this.url;
        // The index runs 0 to 2 and shows raw in Downloading [0], but as attempt+1 in failure
        // messages, so the first failure reads Attempt 1.
        for (int attempt = 0; attempt < 3; attempt++) {
            try {
                Log.d("MelveVan.Downloader", "Downloading [" + attempt + "]: " + url);
                Request request = new Request.Builder().url(url).build();
                Response response = owner.httpClient.newCall(request).execute();
                try {
                    if (!response.isSuccessful()) {
                        Log.w("MelveVan.Downloader", "HTTP " + response.code() + " for " + url);
                        CloseableKt.closeFinally(response, null);
                        continue;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        CloseableKt.closeFinally(response, null);
                        continue;
                    }
                    // Because the final name is given only by the rename after a full copy, a
                    // partly written body never carries that name.
                    File file = new File(owner.cacheDir, fileName + ".tmp");
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        InputStream stream = body.byteStream();
                        while (true) {
                            // read returns how many bytes it filled, at most 8192, or -1 at end of
                            // stream; only that many are written, so a 20,000-byte body may go out
                            // as 8192, 8192 and 3616.
                            int count = stream.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            output.write(buffer, 0, count);
                        }
                        output.flush();
                        CloseableKt.closeFinally(output, null);
                        file.renameTo(cachedFile);
                        Log.i("MelveVan.Downloader",
                                "Downloaded: " + fileName + " (" + cachedFile.length() + " bytes)");
                        CloseableKt.closeFinally(response, null);
                        return cachedFile;
                    } catch (Throwable outputError) {
                        // The stream is closed with the error attached and rethrown, so the outer
                        // handler also closes the response before the Exception catch logs the
                        // attempt; an Error is not caught there and leaves the loop.
                        CloseableKt.closeFinally(output, outputError);
                        throw outputError;
                    }
                } catch (Throwable responseError) {
                    CloseableKt.closeFinally(response, responseError);
                    throw responseError;
                }
            } catch (Exception error) {
                Log.w("MelveVan.Downloader",
                        "Attempt " + (attempt + 1) + " failed for " + url + ": " + error.getMessage());
                if (attempt == 2) {
                    Log.e("MelveVan.Downloader", "All retries failed for: " + url);
                }
            }
        }
        return null;
    }
}
