/*
 * Suspend block that sends one device poll through the watchdog service's API client and hands
 * back the client's response unchanged. Each run reads the service's apiClient at that moment,
 * describes the device using Build fields, and passes those fields as a five-entry string map.
 */
package app.watchdog;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.os.Build;

import eu.melvevan.player.api.SlideApiClient;
import eu.melvevan.player.device.WatchdogService;

public final class DevicePollAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WatchdogService service;

    public DevicePollAction(WatchdogService service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance bound to the given continuation and starts it with
        // Unit, so runs never share state.
        return ((DevicePollAction) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DevicePollAction(service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows the exception if the resume value is a failure result, before any work is done.
        ResultKt.throwOnFailure(value);
        SlideApiClient apiClient = service.apiClient;
        if (apiClient == null) {
            // An unset apiClient ends the run with an uninitialized-property exception; the
            // following throw only satisfies flow analysis.
            Intrinsics.throwUninitializedPropertyAccessException("apiClient");
            throw null;
        }

        // Joins with one space, e.g. manufacturer "Acme" and model "X1" give "Acme X1".
        String model = Build.MANUFACTURER + " " + Build.MODEL;
        String osVersion = "Android " + Build.VERSION.RELEASE;

        Object response = apiClient.poll(
                MapsKt.mapOf(
                        new Pair<>("app_version", "0.3.3"),
                        new Pair<>("version_code", "30"),
                        new Pair<>("model", model),
                        new Pair<>("os_version", osVersion),
                        new Pair<>("device_type", "android")
                )
        );
        // Returned as is, so whatever poll yields, including a suspension marker, passes straight
        // to the caller.
        return response;
    }
}
