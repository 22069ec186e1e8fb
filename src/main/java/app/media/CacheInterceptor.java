package app.media;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import app.logging.DevicePrefs;

import eu.melvevan.player.api.SlideApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The rules by which the player's media requests are answered from the media_cache folder: the
 * media server's host, the media file endings, the file name of a URL and its MIME type.
 */
public final class CacheInterceptor {
    /** Hosts whose media is served from disk: the host of the server setting. */
    public static final List<String> cacheableHosts = new CopyOnWriteArrayList<>();
    /** The endings of the media paths that the manifest's URLs have. */
    public static final List<String> cacheablePaths =
            Arrays.asList(".mp4", ".webm", ".jpg", ".jpeg", ".png", ".gif", ".webp");
    public static final Map<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".webm", "video/webm");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".webp", "image/webp");
    }

    public final Lazy<File> cacheDir;

    public CacheInterceptor(Context context) {
        String host = Uri.parse(new DevicePrefs(context).getServerUrl(SlideApiClient.SERVER_URL)).getHost();
        if (host != null && !cacheableHosts.contains(host)) {
            cacheableHosts.add(host);
        }
        cacheDir = LazyKt.lazy(() -> new File(context.getExternalFilesDir(null), "media_cache"));
    }

    /** The MD5 of the URL in hex, followed by the lower-cased ending of its path. */
    public static String cacheFileName(String url) {
        String path = url.split("\\?", 2)[0];
        int dot = path.lastIndexOf('.');
        String ending = dot > path.lastIndexOf('/') ? path.substring(dot).toLowerCase(Locale.ROOT) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest)) + ending;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 206 response with the bytes of a "bytes=start-end" or "bytes=start-" range of the file. */
    public static WebResourceResponse rangeResponse(File file, String rangeHeader, String mimeType)
            throws IOException {
        long total = file.length();
        String[] bounds = rangeHeader.trim().substring("bytes=".length()).split("-", 2);
        long start = Long.parseLong(bounds[0].trim());
        long end = bounds.length > 1 && !bounds[1].trim().isEmpty()
                ? Math.min(Long.parseLong(bounds[1].trim()), total - 1) : total - 1;
        long length = end - start + 1;
        InputStream stream = new FileInputStream(file);
        stream.skip(start);
        InputStream body = new FilterInputStream(stream) {
            long left = length;

            @Override
            public int read() throws IOException {
                if (left <= 0) {
                    return -1;
                }
                left--;
                return super.read();
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                if (left <= 0) {
                    return -1;
                }
                int read = super.read(buffer, offset, (int) Math.min(count, left));
                left -= Math.max(read, 0);
                return read;
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Range", "bytes " + start + "-" + end + "/" + total);
        headers.put("Content-Length", String.valueOf(length));
        headers.put("Accept-Ranges", "bytes");
        headers.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse(mimeType, null, 206, "Partial Content", headers, body);
    }
}
