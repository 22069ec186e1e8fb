/*
 * Suspend block that sends log lines not yet delivered to the remote sink and then moves a shared
 * watermark forward. Under AppLog.lock it copies every buffered entry whose leading timestamp is
 * greater than AppLog.lastSentAt. It sends that batch with the stored device token. Only after a
 * successful send does it set the watermark to the timestamp of the batch's last entry, so a
 * failed send leaves the entries eligible on the next run.
 */
package app.watchdog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.logging.AppLog;
import app.logging.LogSink;

import eu.melvevan.player.device.WatchdogService;

import java.util.ArrayList;
import java.util.List;

public final class UploadLogsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WatchdogService service;

    public UploadLogsAction(WatchdogService service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((UploadLogsAction) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UploadLogsAction(service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        LogSink remoteLogger = service.remoteLogger;
        if (remoteLogger == null) {
            // An unset remoteLogger ends the run with an uninitialized-property exception rather
            // than a silent skip.
            Intrinsics.throwUninitializedPropertyAccessException("remoteLogger");
            throw null;
        }

        // With remote logging off or no token stored, this run is skipped without touching the
        // watermark.
        if (!remoteLogger.prefs.isRemoteLoggingEnabled()) {
            return Unit.INSTANCE;
        }

        String token = remoteLogger.prefs.getDeviceToken();
        if (token == null) {
            return Unit.INSTANCE;
        }

        List<String> unsent;
        long lastSentAt;

        // The watermark read and the buffer scan happen under the same lock, so code that also
        // holds AppLog.lock cannot change them midway.
        synchronized (AppLog.lock) {
            lastSentAt = AppLog.lastSentAt;
            List<String> entries = AppLog.buffer;

            unsent = new ArrayList<>();
            for (String entry : entries) {
                // Each entry starts with its timestamp, followed by '|'
                String parts = StringsKt.substringBefore(entry, '|', entry);
                // With no '|', the whole entry is parsed, so "abc" yields null here.
                Long timestamp = StringsKt.toLongOrNull(parts);
                long tsSafe;
                if (timestamp != null) {
                    tsSafe = timestamp;
                }
                else {
                    // Unparsable timestamps count as 0, so such entries are skipped whenever the
                    // watermark is zero or more.
                    tsSafe = 0L;
                }

                // With watermark 100, entries "90|a", "120|b" and "x|c" leave only "120|b" unsent.
                if (tsSafe > lastSentAt) {
                    unsent.add(entry);
                }
            }
        }

        if (unsent.isEmpty()) {
            return Unit.INSTANCE;
        }

        // The new watermark comes from the last unsent entry in buffer order, not from the largest
        // timestamp in the batch.
        String last = CollectionsKt.last(unsent);
        String tsPart = StringsKt.substringBefore(last, '|', last);
        Long newTimestamp = StringsKt.toLongOrNull(tsPart);

        if (newTimestamp == null) {
            // Reached only if that last entry has no numeric timestamp; nothing is sent then.
            return Unit.INSTANCE;
        }
        long newLastSentAt = newTimestamp;

        // Runs outside the lock, so the buffer may gain entries during the send; they stay above
        // the old watermark.
        boolean success = remoteLogger.sendLogs(unsent, token);

        if (success) {
            // Written outside the lock; in the example above the watermark becomes 120.
            AppLog.lastSentAt = newLastSentAt;
        }

        return Unit.INSTANCE;
    }
}
