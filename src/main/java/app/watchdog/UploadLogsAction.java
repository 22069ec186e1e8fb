package app.watchdog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import H0.j_2;

import M0.e_2;
import M0.l_2;

import app.logging.AppLog;
import app.logging.LogSink;

import eu.melvevan.player.device.WatchdogService;

import java.util.ArrayList;
import java.util.List;

import v0.i_2;

public final class UploadLogsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WatchdogService service;

    public UploadLogsAction(WatchdogService service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((UploadLogsAction) create(p1, (Continuation) p2)).invokeSuspend(i_2.a);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UploadLogsAction(service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        android.support.v4.media.session.a_2.z(value);
        LogSink remoteLogger = service.remoteLogger;
        if (remoteLogger == null) {
            j_2.i("remoteLogger");
            throw null;
        }
        
        // A transport that is not ready or has no token skips this run without touching the
        // watermark.
        if (!remoteLogger.prefs.isRemoteLoggingEnabled()) {
            return i_2.a;
        }

        String token = remoteLogger.prefs.getDeviceToken();
        if (token == null) {
            return i_2.a;
        }

        List<String> unsinced;
        long currentLastSentAt;

        // The snapshot of lastSentAt and the entry scan share one lock so both reflect the same
        // log state.
        synchronized (AppLog.lock) {
            currentLastSentAt = AppLog.clearedAt;
            List<String> entries = AppLog.buffer;

            unsinced = new ArrayList<>();
            for (Object p : entries) {
                String entry = (String) p;
                // Each entry starts with its timestamp, followed by '|'
                String parts = e_2.q0(entry, '|');
                Long timestamp = l_2.N(parts);
                long tsSafe;
                if (timestamp != null) {
                    tsSafe = timestamp;
                }
                else {
                    tsSafe = 0L;
                }

                // Only entries newer than the last confirmed send are collected; an entry whose
                // timestamp fails to parse counts as 0 and is never resent.
                if (tsSafe > currentLastSentAt) {
                    unsinced.add(entry);
                }
            }
        }

        if (unsinced.isEmpty()) {
            return i_2.a;
        }

        // The last unsent entry's timestamp becomes the new watermark, which assumes entries are
        // held in time order.
        Object last = w0.i_2.T(unsinced);
        String tsPart = e_2.q0((String) last, '|');
        Long newTimestamp = l_2.N(tsPart);

        // Without a parsable watermark nothing is sent, since success could not be recorded.
        if (newTimestamp == null) {
            return i_2.a;
        }
        long newLastSentAt = newTimestamp;

        // The send happens outside the lock so network time does not block log writers.
        boolean success = remoteLogger.sendLogs(unsinced, token);

        if (success) {
            // The watermark advances only after a successful send, so a failed batch is retried on
            // the next run.
            AppLog.clearedAt = newLastSentAt;
        }

        return i_2.a;
    }
}
