package app.ui;

import app.core.DevicePrefs;
import app.core.LogSink;

import eu.melvevan.player.MainActivity;

import java.util.List;

/**
 * Coroutine body that sends the stored device token to the given channels; yields false when no
 * token is stored.
 */
public final class TokenCheckJob extends B0.g_2 implements G0.p_2 {
    public final MainActivity activity;
    public final List channels;

    public TokenCheckJob(MainActivity mainActivity, List list, z0.d continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.channels = list;
    }

    @Override
    public final Object d(Object coroutineScope, Object continuation) {
        // Builds a fresh job for this scope and runs it right away with the unit value.
        return ((TokenCheckJob) f((N0.s_2) coroutineScope, (z0.d) continuation)).i(v0.i_2.a);
    }

    @Override
    public final z0.d f(Object obj, z0.d continuation) {
        return new TokenCheckJob(this.activity, this.channels, continuation);
    }

    @Override
    public final Object i(Object obj) {
        // Rethrows a failure result passed in from the previous step before any work starts.
        android.support.v4.media.session.a_2.z(obj);
        DevicePrefs prefs;
        LogSink sink = new LogSink(prefs = new DevicePrefs(this.activity));
        List channels = this.channels;
        String token = prefs.getToken();
        // With no token nothing is sent, so the job's result is false.
        if (token != null) {
            return sink.sendToChannels(channels, token);
        }
        return false;
    }
}
