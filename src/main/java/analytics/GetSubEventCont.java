/*
 * Lets StatsUtils.getSubEvent suspend and resume. On resume, invokeSuspend stores the delivered
 * value, flags label and calls getSubEvent again with null arguments, passing this object as its
 * saved state.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state of StatsUtils.getSubEvent; orderId survives across the suspension.
 */
public final class GetSubEventCont extends ContinuationImpl {
    public int label;
    public final StatsUtils owner;
    public Object result;
    public String orderId;

    public GetSubEventCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Stored before re-entry so the outcome of the awaited step is at hand when getSubEvent
        // continues.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getSubEvent(null, null, this);
    }
}
