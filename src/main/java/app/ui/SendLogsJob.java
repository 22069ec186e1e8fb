/*
 * Coroutine body for sending log lines: invoke makes a fresh instance for the given continuation
 * and runs it to completion, since it has no suspension point. Each run builds its own DevicePrefs
 * and LogSink from the activity, reads the stored token once and, when one is present, returns
 * whatever sendLogs returns for the given lines.
 */
package app.ui;

import app.logging.DevicePrefs;
import app.logging.LogSink;

import eu.melvevan.player.MainActivity;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that uploads the given log lines with the stored device token; yields false when
 * no token is stored.
 */
public final class SendLogsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final List logs;

    public SendLogsJob(MainActivity activity, List logs, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.logs = logs;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SendLogsJob) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SendLogsJob(this.activity, this.logs, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        DevicePrefs prefs = new DevicePrefs(this.activity);
        LogSink sink = new LogSink(prefs);
        // The token is read when the job runs, so one stored after the job was created is still
        // used.
        String token = prefs.getDeviceToken();
        if (token != null) {
            return sink.sendLogs(logs, token);
        }
        return false;
    }
}
