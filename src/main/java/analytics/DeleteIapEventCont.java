/*
 * Lets StatsUtils.deleteIapEvent suspend and later resume. On resume, invokeSuspend records the
 * delivered value, flags label and calls deleteIapEvent again with null arguments, passing this
 * object, whose fields hold the saved state.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state of StatsUtils.deleteIapEvent; orderId survives across the suspension.
 */
public final class DeleteIapEventCont extends ContinuationImpl {
    public String orderId;
    public int label;
    public final StatsUtils owner;
    public Object result;

    public DeleteIapEventCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // The value is stored before re-entry so that the outcome of the awaited step is available
        // when deleteIapEvent continues.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.deleteIapEvent(null, null, this);
    }
}
