package app.watchdog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import H0.j_2;

import android.os.Build;

import eu.melvevan.player.api.SlideApiClient;
import eu.melvevan.player.device.WatchdogService;

import v0.i_2;

import w0.u_2;

public final class DevicePollAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WatchdogService service;

    public DevicePollAction(WatchdogService service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DevicePollAction) create(p1, (Continuation) p2)).invokeSuspend(i_2.a);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DevicePollAction(service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        android.support.v4.media.session.a_2.z(value);
        WatchdogService svc = service;

        SlideApiClient apiClient = svc.apiClient;
        if (apiClient == null) {
            j_2.i("apiClient");
            throw null;
        }

        // For example, manufacturer "Acme" and model "X1" give "Acme X1".
        String model = Build.MANUFACTURER + " " + Build.MODEL;
        String osVersion = "Android " + Build.VERSION.RELEASE;

        // The call sends the fixed app version and version code with the device details, so both
        // literals must change with each release.
        Object response = apiClient.poll(
                u_2.F(
                        new v0.d("app_version", "0.3.3"),
                        new v0.d("version_code", "30"),
                        new v0.d("model", model),
                        new v0.d("os_version", osVersion),
                        new v0.d("device_type", "android")
                )
        );
        // The response is returned as is to the caller.
        return response;
    }
}
