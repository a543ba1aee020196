/*
 * Lets StatsUtils.updateSubEvent suspend and resume. On resume, invokeSuspend records the
 * delivered value, flags label and calls updateSubEvent again, passing null for both object
 * arguments and 0 for the int, with this object carrying the saved state.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state of StatsUtils.updateSubEvent; renewCount and orderId survive across the suspension.
 */
public final class UpdateSubEventCont extends ContinuationImpl {
    public int renewCount;
    public int label;
    public final StatsUtils owner;
    public String orderId;
    public Object result;

    public UpdateSubEventCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Placeholder arguments only; the renewCount and orderId saved in this object are what
        // persist across the pause.
        return this.owner.updateSubEvent(null, null, 0, this);
    }
}
