package app.ui;

import app.logging.DevicePrefs;
import app.logging.LogSink;

import eu.melvevan.player.MainActivity;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Coroutine body that sends the stored device token to the given channels; yields false when no
 * token is stored.
 */
public final class TokenCheckJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final List channels;

    public TokenCheckJob(MainActivity mainActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.channels = list;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Builds a fresh job for this scope and runs it right away with the unit value.
        return ((TokenCheckJob) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TokenCheckJob(this.activity, this.channels, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure result passed in from the previous step before any work starts.
        ResultKt.throwOnFailure(obj);
        DevicePrefs prefs;
        LogSink sink = new LogSink(prefs = new DevicePrefs(this.activity));
        List channels = this.channels;
        String token = prefs.getDeviceToken();
        // With no token nothing is sent, so the job's result is false.
        if (token != null) {
            return sink.sendLogs(channels, token);
        }
        return false;
    }
}
