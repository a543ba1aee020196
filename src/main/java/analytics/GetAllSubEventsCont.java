/*
 * Carries the paused state of StatsUtils.getAllSubEvents, which saves nothing here beyond the
 * resume label and the value delivered on resume.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetAllSubEventsCont extends ContinuationImpl {
    public int label;
    public final StatsUtils owner;
    public Object result;

    public GetAllSubEventsCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters getAllSubEvents with a null argument, passing this object as its continuation.
        return this.owner.getAllSubEvents(null, this);
    }
}
