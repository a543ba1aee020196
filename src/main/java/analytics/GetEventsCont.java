/*
 * Holds the paused state of StatsUtils.getEvents. A context and a second StatsUtils reference are
 * saved next to label and result, so both are available when getEvents resumes.
 */
package analytics;

import android.content.Context;

import com.pelririx.android.stats.StatsUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetEventsCont extends ContinuationImpl {
    public Context context;
    public int label;
    /**
     * Unlike the final owner, this field is not set by the constructor and stays null until it is
     * assigned.
     */
    public StatsUtils statsUtils;
    public final StatsUtils owner;
    public Object result;

    public GetEventsCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getEvents(null, this);
    }
}
