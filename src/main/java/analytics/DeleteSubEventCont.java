/*
 * Lets StatsUtils.deleteSubEvent suspend and later resume. On resume, invokeSuspend records the
 * delivered value, flags label and calls deleteSubEvent again with null arguments, passing this
 * object, whose fields hold the saved state.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state of StatsUtils.deleteSubEvent; orderId survives across the suspension.
 */
public final class DeleteSubEventCont extends ContinuationImpl {
    public int label;
    public final StatsUtils owner;
    public String orderId;
    public Object result;

    public DeleteSubEventCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // The value is stored before re-entry so that the outcome of the awaited step is available
        // when deleteSubEvent continues.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.deleteSubEvent(null, null, this);
    }
}
