/*
 * Keeps a process-wide, bounded buffer of timestamped log lines. Two volatile switches decide
 * whether the debug and remote entry points record anything. Both entry points feed append, which
 * formats the line and adds it under the shared lock. clear uses the same lock to empty the buffer
 * and reset lastSentAt.
 */
package app.logging;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.collections.ArrayDeque;

public abstract class AppLog {
    /**
     * The deque has no locking of its own, so append and clear only touch it while holding lock.
     */
    public static final ArrayDeque<String> buffer;
    public static volatile boolean debugEnabled = false;
    public static volatile boolean remoteEnabled = false;
    public static final Object lock = new Object();
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    public static volatile long lastSentAt = 0;

    public static void logDebug(String tag, String message) {
        if (!debugEnabled) {
            return;
        }
        append(tag, message);
    }

    public static void logRemote(String tag, String message) {
        if (!remoteEnabled) {
            return;
        }
        append(tag, message);
    }

    public static void clear() {
        synchronized (lock) {
            buffer.clear();
            lastSentAt = 0;
        }
    }

    // Keeps at most 500 entries, dropping the oldest first
    public static void append(String tag, String message) {
        // The timestamp is taken before the lock, so lines from racing threads can be stored
        // slightly out of time order. A tag "Net" and message "up" at 42000 ms give "42000|[Net]
        // up".
        String line = System.currentTimeMillis() + "|[" + tag + "] " + message;
        synchronized (lock) {
            if (buffer.size() >= 500) {
                buffer.removeFirst();
            }
            buffer.addLast(line);
        }
    }

    static {
        buffer = new ArrayDeque<>(500);
    }
}
