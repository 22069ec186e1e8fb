/*
 * Continuation that carries the watchdog service's poll call across suspension. When it resumes,
 * it stores the incoming result, sets the sign bit of label while keeping its lower bits, and
 * calls WatchdogService.poll again with itself. That poll call then receives this object as its
 * continuation.
 */
package app.watchdog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import eu.melvevan.player.api.PollResponse;
import eu.melvevan.player.device.WatchdogService;

public final class WatchdogContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final WatchdogService service;
    public PollResponse pollResponse;
    public WatchdogService serviceRef;

    public WatchdogContinuation(WatchdogService service, Continuation completion) {
        super(completion);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return WatchdogService.poll(service, this);
    }
}
